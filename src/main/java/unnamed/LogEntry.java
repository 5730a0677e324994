/*
 * One log line's fields. UiState.addLog formats time, in epoch milliseconds, as a clock time,
 * followed by level, code and message.
 */
package unnamed;

public final class LogEntry {
    public final String level;
    public final String code;
    public final String message;
    public final long time;

    public LogEntry(String level, String code, String message, long time) {
        this.level = level;
        this.code = code;
        this.message = message;
        this.time = time;
    }
}
