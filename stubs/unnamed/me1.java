package unnamed;

/**
 * Stand-in for the CoordinatorLayout behaviour base that AppBarLayout's behaviours extend (not
 * served here).
 */
public abstract class me1 {
}
