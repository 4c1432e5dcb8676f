/*
 * Stand-in for the EMUI framework extension com.huawei.android.app.HiViewEx: reports an event
 * through HiView, which on a phone without the HiView event service writes it to the log.
 */
package com.huawei.android.app;

/**
 * Reports HiView events of objects that turn themselves into one.
 */
public class HiViewEx {
    private HiViewEx() {
    }

    /**
     * Something that can be turned into an event.
     */
    public interface Reportable {
        /**
         * Turns this into an event
         *
         * @return the event
         */
        HiEventEx toHiEvent();
    }

    /**
     * Report the event of an object.
     *
     * @param reportable the object
     */
    public static void report(Reportable reportable) {
        if (reportable != null) {
            HiView.report(reportable.toHiEvent());
        }
    }
}
