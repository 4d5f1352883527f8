// Stand-in for a Chromium internal: the idle handler DeferredInitTask kind 1 adds to or removes from the thread's queue; it stays registered.
package idle;

import android.os.MessageQueue;

public final class IdleMonitor implements MessageQueue.IdleHandler {
    public static IdleMonitor instance;

    @Override
    public boolean queueIdle() {
        return true;
    }
}
