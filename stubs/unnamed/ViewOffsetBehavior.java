package unnamed;

/** Stand-in for Material's ViewOffsetBehavior, the base of AppBarLayout's behaviours. */
public abstract class ViewOffsetBehavior {
}
