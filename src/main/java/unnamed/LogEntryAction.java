/*
 * Callback that appends one LogEntry to the screen log through UiState.addLog. Only kind 1 acts;
 * any other kind does nothing.
 */
package unnamed;

import com.draderia.MainActivity;

/**
 * addLog's merged lambda: adds the entry to the screen's log.
 */
public final class LogEntryAction implements Runnable {
    private final MainActivity activity;
    private final int kind;
    private final LogEntry entry;

    public LogEntryAction(MainActivity activity, int kind, LogEntry entry) {
        this.activity = activity;
        this.kind = kind;
        this.entry = entry;
    }

    @Override
    public void run() {
        if (this.kind == 1) {
            this.activity.viewState.addLog(this.entry);
        }
    }
}
