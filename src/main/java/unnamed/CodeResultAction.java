/*
 * Callback that carries both the text to show and the bare code to copy. Only kind 2 acts: it
 * stores rewardCode in lastCode for the Copy button and puts codeText on screen, so the displayed
 * text may differ from what is copied. Other kinds do nothing.
 */
package unnamed;

import com.draderia.MainActivity;

/**
 * claimCampaign's merged lambda: shows the code text and keeps the reward code for Copy.
 */
public final class CodeResultAction implements Runnable {
    private final MainActivity activity;
    private final String codeText;
    private final String rewardCode;
    private final int kind;

    public CodeResultAction(MainActivity activity, String codeText, String rewardCode, int kind) {
        this.activity = activity;
        this.codeText = codeText;
        this.rewardCode = rewardCode;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (this.kind == 2) {
            this.activity.lastCode = this.rewardCode;
            this.activity.viewState.code.setValue(this.codeText);
        }
    }
}
