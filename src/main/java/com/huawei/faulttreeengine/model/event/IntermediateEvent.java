package com.huawei.faulttreeengine.model.event;

import com.huawei.diagnosis.common.StringUtil;

import java.util.List;
import java.util.Optional;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Definition for intermediateEvent
 */
public class IntermediateEvent extends Event {
    private static final long serialVersionUID = 1L;

    private static final String BACKSLASH = "\"";

    private static final Logger logger = Logger.getLogger("IntermediateEvent");

    private Gate mGate;

    /**
     * Starts and resets to FALSE.
     */
    public IntermediateEvent() {
        mIsObservable = true;
        mResult = EventStatus.FALSE;
    }

    public Gate getGate() {
        return mGate;
    }

    public void setGate(Gate gate) {
        mGate = gate;
    }

    @Override
    public void check() {
        if (mGate == null) {
            return;
        }

        EventStatus status = mGate.check();

        // isCareObservable always returns false, so only checkByObservable runs.
        if (isCareObservable()) {
            checkIgnoreObservable(status);
        } else {
            checkByObservable(status);
        }
    }

    /**
     * check if the observable flag is false, the check result is the check status
     *
     * @param status check status
     */
    private void checkByObservable(EventStatus status) {
        // Only unobservable events take the gate's result. Observable events keep the result set
        // from outside, and a disagreement with the children is only logged.
        if (!mIsObservable) {
            setResult(status);
            return;
        }
        logDetails(status);
    }

    /**
     * ignore the observable flag, an error result is kept, otherwise the check result is the check status
     *
     * @param status check status
     */
    private void checkIgnoreObservable(EventStatus status) {
        // Once TRUE or INTERMEDIATE_TRUE, the result sticks until reset.
        if (mResult.isError()) {
            return;
        }
        mResult = status;
    }

    private void logDetails(EventStatus status) {
        if (status == EventStatus.FALSE && mResult == EventStatus.TRUE) {
            logger.log(Level.INFO, "id:" + getId() + "is checked as true individually.");
        }
        if (status == EventStatus.TRUE && mResult == EventStatus.FALSE) {
            logger.log(Level.INFO, "id:" + getId() + "is false, its children result is true");
        }
    }

    @Override
    public void reset() {
        // The result is cleared first, and then the whole subtree is reset.
        mResult = EventStatus.FALSE;
        if (mGate == null) {
            return;
        }

        mGate.reset();
    }

    /**
     * find basic event by id
     *
     * @param id id
     * @return optional
     */
    public Optional<BasicEvent> findBasicEventById(String id) {
        return findBasicEvent(id, this);
    }

    /**
     * find basic event
     *
     * @param id id
     * @param intermediateEvent events
     * @return optional
     */
    private Optional<BasicEvent> findBasicEvent(String id, IntermediateEvent intermediateEvent) {
        // Depth-first search in child order, so the first match wins. An empty id or a gate
        // without children gives an empty result.
        if (StringUtil.isEmptyString(id)) {
            return Optional.empty();
        }
        if (intermediateEvent == null || intermediateEvent.getGate() == null
            || intermediateEvent.getGate().getEvents().size() == 0) {
            return Optional.empty();
        }
        List<Event> resultItems = intermediateEvent.getGate().getEvents();
        for (Event resultItem : resultItems) {

            // found basic event
            if (resultItem instanceof BasicEvent && id.equals(resultItem.getId())) {
                BasicEvent basicEvent = (BasicEvent) resultItem;
                return Optional.of(basicEvent);
            }

            // for intermediate event recursive
            if (resultItem instanceof IntermediateEvent) {
                Optional<BasicEvent> basicEvent = findBasicEvent(id, (IntermediateEvent) resultItem);
                if (basicEvent.isPresent()) {
                    return basicEvent;
                }
            }
        }
        return Optional.empty();
    }

    private boolean isCareObservable() {
        return false;
    }

}
