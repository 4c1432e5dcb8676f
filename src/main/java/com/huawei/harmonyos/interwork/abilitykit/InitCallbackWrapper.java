/*
 * Turns an IInitCallBack into an InitCallBack binder stub. Success is forwarded unchanged, and
 * onInitError is forwarded as onInitFailure. Wrappers live in a static concurrent map keyed by
 * udid plus callback identity. obtain returns the same wrapper for the same pair, and find removes
 * it, so one callback used with two devices has two wrappers.
 */
package com.huawei.harmonyos.interwork.abilitykit;

import com.huawei.harmonyos.interwork.InitCallBack;
import com.huawei.harmonyos.interwork.base.ability.IInitCallBack;

import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The binder that the DefKit service calls back for one (udid, IInitCallBack) pair. One wrapper is
 * kept per pair, so unInit hands the service the same binder that init did.
 */
class InitCallbackWrapper extends InitCallBack.Stub {
    private static final Map<Key, InitCallbackWrapper> WRAPPERS = new ConcurrentHashMap<>();

    private final IInitCallBack mCallback;

    private InitCallbackWrapper(IInitCallBack callback) {
        mCallback = callback;
    }

    /**
     * The wrapper of this pair, made on the first call.
     */
    static InitCallbackWrapper obtain(String udid, IInitCallBack callback) {
        // The factory ignores the key and captures callback, which is the same object the key
        // holds.
        return WRAPPERS.computeIfAbsent(new Key(udid, callback), key -> new InitCallbackWrapper(callback));
    }

    /**
     * The wrapper made by obtain, taken out of the map for unInit; null if there is none.
     */
    static InitCallbackWrapper find(String udid, IInitCallBack callback) {
        // A new Key equals the stored one when the udid strings match and the callback is the same
        // object.
        return WRAPPERS.remove(new Key(udid, callback));
    }

    @Override
    public void onInitSuccess(String udid) {
        mCallback.onInitSuccess(udid);
    }

    @Override
    public void onInitError(String udid, int errorCode) {
        // The service's error event maps to the caller's failure method, with udid and code passed
        // unchanged.
        mCallback.onInitFailure(udid, errorCode);
    }

    /**
     * The udid must not be null, because equals calls it directly.
     */
    private static final class Key {
        private final String mUdid;

        private final IInitCallBack mCallback;

        Key(String udid, IInitCallBack callback) {
            mUdid = udid;
            mCallback = callback;
        }

        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof Key)) {
                return false;
            }
            Key other = (Key) obj;
            // The callback is compared by ==, so two distinct callbacks that equal each other
            // still get separate wrappers.
            return mUdid.equals(other.mUdid) && mCallback == other.mCallback;
        }

        @Override
        public int hashCode() {
            // Hashing the callback with its own hashCode stays consistent with the == test, since
            // the same object always hashes the same.
            return Objects.hash(mUdid, mCallback);
        }
    }
}
