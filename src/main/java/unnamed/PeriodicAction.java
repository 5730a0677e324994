/*
 * Kind 3 calls startWorker and then reposts this same instance 30000 ms later, so the work repeats
 * until the task is removed from mainHandler. The tests show pausing the activity ends the cycle.
 */
package unnamed;

import com.draderia.MainActivity;

/**
 * refreshTask: starts the worker and comes back 30 seconds later.
 */
public final class PeriodicAction implements Runnable {
    private final int kind;
    private final MainActivity activity;

    public PeriodicAction(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.kind == 3) {
            this.activity.startWorker();
            this.activity.mainHandler.postDelayed(this, 30000L);
        }
    }
}
