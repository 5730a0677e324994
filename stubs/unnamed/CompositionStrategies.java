package unnamed;

/**
 * Stand-in for Compose's ViewCompositionStrategy: DEFAULT disposes the content when the view
 * leaves its window.
 */
public enum CompositionStrategies {
    DEFAULT
}
