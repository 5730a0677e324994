package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.compose.runtime.snapshots.ObserverHandle;
import androidx.compose.runtime.snapshots.Snapshot;

import kotlin.Unit;

/**
 * Stand-in for Compose's ComposeView: draws its ContentLambda's screen into itself, and draws it
 * again on the main thread after any MutableState write, as a recomposition would.
 */
public class ContentView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable redraw = this::draw;
    private CompositionStrategies strategy = CompositionStrategies.DEFAULT;
    private ContentLambda content;
    private ObserverHandle observer;

    public ContentView(Context context) {
        super(context);
    }

    public void setViewCompositionStrategy(CompositionStrategies strategy) {
        this.strategy = strategy;
    }

    public void setContent(ContentLambda content) {
        this.content = content;
        if (this.observer == null) {
            this.observer = Snapshot.Companion.registerGlobalWriteObserver(written -> {
                this.handler.removeCallbacks(this.redraw);
                this.handler.post(this.redraw);
                return Unit.INSTANCE;
            });
        }
        draw();
    }

    private void draw() {
        if (this.content != null) {
            this.content.block.render(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.strategy == CompositionStrategies.DEFAULT && this.observer != null) {
            this.observer.dispose();
            this.observer = null;
            this.content.block.dispose();
        }
    }
}
