package constants;

/**
 * 认证常量类
 */
public class AuthConstants {

    /**
     * 认证码
     */
    public static class AuthCodes {
        /**
         *认证码 0
         */
        public static final int CODE_ZERO_AUTH = 0;
        /**
         *认证码 1
         */
        public static final int CODE_ONE_AUTH = 1;

        /**
         *认证码 2
         */
        public static final int CODE_TWO_AUTH = 2;

        /**
         *认证码 3
         */
        public static final int CODE_THREE_AUTH = 3;

        /**
         *认证码 4
         */
        public static final int CODE_FOUR_AUTH = 4;
    }

    /**
     * AuthParams
     */
    public static class AuthParams {
        /**
         * clientVersion
         */
        public static final String CLIENT_VERSION_KEY = "clientVersion";
        /**
         * scope
         */
        public static final String SCOPE_KEY = "scope";
        /**
         * clientBinder
         */
        public static final String CLIENT_BINDER_KEY = "clientBinder";
    }
}
