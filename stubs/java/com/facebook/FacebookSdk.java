// Stand-in for the Facebook SDK's FacebookSdk: keeps its settings in memory.
package com.facebook;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {
    private static boolean s_debug;
    private static boolean s_autoLogAppEvents = true;
    private static boolean s_advertiserIdCollection = true;
    private static final Set<LoggingBehavior> s_behaviors = new HashSet<>();

    public static void setIsDebugEnabled(boolean enabled) {
        s_debug = enabled;
    }

    public static void addLoggingBehavior(LoggingBehavior behavior) {
        s_behaviors.add(behavior);
    }

    public static void setAutoLogAppEventsEnabled(boolean enabled) {
        s_autoLogAppEvents = enabled;
    }

    public static void setAdvertiserIDCollectionEnabled(boolean enabled) {
        s_advertiserIdCollection = enabled;
    }
}
