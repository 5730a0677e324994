package unnamed;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.Snapshot;

import kotlin.Unit;

/**
 * Stand-in for Compose's ComposeView: draws its ContentLambda's screen into itself, and draws it
 * again on the main thread after any MutableState write, as a recomposition would.
 */
public class ContentView extends FrameLayout {
    private final Runnable redraw = this::draw;
    private ContentLambda content;
    private ObserverHandle observer;

    public ContentView(Context context) {
        super(context);
    }

    /**
     * This stub ignores the strategy and disposes on detach; ComposeView instead disposes its
     * composition when the given strategy says to.
     */
    public void setViewCompositionStrategy(CompositionStrategies strategy) {
    }

    public void setContent(ContentLambda content) {
        this.content = content;
        if (this.observer == null) {
            this.observer = Snapshot.Companion.registerGlobalWriteObserver(written -> {
                removeCallbacks(this.redraw);
                post(this.redraw);
                return Unit.INSTANCE;
            });
        }
        draw();
    }

    private void draw() {
        this.content.block.render(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.observer != null) {
            this.observer.dispose();
            this.observer = null;
            this.content.block.dispose();
        }
    }
}
