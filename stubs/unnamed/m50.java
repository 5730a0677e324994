package unnamed;

/** Stand-in for the CoordinatorLayout behaviour base of FloatingActionButton's behaviour. */
public abstract class m50 {
}
