/*
 * Runs one of several actions that take one text, chosen by kind. Kind 0 checks the text as a
 * token against the campaigns endpoint and posts an auth status. Kind 3 makes the text both
 * lastCode and the shown code. Kind 4 opens the message dialog with the text. Other kinds do
 * nothing.
 */
package unnamed;

import com.draderia.MainActivity;

import java.io.IOException;
import java.net.HttpURLConnection;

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
            case 0:
                checkToken();
                return;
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

    private void checkToken() {
        String[] status = {"已授权", "授权有效，可以开始领取"};
        try {
            // Only the status code matters here; the body is read and dropped.
            HttpURLConnection connection = MainActivity.openConnection(ActivityAction.CAMPAIGNS_URL, "GET", this.text);
            int code = connection.getResponseCode();
            MainActivity.readResponseBody(connection);
            // A refused token is removed from prefs, so the next Start signs in again. The
            // unknown-token test checks both the removal and this status.
            if (code == 401 || code == 403) {
                this.activity.prefs.edit().remove("token").apply();
                status = new String[]{"授权已失效", "请点击开始领取重新授权"};
            } else if (code != 200) {
                // Any other non-200 code becomes an IOException, so it ends in the same
                // network-error status as a failed connection.
                throw new IOException("HTTP " + code);
            }
        } catch (IOException e) {
            status = new String[]{"无法验证授权", "网络异常：" + MainActivity.errorMessage(e)};
        }
        // Copied to a final local for the lambda; the post puts the viewState write on the main
        // thread.
        String[] auth = status;
        this.activity.mainHandler.post(() -> this.activity.viewState.setAuthStatus(auth[0], auth[1]));
    }
}
