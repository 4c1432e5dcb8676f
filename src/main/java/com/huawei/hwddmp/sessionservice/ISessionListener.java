/*
 * Callback contract that EventListener drives; onSessionOpened's int and onDataAvailable's boolean
 * become the event result, and the stream and session-event callbacks default to doing nothing.
 */
package com.huawei.hwddmp.sessionservice;

import java.util.Map;

public interface ISessionListener {
    public int onSessionOpened(Session session);

    public void onSessionClosed(Session session);

    public void onMessageReceived(Session session, byte[] msg);

    public void onBytesReceived(Session session, byte[] bytes);

    public boolean onDataAvailable(Session session, int dataLen);

    default public void onStreamReceived(Session session, IStream stream) {
    }

    default public void onSessionEvent(Session session, int sessionId, int eventId, IStream.StreamTV[] streamTvList) {
    }

    default public void onSessionEventDfx(Session session, int sessionId, int eventId, Map<Integer, String> eventDfx) {
    }
}
