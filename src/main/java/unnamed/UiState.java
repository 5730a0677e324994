/*
 * Holds every value the screen reads. Each value uses structural equality, so writing a value
 * equal to the current one records no change. Setters group values that change together, and
 * addLog appends one formatted line. ScreenContent reads these values on render, while
 * MainActivity and the action classes write them.
 */
package unnamed;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.SnapshotStateKt;

import java.util.Locale;

/**
 * The screen's state; every value is a MutableState, so each write draws the screen again.
 */
public final class UiState {
    public final MutableState<String> authTitle = state("");
    public final MutableState<String> authDetail = state("");
    public final MutableState<Boolean> claimRunning = state(false);
    public final MutableState<String> claimMessage = state("");
    public final MutableState<String> code = state("");
    public final MutableState<String> dialogMessage = state("");
    /**
     * Lines joined by newline, only ever appended to in this class.
     */
    public final MutableState<String> log = state("");
    public final MutableState<Boolean> noticeVisible = state(false);
    public final MutableState<String> noticeTitle = state("");
    public final MutableState<String> noticeContent = state("");
    public final MutableState<String> primaryText = state("");
    /**
     * The action and content fields are not drawn by ScreenContent; they hold what each notice
     * button does.
     */
    public final MutableState<String> primaryAction = state("");
    public final MutableState<String> primaryContent = state("");
    public final MutableState<String> secondaryText = state("");
    public final MutableState<String> secondaryAction = state("");
    public final MutableState<String> secondaryContent = state("");

    private static <T> MutableState<T> state(T value) {
        return SnapshotStateKt.mutableStateOf(value, SnapshotStateKt.structuralEqualityPolicy());
    }

    public void setAuthStatus(String title, String detail) {
        this.authTitle.setValue(title);
        this.authDetail.setValue(detail);
    }

    public void setClaimState(boolean running, String message) {
        this.claimRunning.setValue(running);
        this.claimMessage.setValue(message);
    }

    public void setNoticeVisible(boolean visible) {
        this.noticeVisible.setValue(visible);
    }

    public void addLog(LogEntry entry) {
        // Locale.US fixes the number format, and %tT of the millisecond time gives
        // hours:minutes:seconds. An ERROR entry with code AUTH_FAILED yields "[ERROR] AUTH_FAILED"
        // after the time, which is the text the Stop test looks for.
        String line = String.format(Locale.US, "%tT [%s] %s %s", entry.time, entry.level, entry.code, entry.message);
        // The first line goes in without a newline, so the log never starts with a blank line.
        this.log.setValue(this.log.getValue().isEmpty() ? line : this.log.getValue() + "\n" + line);
    }
}
