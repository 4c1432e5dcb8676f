package com.huawei.hwdiagnosis.distributedcomm;

/**
 * 资源标识
 *
 */
public final class R {
    private R() {
    }

    /**
     * string
     */
    public static final class string {
        /**
         * app_name
         */
        public static final int app_name = 2131296256;

        /**
         * remote_free_install_not_support
         */
        public static final int remote_free_install_not_support = 2131296257;

        /**
         * remote_loading_conflict
         */
        public static final int remote_loading_conflict = 2131296258;

        /**
         * remote_loading_error
         */
        public static final int remote_loading_error = 2131296259;

        /**
         * remote_network_error
         */
        public static final int remote_network_error = 2131296260;

        /**
         * remote_query_failed
         */
        public static final int remote_query_failed = 2131296261;

        /**
         * remote_system_error
         */
        public static final int remote_system_error = 2131296262;

        /**
         * service_error
         */
        public static final int service_error = 2131296263;

        private string() {
        }
    }
}
