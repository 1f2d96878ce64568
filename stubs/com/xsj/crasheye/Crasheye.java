// Stand-in for the Crasheye crash reporting SDK, which no registry here serves: a plain stand-in
// that only logs its start; it reports nothing.
package com.xsj.crasheye;

import android.content.Context;
import android.util.Log;

public class Crasheye {
    public static void init(Context context, String appKey) {
        Log.i("Crasheye", "init " + appKey);
    }
}
