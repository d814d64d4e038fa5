// Stand-in for React Native Firebase's ReactNativeFirebaseApp: holds the application context that
// MainApplication.onCreate sets.
package io.invertase.firebase.app;

import android.content.Context;

public class ReactNativeFirebaseApp {
    private static Context applicationContext;

    public static void setApplicationContext(Context context) {
        applicationContext = context;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }
}
