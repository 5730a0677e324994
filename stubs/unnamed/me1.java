package unnamed;

/** Stand-in for the CoordinatorLayout behaviour base of AppBarLayout's behaviours. */
public abstract class me1 {
}
