/*
 * Robolectric tests that launch MainActivity against a local HTTP server started fresh for each
 * test. They drive the app only through what a user sees: visible texts collected from the window,
 * buttons found by their label and clicked, the clipboard and toasts. Background claims run on
 * real threads, so waitFor alternates main-looper idling with short sleeps until a condition holds
 * or 20 seconds pass. Other tests cover error dialogs, notice buttons, token reuse and removal,
 * the repeating worker, and claimCampaign's rules on hand-written campaign JSON.
 */
package com.draderia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout$BaseBehavior;
import com.google.android.material.appbar.AppBarLayout$ScrollingViewBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton$BaseBehavior;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ClaimResult;
import unnamed.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private StandInServer server;

    @Before
    public void serve() throws Exception {
        this.server = new StandInServer();
        // A new server per test keeps accounts, tokens and rewards from leaking between tests. Its
        // URL goes into the system property the tests rely on.
        System.setProperty("qoder.server", this.server.url());
    }

    @After
    public void stopServer() {
        this.server.stop();
        // Cleared so a later run does not point at this stopped server.
        System.clearProperty("qoder.server");
    }

    static MainActivity launch() {
        // Launches with the package's launcher intent, the same way the home screen would.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.draderia");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Runs posted main-thread work, such as the first render and any state writes, before the
        // test inspects the screen.
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String shown(MainActivity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // Buttons are TextViews, so their labels count too. Each text ends with a newline, which
        // lets assertions match a title and detail joined by \n.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView && ((TextView) view).length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        // Children of a hidden view are skipped entirely.
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void click(MainActivity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        (dialog != null && dialog.isShowing() ? dialog.getWindow() : activity.getWindow()).getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof Button));
        // The first matching Button is clicked; if none matches, get(0) throws and the test fails.
        found.get(0).performClick();
        idle();
    }

    static String clipboard() {
        // Throws if nothing was ever copied, since there is then no primary clip.
        return ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void firstLaunchAsksForSignIn() {
        // With no saved token, the screen shows the sign-in prompt as two lines: title, then
        // detail.
        assertTrue(shown(launch()).contains("未授权\n点击开始领取后完成官方授权"));
    }

    @Test
    public void onlyCampaignErrorsOpenTheMessageDialog() {
        MainActivity activity = launch();
        // NETWORK_ERROR opens no dialog, while CAMPAIGN_INELIGIBLE does, and the close button
        // hides it again.
        activity.reportError("NETWORK_ERROR", "网络错误");
        idle();
        assertNull(ShadowDialog.getLatestDialog());
        activity.reportError("CAMPAIGN_INELIGIBLE", "该账号暂不满足活动资格条件");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(activity, "关闭");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void claimedCodeShowsAndCopies() {
        MainActivity activity = launch();
        activity.showClaimedCode("ABCD-1234");
        idle();
        assertTrue(shown(activity).contains("ABCD-1234"));
        click(activity, "复制");
        assertEquals("ABCD-1234", clipboard());
        assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        // An empty code makes RESULT_EMPTY appear on screen instead of a code.
        activity.showClaimedCode("");
        idle();
        assertTrue(shown(activity).contains("RESULT_EMPTY"));
    }

    private static void notice(MainActivity activity, String action, String content) {
        // Sets the primary button's label, action and content, then shows the notice and idles so
        // the dialog is on screen before any click.
        activity.viewState.primaryText.setValue("前往");
        activity.viewState.primaryAction.setValue(action);
        activity.viewState.primaryContent.setValue(content);
        activity.viewState.setNoticeVisible(true);
        idle();
    }

    @Test
    public void noticeButtonsRunTheirActions() {
        MainActivity activity = launch();
        activity.viewState.secondaryText.setValue("知道了");
        activity.viewState.secondaryAction.setValue("DISMISS");
        // COPY puts its content on the clipboard and closes the notice.
        notice(activity, "COPY", "公告内容");
        click(activity, "前往");
        assertEquals("公告内容", clipboard());
        assertFalse(activity.viewState.noticeVisible.getValue());
        // open_url in lower case still starts an activity with that URL and closes the notice.
        notice(activity, "open_url", "https://example.com/news");
        click(activity, "前往");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.viewState.noticeVisible.getValue());
        // A javascript: URL is refused with a toast, and the notice stays open.
        notice(activity, "OPEN_URL", "javascript:alert(1)");
        click(activity, "前往");
        assertEquals("公告链接无效", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // An unknown action toasts and leaves the notice open; cancelling the dialog then clears
        // noticeVisible.
        notice(activity, "SHARE", "");
        click(activity, "前往");
        assertEquals("暂不支持该公告操作", ShadowToast.getTextOfLatestToast());
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(activity.viewState.noticeVisible.getValue());
        notice(activity, "SHARE", "");
        // A DISMISS secondary button closes the dialog.
        click(activity, "知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void materialBehavioursReadTheirAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        // Each behaviour is built from an attribute set; the test passes as long as no constructor
        // throws.
        new FloatingActionButton$BaseBehavior<View>(context, Robolectric.buildAttributeSet().addAttribute(R.attr.behavior_autoHide, "false").build());
        new AppBarLayout$ScrollingViewBehavior(context, Robolectric.buildAttributeSet().addAttribute(R.attr.behavior_overlapTop, "8dp").build());
        new AppBarLayout$BaseBehavior<View>(context, Robolectric.buildAttributeSet().build());
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The deadline is 20 seconds. Each pass idles the main looper so posted results land, then
        // sleeps 10 ms to give background threads time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < deadline);
            idle();
            Thread.sleep(10);
        }
    }

    /** Start, then sign in as the browser would: GET the page that authorize() opened. */
    static MainActivity startAndSignIn() throws Exception {
        MainActivity activity = launch();
        click(activity, "开始领取");
        Intent[] signInPage = new Intent[1];
        // The one-slot array lets the lambda hand back the intent it found.
        waitFor(() -> (signInPage[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Fetching the sign-in URL directly signs a new account in on the server; the app then
        // finishes the claim without further help.
        assertEquals(200, ((HttpURLConnection) new URL(signInPage[0].getDataString()).openConnection()).getResponseCode());
        return activity;
    }

    @Test
    public void startSignsInAndClaimsThenASecondLaunchReusesTheTokenAndGetsTheReward() throws Exception {
        MainActivity first = startAndSignIn();
        // Waits for a code to be stored, which marks the end of the whole claim.
        waitFor(() -> !first.lastCode.isEmpty());
        assertTrue(shown(first).contains(first.lastCode));
        // Because the sign-in was new, MainActivity was brought back to the front.
        assertEquals(MainActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertFalse(first.prefs.getString("token", "").isEmpty());
        // The second launch reuses the saved token, so no sign-in page opens. The server reports
        // the campaign as claimed, and the app shows the earlier code with a message dialog.
        MainActivity activity = launch();
        click(activity, "开始领取");
        waitFor(() -> activity.viewState.dialogMessage.getValue().contains("已领取过"));
        assertEquals(first.lastCode, activity.lastCode);
        assertTrue(shown(activity).contains("卡密：" + first.lastCode));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void ineligibleAccountGetsItsDialog() throws Exception {
        this.server.stop();
        // Every "true" in the campaigns JSON becomes "false" before this server starts, and the
        // test then expects the ineligible message.
        this.server = new StandInServer(Files.readString(Paths.get("stubs/campaigns.json")).replace("true", "false"));
        System.setProperty("qoder.server", this.server.url());
        MainActivity activity = startAndSignIn();
        waitFor(() -> "该账号暂不满足活动资格条件".equals(activity.viewState.dialogMessage.getValue()));
    }

    @Test
    public void stopEndsTheWaitForSignIn() throws Exception {
        MainActivity activity = launch();
        click(activity, "开始领取");
        waitFor(() -> shadowOf(activity).getNextStartedActivity() != null);
        // Stop during the wait for sign-in ends the claim, and the log shows AUTH_FAILED as an
        // error.
        click(activity, "停止");
        waitFor(() -> !activity.viewState.claimRunning.getValue());
        assertTrue(shown(activity).contains("[ERROR] AUTH_FAILED"));
    }

    @Test
    public void unknownSavedTokenIsRemovedAtLaunch() throws Exception {
        // The server does not know this saved token and answers 401, so the app removes the token
        // and shows the expired status.
        RuntimeEnvironment.getApplication().getSharedPreferences("qoder", 0).edit().putString("token", "unknown").apply();
        MainActivity activity = launch();
        waitFor(() -> "授权已失效".equals(activity.viewState.authTitle.getValue()));
        assertEquals("", activity.prefs.getString("token", ""));
    }

    @Test
    public void releaseReservationReachesTheLicenceServerQuietly() {
        // The licence server answers 403, yet the call returns without throwing, and exactly one
        // request is counted.
        MainActivity.releaseReservation("reservation");
        assertEquals(1, this.server.licenceRequests);
    }

    @Test
    public void workerRepeatsEveryThirtySecondsUntilPaused() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the first worker run, started during setup, to finish.
        waitFor(() -> !controller.get().workerRunning);
        int requests = this.server.licenceRequests;
        // Advancing the looper clock by 30 seconds runs the delayed task once, which adds exactly
        // one licence request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        waitFor(() -> this.server.licenceRequests == requests + 1 && !controller.get().workerRunning);
        // After pause, 60 more seconds of looper time plus a real sleep bring no new request, so
        // pausing ends the cycle.
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        Thread.sleep(300);
        assertEquals(requests + 1, this.server.licenceRequests);
    }

    private static ClaimResult claim(MainActivity activity, String campaign) throws Exception {
        // Wraps one campaign in the list shape claimCampaign reads, with a fixed token.
        return activity.claimCampaign(new JSONObject("{\"campaigns\":[" + campaign + "]}"), "token");
    }

    @Test
    public void claimRulesFlagsAndCodeSearch() throws Exception {
        MainActivity activity = launch();
        String card = "{\"campaignId\":\"c\",\"actionType\":\"CLAIM_BENEFIT\",\"title\":\"免单卡\",";
        // No campaigns array gives CAMPAIGN_EMPTY. A status of " claimable " passes, so status is
        // trimmed and compared without case. "redeemed", or is_claimed "1", gives ALREADY_CLAIMED.
        // An unmet achievement gives CAMPAIGN_INELIGIBLE, and can_claim "false" gives
        // CAMPAIGN_UNAVAILABLE.
        assertEquals("CAMPAIGN_EMPTY", activity.claimCampaign(new JSONObject(), null).code);
        assertNotNull(claim(activity, card + "\"claimStatus\":\" claimable \"}").campaign);
        assertEquals("ALREADY_CLAIMED", claim(activity, card + "\"claimStatus\":\"redeemed\"}").code);
        assertEquals("ALREADY_CLAIMED", claim(activity, card + "\"claimStatus\":\"CLAIMABLE\",\"is_claimed\":\"1\"}").code);
        assertEquals("CAMPAIGN_INELIGIBLE", claim(activity, card + "\"requiredAchievementKey\":\"k\",\"achievementCompleted\":0}").code);
        assertEquals("CAMPAIGN_UNAVAILABLE", claim(activity, card + "\"claimStatus\":\"CLAIMABLE\",\"can_claim\":\"false\"}").code);
        // optFlag trims text and ignores its case, treats 0 as false, and returns the default for
        // text it does not recognise, such as "maybe".
        assertTrue(MainActivity.optFlag(new JSONObject("{\"a\":\" TRUE \"}"), "a", false));
        assertFalse(MainActivity.optFlag(new JSONObject("{\"a\":0}"), "a", true));
        assertTrue(MainActivity.optFlag(new JSONObject("{\"a\":\"maybe\"}"), "a", true));
        Object node = new JSONObject().put("code", "DEEP");
        // Five arrays around the object are still searched to the code, but a sixth array hides
        // it, so the search stops at that depth and returns an empty string.
        for (int i = 0; i < 5; i++) {
            node = new JSONArray().put(node);
        }
        assertEquals("DEEP", MainActivity.findCodeRecursive(node, new String[]{"code"}, 0));
        assertEquals("", MainActivity.findCodeRecursive(new JSONArray().put(node), new String[]{"code"}, 0));
    }
}
