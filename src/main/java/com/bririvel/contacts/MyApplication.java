/*
 * Application subclass that, on startup, stores the app context for static lookup and installs the
 * file logger as a Timber tree.
 */
package com.bririvel.contacts;

import android.app.Application;
import android.content.Context;

import timber.log.Timber;

public class MyApplication extends Application {
    private static Context context;
    private static XTLog xtLogger;

    public void onCreate() {
        super.onCreate();
        MyApplication.context = getApplicationContext();
        MyApplication.xtLogger= new XTLog(MyApplication.context);
        Timber.plant(MyApplication.xtLogger);
    }

    public static Context getAppContext() {
        return MyApplication.context;
    }

    /**
     * Writes at info level through the logger that onCreate creates, so this relies on onCreate
     * having run.
     */
    public static void logToXTLog(String text){
        xtLogger.i(text);
    }
}
