package unnamed;

/**
 * Stand-in for Compose's composable lambda: the key and tracking flag are kept as given, the block
 * is the screen that ContentView draws.
 */
public final class ContentLambda {
    public final int key;
    public final boolean tracked;
    public final ScreenContent block;

    public ContentLambda(int key, boolean tracked, ScreenContent block) {
        this.key = key;
        this.tracked = tracked;
        this.block = block;
    }
}
