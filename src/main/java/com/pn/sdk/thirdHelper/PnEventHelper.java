/*
 * Remembers event names that were already tracked, as a JSON array string stored in PnSP under
 * trackedEvents, so callers can skip tracking an event twice.
 */
package com.pn.sdk.thirdHelper;

import com.pn.sdk.utils.PnLog;
import com.pn.sdk.utils.PnSP;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 记录已统计过的事件(PnSP "trackedEvents"，JSON数组)，用于避免重复统计
 */
public class PnEventHelper {
    private static final String TAG = "PnSDK PnEventHelper";
    private static final String KEY_TRACKED_EVENTS = "trackedEvents";
    private static PnEventHelper instance;

    public static synchronized PnEventHelper getInstance() {
        if (instance == null) {
            instance = new PnEventHelper();
        }
        return instance;
    }

    /**
     * @return true 该事件已统计过; false 首次统计(同时记录下来)
     */
    public synchronized boolean trackedEvent(String name) {
        // The read, check and write run under the instance lock, so two threads cannot both see a
        // name as new.
        JSONArray tracked;
        try {
            // A stored value that is not valid JSON is replaced by an empty list, so the name
            // counts as new and the next save overwrites the list with just this name.
            tracked = new JSONArray((String) PnSP.get(KEY_TRACKED_EVENTS, "[]"));
        } catch (JSONException e) {
            PnLog.e(TAG, "trackedEvents parse error: " + e.getMessage());
            tracked = new JSONArray();
        }
        // A linear scan with an exact string match. For example, with [a,b] stored,
        // trackedEvent(b) returns true, and trackedEvent(c) saves [a,b,c] and returns false.
        for (int i = 0; i < tracked.length(); i++) {
            if (name.equals(tracked.optString(i))) {
                PnLog.d(TAG, "已统计过: " + name);
                return true;
            }
        }
        tracked.put(name);
        PnSP.put(KEY_TRACKED_EVENTS, tracked.toString());
        PnLog.d(TAG, "记录事件: " + name);
        return false;
    }
}
