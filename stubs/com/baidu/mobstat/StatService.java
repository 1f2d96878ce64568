// Stand-in for the Baidu mobile statistics SDK, which no registry here serves: a plain stand-in for
// an analytics service that only logs each event it is handed.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class StatService {
    private static final String TAG = "StatService";

    public static void onEvent(Context context, String eventId, String label, int acc) {
        onEvent(context, eventId, label, acc, null);
    }

    public static void onEvent(Context context, String eventId, String label, int acc, Map<String, String> attributes) {
        Log.i(TAG, "event " + eventId + " " + label + " x" + acc + (attributes == null ? "" : " " + attributes));
    }
}
