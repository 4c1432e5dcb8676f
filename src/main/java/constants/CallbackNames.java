/*
 * Event-name strings for callbacks, grouped by flow: discovery, session, network configuration and
 * status. The same text recurs across groups: "onFailure" appears in three of them and in
 * AppConstants.ON_FAILURE_EVENT, and "onSuccess" and "onStatus" in two, so a name alone does not
 * reveal its group. NetworkCallbackNames extends SessionCallbackNames and so reaches all session
 * names plus its own.
 */
package constants;

/**
 * 回调事件名
 */
public final class CallbackNames {

    /**
     * Discovery callback names
     */
    public static final class DiscoveryCallbackNames {

        /**
         * onSessionCreated
         */
        public static final String ON_SESSION_CREATED = "onSessionCreated";
        /**
         * onDeviceDiscovered
         */
        public static final String ON_DEVICE_DISCOVERED = "onDeviceDiscovered";
        /**
         * onDeviceDiscoveryFinished
         */
        public static final String ON_DEVICE_DISCOVERY_FINISHED = "onDeviceDiscoveryFinished";
        /**
         * onFailure
         */
        public static final String ON_DISCOVERY_FAILURE = "onFailure";

    }

    /**
     * Session callback names
     */
    public static class SessionCallbackNames {

        /**
         * NetworkCallbackNames' constructor calls this one implicitly through super(). This
         * constructor must therefore keep a no-argument form, or that subclass no longer compiles.
         */
        public SessionCallbackNames() {
        }

        /**
         * onCreateSessionSuccess
         */
        public static final String ON_CREATE_SESSION_SUCCESS = "onCreateSessionSuccess";
        /**
         * onSuccess
         */
        public static final String ON_SUCCESS = "onSuccess";
        /**
         * onStatus
         */
        public static final String ON_STATUS = "onStatus";
        /**
         * onFailure
         */
        public static final String ON_FAILURE = "onFailure";
        /**
         * onData
         */
        public static final String ON_DATA = "onData";

        /**
         * onGetVerifyCodeSuccess
         */
        public static final String ON_GET_VERIFY_CODE_SUCCESS = "onGetVerifyCodeSuccess";

        /**
         * onWriteVerifyCodeSuccess
         */
        public static final String ON_WRITE_VERIFY_CODE_SUCCESS = "onWriteVerifyCodeSuccess";
    }

    /**
     * Network config callback names
     */
    public static final class NetworkCallbackNames extends SessionCallbackNames {

        /**
         * Static fields of SessionCallbackNames are also reachable through this class by
         * inheritance. For example, NetworkCallbackNames.ON_DATA resolves to "onData".
         */
        public NetworkCallbackNames() {
        }

        /**
         * onNetworkConfigSuccess
         */
        public static final String ON_NETWORK_CONFIG_SUCCESS = "onNetworkConfigSuccess";
    }

    /**
     * Status callback names
     */
    public static final class StatusCallbackNames {

        /**
         * onSuccess
         */
        public static final String SUCCESS_EVENT = "onSuccess";

        /**
         * onStatus
         */
        public static final String STATUS_EVENT = "onStatus";

        /**
         * onFailure
         */
        public static final String FAILURE_EVENT = "onFailure";

    }
}
