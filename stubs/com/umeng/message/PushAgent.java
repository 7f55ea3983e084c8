package com.umeng.message;

import android.content.Context;

/** Stand-in for the push SDK, which is not served: no push service, every call does nothing. */
public class PushAgent {
    private static final PushAgent instance = new PushAgent();

    public static PushAgent getInstance(Context context) {
        return instance;
    }

    /**
     * Empty, unlike the real SDK's app-start reporting.
     */
    public void onAppStart() {
    }
}
