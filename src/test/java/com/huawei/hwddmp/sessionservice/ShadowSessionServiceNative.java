/*
 * Replaces the two native session-server calls of SessionServiceNative under Robolectric with a
 * static map from session name to listener. createSessionServer registers a listener, and
 * getServer hands that listener back to a test that wants to drive it. The map is shared by every
 * test in the JVM, and the @Resetter clears it between tests so that a server created by one test
 * cannot be found by the next.
 */
package com.huawei.hwddmp.sessionservice;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in, under Robolectric, for the soft-bus native library (softbus_jni) that the JVM cannot
 * load: it keeps the session servers that are created, so that a test can open a session on one
 * and deliver the peer's messages to its listener, as the soft bus does.
 * Use with {@code @Config(shadows = ShadowSessionServiceNative.class,
 * instrumentedPackages = "com.huawei.hwddmp.sessionservice")}.
 */
@Implements(SessionServiceNative.class)
public class ShadowSessionServiceNative {
    private static final Map<String, ISessionListener> SERVERS = new ConcurrentHashMap<>();

    @Implementation
    protected static int createSessionServer(String pkgName, String sessionName, ISessionListener listener) {
        // A second create under the same session name replaces the earlier listener. The package
        // name is ignored, so names from different packages share one key space.
        SERVERS.put(sessionName, listener);
        return 0;
    }

    @Implementation
    protected static int removeSessionServer(String pkgName, String sessionName) {
        // Returns -1 when no server is registered under the name, including on a second remove of
        // the same name, and 0 otherwise.
        return SERVERS.remove(sessionName) == null ? -1 : 0;
    }

    /**
     * @param sessionName full name of a session server ("package.session")
     * @return its listener, or null when no such server is open
     */
    public static ISessionListener getServer(String sessionName) {
        return SERVERS.get(sessionName);
    }

    @Resetter
    public static void reset() {
        SERVERS.clear();
    }
}
