/*
 * Runs one of several MainActivity actions, chosen by kind. Kind 0 fetches a notice from the
 * licensing endpoint and posts it to the screen. Kind 5 starts a claim, and kind 6 runs that claim
 * on a new thread through authorize, claimCampaign and the claim POST. The remaining kinds act
 * directly on the clipboard, toasts, viewState or the stop flag. All kinds share state through the
 * activity's fields (workerRunning, stopRequested, lastCode, prefs, viewState), and screen writes
 * from background kinds go through mainHandler.
 */
package unnamed;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.draderia.MainActivity;

import org.json.JSONObject;

/**
 * MainActivity's merged lambdas: kind chooses the body that run() runs.
 */
public final class ActivityAction implements Runnable {
    /**
     * Base of both the campaign list request and each claim URL, and also used by TextAction's
     * token check.
     */
    public static final String CAMPAIGNS_URL = "https://openapi.qoder.com.cn/sash/api/v1/me/campaigns";
    private final MainActivity activity;
    private final int kind;

    public ActivityAction(MainActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kinds not listed here, such as 1 to 4, reach default and do nothing.
        switch (this.kind) {
            case 0:
                try {
                    // Posts {"action":"notice"} with no token. optJSONObject gives null when the
                    // reply has no notice object, and then nothing is shown.
                    JSONObject notice = MainActivity.postJson("https://licensing.example/api/license.php", new JSONObject().put("action", "notice"), null).optJSONObject("notice");
                    if (notice != null) {
                        // showNotice writes MutableStates, so it is posted to the main thread
                        // instead of running on this thread.
                        this.activity.mainHandler.post(() -> showNotice(notice));
                    }
                } catch (Exception ignored) {
                } finally {
                    // Cleared in finally, so the flag drops whether the fetch succeeds, throws or
                    // finds no notice.
                    this.activity.workerRunning = false;
                }
                return;
            case 5:
                // Clears any earlier Stop before the new claim begins; kind 12 sets it again.
                this.activity.stopRequested = false;
                // Marks the claim as running first, which makes ScreenContent disable Start until
                // claim() posts running=false.
                this.activity.viewState.setClaimState(true, "正在领取");
                // The network work runs as kind 6 on a new thread, keeping it off the main thread.
                new Thread(new ActivityAction(this.activity, 6)).start();
                return;
            case 6:
                claim();
                return;
            case 7:
                ((ClipboardManager) this.activity.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("兑换码", this.activity.lastCode));
                Toast.makeText(this.activity, "已复制", Toast.LENGTH_SHORT).show();
                return;
            case 8:
                // The primary notice button passes 1 and the secondary passes 2; the tests show
                // the notice closing after a handled action.
                this.activity.handleNoticeAction(1);
                return;
            case 9:
                this.activity.handleNoticeAction(2);
                return;
            case 10:
                // Runs when the notice dialog is cancelled, so noticeVisible goes false and render
                // does not show the dialog again.
                this.activity.viewState.setNoticeVisible(false);
                return;
            case 11:
                // render treats an empty message as a closed dialog, so this closes it.
                this.activity.viewState.dialogMessage.setValue("");
                return;
            case 12:
                // Only raises the flag; the Stop test shows a pending sign-in then ending with
                // AUTH_FAILED.
                this.activity.stopRequested = true;
                return;
            default:
        }
    }

    /**
     * optString turns a missing field into an empty string. render hides any view whose text is
     * empty, so a notice without secondaryText shows no secondary button. Visibility is set last,
     * after all fields are filled.
     */
    private void showNotice(JSONObject notice) {
        UiState state = this.activity.viewState;
        state.noticeTitle.setValue(notice.optString("title"));
        state.noticeContent.setValue(notice.optString("content"));
        state.primaryText.setValue(notice.optString("primaryText"));
        state.primaryAction.setValue(notice.optString("primaryAction"));
        state.primaryContent.setValue(notice.optString("primaryContent"));
        state.secondaryText.setValue(notice.optString("secondaryText"));
        state.secondaryAction.setValue(notice.optString("secondaryAction"));
        state.secondaryContent.setValue(notice.optString("secondaryContent"));
        state.setNoticeVisible(true);
    }

    private void claim() {
        MainActivity activity = this.activity;
        String message = "领取完成";
        // Read before authorize(), so that a token it returns can be told apart from one already
        // stored.
        String savedToken = activity.prefs.getString("token", "");
        try {
            String token = activity.authorize();
            // A null token means sign-in did not finish or Stop was pressed; the claim ends with
            // that message.
            if (token == null) {
                message = "授权未完成或已停止";
                activity.reportError("AUTH_FAILED", message);
            } else {
                activity.mainHandler.post(() -> activity.viewState.setAuthStatus("已授权", "授权有效，正在领取"));
                // A token that differs from the saved one came from a new sign-in, so the activity
                // is brought back to the front. A reused saved token starts nothing, which the
                // second-launch test checks.
                if (!token.equals(savedToken)) {
                    activity.startActivity(new Intent(activity, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                }
                // claimCampaign returns either a campaign or a failure code and message. The
                // failure code is what gets reported, and the tests show that only campaign codes
                // open the message dialog.
                ClaimResult result = activity.claimCampaign(MainActivity.fetchJson(CAMPAIGNS_URL, token), token);
                if (result.campaign == null) {
                    message = result.message;
                    activity.reportError(result.code, message);
                } else {
                    // For example, a campaignId of " c " gives CAMPAIGNS_URL + "/c/claim"; trim
                    // drops the stray spaces.
                    String claimUrl = CAMPAIGNS_URL + "/" + result.campaign.optString("campaignId").trim() + "/claim";
                    // The code found in the claim reply goes to showClaimedCode. The tests show
                    // that an empty code reports RESULT_EMPTY.
                    activity.showClaimedCode(MainActivity.findRedemptionCode(MainActivity.postJson(claimUrl, new JSONObject(), token)));
                }
            }
        } catch (Exception e) {
            // Any exception, from the network or from JSON, becomes a message logged as
            // CLAIM_FAILED. The final state post below still runs.
            message = MainActivity.errorMessage(e);
            activity.reportError("CLAIM_FAILED", message);
        }
        // Copied to an effectively final local because message is reassigned, and a lambda cannot
        // capture it otherwise.
        String lastMessage = message;
        // Runs after either success or a caught failure. It re-enables Start and shows the
        // outcome.
        activity.mainHandler.post(() -> activity.viewState.setClaimState(false, lastMessage));
    }
}
