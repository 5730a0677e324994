package unnamed;

/** Stand-in for Compose's composable lambda: its block is the screen that ContentView draws. */
public final class ContentLambda {
    public final ScreenContent block;

    public ContentLambda(int key, boolean tracked, ScreenContent block) {
        // key and tracked are ignored here, unlike Compose.
        this.block = block;
    }
}
