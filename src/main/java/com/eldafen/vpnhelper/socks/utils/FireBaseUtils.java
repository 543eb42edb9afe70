/*
 * Sends Firebase Analytics events through the FirebaseAnalytics instance for a context. The static
 * helpers build the parameter bundle themselves and key its values by the event name, while the
 * instance method logs the caller's bundle as given.
 */
package com.eldafen.vpnhelper.socks.utils;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FireBaseUtils {

    public void setFireBaseEvent(Context context, String eventName, Bundle bundle){
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(eventName, bundle);
    }


    public static void logFireBaseEvent(Context context, String event){
        Bundle bundle = new Bundle();
        // For event "connect" this stores "connect_time" holding the current epoch milliseconds.
        bundle.putLong(event + "_time", System.currentTimeMillis());
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event, bundle);
    }

    public static void logFireBaseEvent(Context context, String event, String error){
        Bundle bundle = new Bundle();
        bundle.putLong(event + "_time", System.currentTimeMillis());
        bundle.putString(event + "_error", error);
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
        mFirebaseAnalytics.logEvent(event, bundle);
    }
}
