/*
 * Sends messages to android.util.Log at verbose, debug, error or info level, all under the single
 * TAG so they can be filtered together.
 */
package cn.obrotec.sa.util;

import android.util.Log;

public class XLog {
    public static final String TAG = "smart360-assistant";

    public static void v(String log){
        Log.v(TAG,log);
    }
    public static void d(String log){
        Log.d(TAG,log);
    }
    public static void e(String log){
        Log.e(TAG,log);
    }
    public static void i(String log){
        Log.i(TAG,log);
    }
}
