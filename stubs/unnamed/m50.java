package unnamed;

/**
 * Stand-in for the CoordinatorLayout behaviour base that FloatingActionButton's behaviour extends
 * (not served here).
 */
public abstract class m50 {
}
