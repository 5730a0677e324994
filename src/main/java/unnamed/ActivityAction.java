package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.widget.Toast;

import com.draderia.MainActivity;

/**
 * MainActivity's merged lambdas: kind chooses the body that run() runs.
 */
public final class ActivityAction implements Runnable {
    private final MainActivity activity;
    private final int kind;

    public ActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 0:
                this.activity.workerRunning = false;
                return;
            case 7:
                ((ClipboardManager) this.activity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("兑换码", this.activity.lastCode));
                Toast.makeText(this.activity, "已复制", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                this.activity.handleNoticeAction(1);
                return;
            case 9:
                this.activity.handleNoticeAction(2);
                return;
            case 10:
                this.activity.viewState.setNoticeVisible(false);
                return;
            case 11:
                this.activity.viewState.dialogMessage.setValue("");
                return;
            case 12:
                this.activity.stopRequested = true;
                return;
            default:
        }
    }
}
