package com.networkbench.agent.impl.instrumentation;

import com.google.gson.Gson;

/** Stand-in for the APM SDK's Gson hook, which is not served: hands on to Gson. */
public class NBSGsonInstrumentation {
    public static <T> T fromJson(Gson gson, String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
