package com.sdk.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's UnitySendMessage bridge: each message for a game object is kept,
 * in order, and printed, as the engine would receive it.
 */
public class StatsReporter {

    /** Each message received: game object, method, message. */
    public static final List<String[]> received = new ArrayList<String[]>();

    public static synchronized void report(String gameObject, String method, String message) {
        received.add(new String[]{gameObject, method, message});
        System.out.println("[engine] " + gameObject + "." + method + "(" + message + ")");
    }
}
