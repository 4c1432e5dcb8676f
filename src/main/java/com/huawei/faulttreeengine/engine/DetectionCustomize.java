/*
 * Classifies log events by event id and reads the repeat count carried in an event's JSON
 * parameters; both methods are static and keep no state.
 */
package com.huawei.faulttreeengine.engine;

import com.huawei.faulttreeengine.commonutil.JsonUtil;
import com.huawei.faulttreeengine.model.event.LogEvent;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Detection customize.
 *
 */
public class DetectionCustomize {
    private static final String KEY_COUNT = "COUNT";
    /**
     * Three inclusive id ranges; an event counts as a DMD event when its id lies in any of them,
     * for example 909031000 falls in the second.
     */
    private static final int DMD_EVENT_START1 = 920000000;
    private static final int DMD_EVENT_END1 = 929999999;
    private static final int DMD_EVENT_START2 = 909030000;
    private static final int DMD_EVENT_END2 = 909031999;
    private static final int DMD_EVENT_START3 = 912001000;
    private static final int DMD_EVENT_END3 = 912001999;
    private static final Logger logger = Logger.getLogger("DetectionCustomize");

    /**
     * Determine whether it's a DMD event.
     *
     * @param event LogEvent
     * @return true if it's a DMD event.
     */

    public static boolean isDmdEvent(LogEvent event) {
        if (event == null) {
            return false;
        }
        int eventId = event.getEventId();
        if ((DMD_EVENT_START1 <= eventId && eventId <= DMD_EVENT_END1)
                || (DMD_EVENT_START2 <= eventId && eventId <= DMD_EVENT_END2)
                || (DMD_EVENT_START3 <= eventId && eventId <= DMD_EVENT_END3)) {
            return true;
        }
        return false;
    }

    /**
     * Get the count of a DMD event.
     *
     * @param event LogEvent
     * @return count
     */
    public static int checkDmdEventCount(LogEvent event) {
        // A null event yields 0, while an event without a COUNT value yields 1.
        if (event == null) {
            logger.log(Level.WARNING, "event is null");
            return 0;
        }
        // COUNT is read from the JSON object built from the event's param string, and an absent
        // value becomes null.
        String temp = JsonUtil.getJsonValue(JsonUtil.getJsonObject(event.getParam()), KEY_COUNT)
                .orElse(null);
        if (temp == null) {
            return 1;
        }
        // Defaults to 1, which stays when COUNT is not an integer, for example "3.5" or "abc".
        int count = 1;
        try {
            count = Integer.parseInt(temp);
        } catch (NumberFormatException e) {
            logger.log(Level.WARNING, "NumberFormatException");
        }
        return count;
    }
}
