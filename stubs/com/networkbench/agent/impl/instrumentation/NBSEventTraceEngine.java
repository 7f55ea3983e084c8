package com.networkbench.agent.impl.instrumentation;

/** Stand-in for the APM SDK's event trace hooks, which are not served: every hook does nothing. */
public class NBSEventTraceEngine {
    public static void onClickEventEnter(Object view, Object listener) {
    }

    public static void onClickEventExit() {
    }

    public static void onPageSelectedEnter(int position, Object listener) {
    }

    public static void onPageSelectedExit(int position) {
    }
}
