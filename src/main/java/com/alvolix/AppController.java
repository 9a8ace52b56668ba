/*
 * Holds the running Application in a static field that onCreate sets, so getInstance returns null
 * before then. trackEvent writes one "Event: category, action, label" line under the AppController
 * tag, and ActivityDeveloperTest reads those lines back.
 */
package com.alvolix;

import android.app.Application;
import android.util.Log;

/**
 * The application. trackEvent is a stand-in for the analytics service, which this build doesn't
 * include: it only logs each event.
 */
public class AppController extends Application {

    private static AppController instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static synchronized AppController getInstance() {
        return instance;
    }

    public void trackEvent(String category, String action, String label) {
        Log.i("AppController", "Event: " + category + ", " + action + ", " + label);
    }
}
