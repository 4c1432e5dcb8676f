package constants;

/**
 * 事件码
 */
public class EventCodes {
    /**
     * EVENT_SIX
     */
    public static final int EVENT_SIX = 6;

    /**
     * EVENT_SEVEN
     */
    public static final int EVENT_SEVEN = 7;

    /**
     * EVENT_EIGHT
     */
    public static final int EVENT_EIGHT = 8;

    /**
     * EVENT_NINE
     */
    public static final int EVENT_NINE = 9;

    /**
     * EVENT_TEN
     */
    public static final int EVENT_TEN = 10;

    /**
     * EVENT_ELEVEN
     */
    public static final int EVENT_ELEVEN = 11;

    /**
     * EVENT_TWELVE
     */
    public static final int EVENT_TWELVE = 12;

    /**
     * EVENT_THIRTEEN
     */
    public static final int EVENT_THIRTEEN = 13;
}
