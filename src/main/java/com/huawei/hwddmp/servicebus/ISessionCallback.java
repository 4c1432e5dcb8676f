/*
 * Each session-bearing method hands over an ISession and answers with a boolean, while
 * onServiceDied takes nothing and returns nothing.
 */
package com.huawei.hwddmp.servicebus;

/**
 * Events of an ISessionManager: the service died, data arrived on a session, a client connected.
 * The two boolean results tell whether the session is kept.
 */
public interface ISessionCallback {
    void onServiceDied();

    boolean onDataAvailable(ISession session);

    boolean onNewClient(ISession session);
}
