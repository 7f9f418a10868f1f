/** Stand-in for Facebook App Events (outside service, not available here): logs and keeps each call. */
package com.facebook.appevents;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppEventsLogger {
    /** Each event that reached the stand-in, e.g. "logEvent:fb_mobile_level_achieved". */
    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
        Log.d("AppEventsLogger", "logEvent: " + eventName + " " + parameters);
        CALLS.add("logEvent:" + eventName);
    }
}
