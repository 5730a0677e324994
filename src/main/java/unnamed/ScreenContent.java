/*
 * Builds plain Android views on the first render. On every render it copies each bound
 * MutableState into its view: empty text hides a view, claimRunning disables Start, an empty code
 * hides Copy, a non-empty dialogMessage shows the message dialog, and noticeVisible shows the
 * notice dialog. Clicks and dialog cancels run the Runnables passed to the constructor. dispose
 * needs a prior render, because the dialogs are created by build.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.compose.runtime.MutableState;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one screen and its two dialogs, drawn from UiState each time it changes.
 */
public final class ScreenContent {
    private final UiState state;
    /** Start, Copy, the notice's primary and secondary buttons, notice dismissed, message closed, Stop. */
    private final Runnable[] actions;
    /**
     * LinkedHashMap keeps build order. Its keys include the two notice buttons, whose labels come
     * from primaryText and secondaryText.
     */
    private final Map<TextView, MutableState<String>> texts = new LinkedHashMap<>();
    private Button start;
    private Button copy;
    private Dialog messageDialog;
    private Dialog noticeDialog;

    public ScreenContent(UiState state, Runnable onStart, Runnable onCopy, Runnable onPrimary, Runnable onSecondary,
                         Runnable onNoticeDismiss, Runnable onMessageClose, Runnable onStop) {
        this.state = state;
        this.actions = new Runnable[]{onStart, onCopy, onPrimary, onSecondary, onNoticeDismiss, onMessageClose, onStop};
    }

    public void render(ViewGroup root) {
        // start is null only before the first build, so views are created once and later calls
        // only refresh them.
        if (this.start == null) {
            build(root);
        }
        for (Map.Entry<TextView, MutableState<String>> text : this.texts.entrySet()) {
            text.getKey().setText(text.getValue().getValue());
            // GONE also removes the view from the layout; for example, before any code exists the
            // code line takes no space.
            text.getKey().setVisibility(text.getValue().getValue().isEmpty() ? View.GONE : View.VISIBLE);
        }
        this.start.setEnabled(!this.state.claimRunning.getValue());
        this.copy.setVisibility(this.state.code.getValue().isEmpty() ? View.GONE : View.VISIBLE);
        // The message dialog has no flag of its own: it shows while dialogMessage is non-empty,
        // and its close action empties it.
        show(this.messageDialog, !this.state.dialogMessage.getValue().isEmpty());
        show(this.noticeDialog, this.state.noticeVisible.getValue());
    }

    public void dispose() {
        // Throws if render never ran, since both dialogs are created in build.
        this.messageDialog.dismiss();
        this.noticeDialog.dismiss();
    }

    private void build(ViewGroup root) {
        Context context = root.getContext();
        LinearLayout column = column(context);
        text(column, 20, this.state.authTitle);
        text(column, 14, this.state.authDetail);
        text(column, 14, this.state.claimMessage);
        // Indexes follow the constructor order: 0 Start, 6 Stop, 1 Copy, 5 close message, 2 and 3
        // notice buttons, 4 notice cancelled.
        this.start = button(column, "开始领取", this.actions[0]);
        button(column, "停止", this.actions[6]);
        text(column, 18, this.state.code);
        this.copy = button(column, "复制", this.actions[1]);
        // The whole log is one growing string from UiState.addLog, held in a single TextView.
        text(column, 12, this.state.log);
        // Only the main column scrolls; the two dialog columns go into their own dialogs.
        ScrollView scroll = new ScrollView(context);
        scroll.addView(column);
        root.addView(scroll);
        LinearLayout messageColumn = column(context);
        text(messageColumn, 16, this.state.dialogMessage);
        // The close button and cancelling the dialog both run the same action, which empties
        // dialogMessage.
        button(messageColumn, "关闭", this.actions[5]);
        this.messageDialog = dialog(messageColumn, this.actions[5]);
        LinearLayout noticeColumn = column(context);
        text(noticeColumn, 18, this.state.noticeTitle);
        text(noticeColumn, 14, this.state.noticeContent);
        // Created with empty labels. render fills them from the notice state and hides a button
        // whose text is empty.
        this.texts.put(button(noticeColumn, "", this.actions[2]), this.state.primaryText);
        this.texts.put(button(noticeColumn, "", this.actions[3]), this.state.secondaryText);
        this.noticeDialog = dialog(noticeColumn, this.actions[4]);
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(32, 32, 32, 32);
        return column;
    }

    private void text(LinearLayout column, int size, MutableState<String> value) {
        TextView view = new TextView(column.getContext());
        view.setTextSize(size);
        column.addView(view);
        this.texts.put(view, value);
    }

    private static Button button(LinearLayout column, String text, Runnable action) {
        Button button = new Button(column.getContext());
        button.setText(text);
        button.setOnClickListener(view -> action.run());
        column.addView(button);
        return button;
    }

    private static Dialog dialog(View content, Runnable onDismiss) {
        Dialog dialog = new Dialog(content.getContext());
        dialog.setContentView(content);
        // Only cancel is hooked, not dismiss, so the dismiss calls made by show() and dispose() do
        // not run the action.
        dialog.setOnCancelListener(cancelled -> onDismiss.run());
        return dialog;
    }

    private static void show(Dialog dialog, boolean visible) {
        // Checking isShowing first means a render that repeats the same state neither shows a
        // dialog twice nor dismisses one that is already closed.
        if (visible && !dialog.isShowing()) {
            dialog.show();
        } else if (!visible && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
