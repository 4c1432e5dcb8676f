/*
 * Stand-in for the EMUI framework extension com.huawei.android.app.HiEventEx: the same event as
 * HiEvent (an id with its named fields) under the extension's name.
 */
package com.huawei.android.app;

/**
 * An event for HiView, made by the extension API.
 */
public class HiEventEx extends HiEvent {
    /**
     * Constructor
     *
     * @param eventId event id
     */
    public HiEventEx(int eventId) {
        super(eventId);
    }
}
