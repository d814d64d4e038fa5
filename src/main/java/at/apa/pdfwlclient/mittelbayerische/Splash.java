/*
 * Shows a splash layout chosen once from the orientation at creation and registers itself with
 * MainActivity. It then schedules a task that starts MainActivity after POST_DELAY_TIME, and
 * stopSplash hands off to the static StopableRunnable.stopTask.
 */
package at.apa.pdfwlclient.mittelbayerische;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

public class Splash extends Activity {
    public Splash sInstance = null;
    StopableRunnable stopableRunnable;
    /**
     * Delay in milliseconds: 6000 means MainActivity is launched six seconds after onCreate.
     */
    private final int POST_DELAY_TIME = 6000;

    public void stopSplash() {
        Log.d("Splash", "Splash stopSplash()...");
        if (stopableRunnable != null) {
            // stopTask is static, so the null check only confirms that onCreate has run; the call
            // itself does not go through this instance.
            StopableRunnable.stopTask();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        stopableRunnable = new StopableRunnable();
        MainActivity.setSplashActivityInstance(this);
        try {
            int orientation = getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                Log.d("Splash", "Splash is showing in landscape...");
                setContentView(R.layout.splashscreen_landscape);
            } else {
                Log.d("Splash", "Splash is showing in portrait...");
                setContentView(R.layout.splashscreen);
            }

            StopableRunnable.startTask(() -> {
                Log.d("Splash", "Splash Intent startet SplashInstance: " + Splash.this);
                Intent intent = new Intent(Splash.this, MainActivity.class);
                // finish() is not called here, so this activity is not closed by this task.
                startActivity(intent);
            }, POST_DELAY_TIME);
        } catch (Exception err) {
            Log.e("Splash", "Splash Exception: " + err.getMessage());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears only the self-reference set in onCreate; the reference handed to
        // MainActivity.setSplashActivityInstance is not touched here.
        sInstance = null;
    }
}
