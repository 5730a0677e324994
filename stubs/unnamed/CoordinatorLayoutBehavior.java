package unnamed;

/** Stand-in for CoordinatorLayout.Behavior, the base of FloatingActionButton's behaviour. */
public abstract class CoordinatorLayoutBehavior {
}
