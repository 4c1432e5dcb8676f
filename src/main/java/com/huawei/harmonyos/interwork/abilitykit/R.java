package com.huawei.harmonyos.interwork.abilitykit;

public final class R {
    public static final class string {
        public static final int app_name = 2131296256;

        public static final int remote_free_install_not_support = 2131296257;

        public static final int remote_loading_conflict = 2131296258;

        public static final int remote_loading_error = 2131296259;

        public static final int remote_network_error = 2131296260;

        public static final int remote_query_failed = 2131296261;

        public static final int remote_system_error = 2131296262;

        public static final int service_error = 2131296263;

        private string() {
        }
    }

    private R() {
    }
}
