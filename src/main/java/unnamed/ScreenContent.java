package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * The one screen: the auth card, the claim message, Start and Stop, the code with Copy, the log,
 * the message dialog and the notice dialog, drawn from UiState each time it changes.
 */
public final class ScreenContent {
    private final UiState state;
    private final Runnable onStart;
    private final Runnable onCopy;
    private final Runnable onPrimary;
    private final Runnable onSecondary;
    private final Runnable onNoticeDismiss;
    private final Runnable onMessageClose;
    private final Runnable onStop;
    private TextView authTitle;
    private TextView authDetail;
    private TextView claimMessage;
    private TextView code;
    private TextView log;
    private TextView message;
    private TextView noticeTitle;
    private TextView noticeContent;
    private Button start;
    private Button copy;
    private Button primary;
    private Button secondary;
    private Dialog messageDialog;
    private Dialog noticeDialog;

    public ScreenContent(UiState state, Runnable onStart, Runnable onCopy, Runnable onPrimary, Runnable onSecondary,
                         Runnable onNoticeDismiss, Runnable onMessageClose, Runnable onStop) {
        this.state = state;
        this.onStart = onStart;
        this.onCopy = onCopy;
        this.onPrimary = onPrimary;
        this.onSecondary = onSecondary;
        this.onNoticeDismiss = onNoticeDismiss;
        this.onMessageClose = onMessageClose;
        this.onStop = onStop;
    }

    public void render(ViewGroup root) {
        if (this.authTitle == null) {
            build(root);
        }
        this.authTitle.setText(this.state.authTitle.getValue());
        this.authDetail.setText(this.state.authDetail.getValue());
        this.claimMessage.setText(this.state.claimMessage.getValue());
        this.start.setEnabled(!this.state.claimRunning.getValue());
        String codeText = this.state.code.getValue();
        this.code.setText(codeText);
        this.code.setVisibility(codeText.isEmpty() ? View.GONE : View.VISIBLE);
        this.copy.setVisibility(this.code.getVisibility());
        this.log.setText(this.state.log.getValue());
        this.message.setText(this.state.dialogMessage.getValue());
        show(this.messageDialog, !this.state.dialogMessage.getValue().isEmpty());
        this.noticeTitle.setText(this.state.noticeTitle.getValue());
        this.noticeContent.setText(this.state.noticeContent.getValue());
        label(this.primary, this.state.primaryText.getValue());
        label(this.secondary, this.state.secondaryText.getValue());
        show(this.noticeDialog, this.state.noticeVisible.getValue());
    }

    public void dispose() {
        if (this.messageDialog != null) {
            this.messageDialog.dismiss();
            this.noticeDialog.dismiss();
        }
    }

    private void build(ViewGroup root) {
        Context context = root.getContext();
        LinearLayout column = column(context);
        this.authTitle = text(column, 20);
        this.authDetail = text(column, 14);
        this.claimMessage = text(column, 14);
        this.start = button(column, "开始领取", this.onStart);
        button(column, "停止", this.onStop);
        this.code = text(column, 18);
        this.copy = button(column, "复制", this.onCopy);
        this.log = text(column, 12);
        ScrollView scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.rgb(250, 248, 255));
        scroll.addView(column);
        root.addView(scroll);
        LinearLayout messageColumn = column(context);
        this.message = text(messageColumn, 16);
        button(messageColumn, "关闭", this.onMessageClose);
        this.messageDialog = dialog(context, messageColumn, this.onMessageClose);
        LinearLayout noticeColumn = column(context);
        this.noticeTitle = text(noticeColumn, 18);
        this.noticeContent = text(noticeColumn, 14);
        this.primary = button(noticeColumn, "", this.onPrimary);
        this.secondary = button(noticeColumn, "", this.onSecondary);
        this.noticeDialog = dialog(context, noticeColumn, this.onNoticeDismiss);
    }

    private static LinearLayout column(Context context) {
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(32, 32, 32, 32);
        return column;
    }

    private static TextView text(LinearLayout column, int size) {
        TextView view = new TextView(column.getContext());
        view.setTextSize(size);
        view.setTextColor(Color.rgb(19, 27, 46));
        column.addView(view);
        return view;
    }

    private static Button button(LinearLayout column, String text, Runnable action) {
        Button button = new Button(column.getContext());
        button.setText(text);
        button.setOnClickListener(view -> action.run());
        column.addView(button);
        return button;
    }

    private static Dialog dialog(Context context, View content, Runnable onDismiss) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(content);
        dialog.setOnCancelListener(cancelled -> onDismiss.run());
        return dialog;
    }

    private static void label(Button button, String text) {
        button.setText(text);
        button.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
    }

    private static void show(Dialog dialog, boolean visible) {
        if (visible && !dialog.isShowing()) {
            dialog.show();
        } else if (!visible && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
