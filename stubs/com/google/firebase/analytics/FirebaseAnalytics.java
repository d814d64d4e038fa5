// Stand-in for Firebase Analytics (not served, and it would send to Google's servers): one instance that
// records and logs each event in loggedEvents.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public final List<Pair<String, Bundle>> loggedEvents = Collections.synchronizedList(new ArrayList<>());

    /** Like Firebase's, it takes no null context. */
    public static synchronized FirebaseAnalytics getInstance(Context context) {
        Objects.requireNonNull(context, "context");
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        loggedEvents.add(Pair.create(name, params));
        Log.i("FirebaseAnalytics", "logEvent " + name + " " + params);
    }
}
