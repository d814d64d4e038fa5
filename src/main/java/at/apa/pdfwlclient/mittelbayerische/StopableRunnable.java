package at.apa.pdfwlclient.mittelbayerische;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs one task once on the main thread after a delay; stopTask cancels it while it has not run yet.
 * Starting a task cancels the one still pending.
 */
public class StopableRunnable {
    private static Handler handler;
    private static Runnable task;

    public static synchronized void startTask(Runnable runnable, long delayMs) {
        stopTask();
        handler = new Handler(Looper.getMainLooper());
        task = runnable;
        handler.postDelayed(runnable, delayMs);
    }

    public static synchronized void stopTask() {
        if (task != null) {
            handler.removeCallbacks(task);
            task = null;
        }
    }
}
