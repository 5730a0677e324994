package unnamed;

import com.draderia.MainActivity;

/**
 * MainActivity's merged lambdas that carry one text: kind chooses the body that run() runs.
 */
public final class TextAction implements Runnable {
    private final MainActivity activity;
    private final String text;
    private final int kind;

    public TextAction(MainActivity activity, String text, int kind) {
        this.activity = activity;
        this.text = text;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (this.kind) {
            case 3:
                this.activity.lastCode = this.text;
                this.activity.viewState.code.setValue(this.text);
                return;
            case 4:
                this.activity.viewState.dialogMessage.setValue(this.text);
                return;
            default:
        }
    }
}
