package constants;

/**
 * 错误码类
 */
public class ResultCode {
    /**
     * 缺省值。
     */
    public static final int NOT_SET = -1;
}
