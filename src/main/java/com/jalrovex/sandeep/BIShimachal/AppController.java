package com.jalrovex.sandeep.BIShimachal;

import android.app.Application;

import com.google.firebase.FirebaseApp;

/**
 * The application object: starts Firebase and hands every screen the web service's base URL.
 */
public class AppController extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs once per process, before any activity is created, so Firebase is ready for every
        // screen.
        FirebaseApp.initializeApp(this);
    }

    /**
     * The base URL of the school web service, ending in "/", from the webservice_url setting.
     */
    public String get_WebserviceUrl() {
        return getString(R.string.webservice_url);
    }
}
