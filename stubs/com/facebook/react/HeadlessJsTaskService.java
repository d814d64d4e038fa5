// Stand-in for React Native's HeadlessJsTaskService: a started service whose non-null task config is handed
// to the JS side (AppRegistry.startHeadlessTask) with its data.
package com.facebook.react;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.facebook.react.jstasks.HeadlessJsTaskConfig;
import com.facebook.react.modules.appregistry.AppRegistry;

public abstract class HeadlessJsTaskService extends Service {
    private static int sNextTaskId = 1;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        HeadlessJsTaskConfig taskConfig = getTaskConfig(intent);
        if (taskConfig == null) {
            return START_NOT_STICKY;
        }
        ((ReactApplication) getApplication()).getReactNativeHost().getReactApplicationContext()
                .getJSModule(AppRegistry.class)
                .startHeadlessTask(sNextTaskId++, taskConfig.getTaskKey(), taskConfig.getData());
        return START_REDELIVER_INTENT;
    }

    protected HeadlessJsTaskConfig getTaskConfig(Intent intent) {
        return null;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
