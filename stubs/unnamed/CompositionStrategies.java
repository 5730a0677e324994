package unnamed;

/** Stand-in for Compose's ViewCompositionStrategy: DEFAULT disposes on detach, as ContentView does. */
public enum CompositionStrategies {
    DEFAULT
}
