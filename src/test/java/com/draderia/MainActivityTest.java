package com.draderia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout$BaseBehavior;
import com.google.android.material.appbar.AppBarLayout$ScrollingViewBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton$BaseBehavior;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.UiState;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.draderia");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown on the screen and in its open dialogs. */
    static String shown(MainActivity activity) {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), texts);
            }
        }
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    static void click(MainActivity activity, String text) {
        View root = ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                ? ShadowDialog.getLatestDialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
        ArrayList<View> found = new ArrayList<>();
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    static String clipboard() {
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    @Test
    public void firstLaunchAsksForSignIn() {
        String screen = shown(launch());
        assertTrue(screen.contains("未授权"));
        assertTrue(screen.contains("点击开始领取后完成官方授权"));
    }

    @Test
    public void logLinesShowOnScreen() {
        MainActivity activity = launch();
        activity.addLog("INFO", "TEST_LINE", "一条日志");
        idle();
        assertTrue(shown(activity).contains("[INFO] TEST_LINE 一条日志"));
    }

    @Test
    public void onlyCampaignErrorsOpenTheMessageDialog() {
        MainActivity activity = launch();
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
        activity.showClaimedCode("");
        idle();
        assertTrue(shown(activity).contains("RESULT_EMPTY"));
    }

    private static void notice(MainActivity activity, String action, String content) {
        UiState state = activity.viewState;
        state.noticeTitle.setValue("公告");
        state.primaryText.setValue("前往");
        state.primaryAction.setValue(action);
        state.primaryContent.setValue(content);
        state.secondaryText.setValue("知道了");
        state.secondaryAction.setValue("DISMISS");
        state.setNoticeVisible(true);
        idle();
    }

    @Test
    public void noticeButtonsRunTheirActions() {
        MainActivity activity = launch();
        notice(activity, "COPY", "公告内容");
        click(activity, "前往");
        assertEquals("公告内容", clipboard());
        assertFalse(activity.viewState.noticeVisible.getValue());
        notice(activity, "open_url", "https://example.com/news");
        click(activity, "前往");
        assertEquals("https://example.com/news", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(activity.viewState.noticeVisible.getValue());
        notice(activity, "OPEN_URL", "javascript:alert(1)");
        click(activity, "前往");
        assertEquals("公告链接无效", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        notice(activity, "SHARE", "");
        click(activity, "前往");
        assertEquals("暂不支持该公告操作", ShadowToast.getTextOfLatestToast());
        click(activity, "知道了");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        notice(activity, "SHARE", "");
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertFalse(activity.viewState.noticeVisible.getValue());
    }

    @Test
    public void materialBehavioursReadTheirAttributes() {
        Context context = RuntimeEnvironment.getApplication();
        new FloatingActionButton$BaseBehavior<View>(context, Robolectric.buildAttributeSet().addAttribute(R.attr.behavior_autoHide, "false").build());
        new AppBarLayout$ScrollingViewBehavior(context, Robolectric.buildAttributeSet().addAttribute(R.attr.behavior_overlapTop, "8dp").build());
        new AppBarLayout$BaseBehavior<View>(context, Robolectric.buildAttributeSet().build());
    }
}
