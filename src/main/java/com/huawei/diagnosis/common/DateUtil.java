package com.huawei.diagnosis.common;

import com.huawei.diagnosis.commonutil.NullUtil;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeFormatterBuilder;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.logging.Logger;

/**
 * Date utilities
 */
public class DateUtil {
    public static final String TAG = "DateUtil";
    /**
     * Has no final digit, so contains() matches any text holding "00:00:00" through "00:00:09".
     */
    public static final String TIME_ZERO = "00:00:0";
    public static final String TIME_24 = "24:00:00";
    public static final String FORMAT_DATE2 = "yyyyMMdd";
    public static final String FORMAT_TIME3 = FORMAT_DATE2 + " HH:mm:ss";
    private static final long ONE_SECOND_TO_MILLISECOND = 1000;
    /**
     * One day in milliseconds, despite the name: 60 * 60 * 24 * 1000 = 86,400,000.
     */
    public static final long MILLISECOND = 60 * 60 * 24 * ONE_SECOND_TO_MILLISECOND;
    public static final String FORMAT_DATE = "yyyy-MM-dd";
    public static final String FORMAT_TIME_LONG = FORMAT_DATE + " HH:mm:ss";
    public static final String FORMAT_SHOW_DATE = "yyyy/MM/dd";
    public static final String FORMAT_SHOW_TIME = FORMAT_SHOW_DATE + " HH:mm:ss";
    public static final String FORMAT_TIME1 = "yyyyMMddHH";
    public static final String FORMAT_TIME2 = "yyyyMMddHHmmss";
    private static final int TIME_SIZE_THREE = 3;
    private static final int HOUR_TO_MINIS = 60;
    private static final int NINIS_TO_SECOND = 60;
    public static final int HOUR_TO_SECOND = HOUR_TO_MINIS * NINIS_TO_SECOND;
    public static final int HOURTOMILLISECOND = HOUR_TO_SECOND * 1000;
    /**
     * Offsets into a FORMAT_TIME_LONG string: DATE_END_IDX 10 ends the date part, START_IDX1 11
     * starts HH, HOUR_END_IDX 13 ends it, and TIME_END_IDX 16 ends mm. DATE_END_IDX2 8 is the
     * length of FORMAT_DATE2.
     */
    public static final int START_IDX1 = 11;
    public static final int START_IDX = 5;
    public static final int HOUR_END_ITX = 2;
    public static final int START_IDX2 = START_IDX - 1;
    public static final int HOUR_END_IDX2 = 11;
    public static final int HOUR_END_IDX = START_IDX1 + HOUR_END_ITX;
    public static final int DATE_END_IDX2 = START_IDX1 - 3;
    public static final int DATE_END_IDX = START_IDX1 - 1;
    public static final int TIME_END_IDX = HOUR_END_IDX + HOUR_END_ITX + 1;
    private static final String EMPTY_STR = "";
    private static final Logger logger = Logger.getLogger(TAG);
    private static final long ONE_MINIS_TO_SECOND = 60;
    private static final int INDEX_SECOND = 2;
    private static final String TIME_UNITS = "h|min|s";
    private static final String HOUR_UNITS = "h";
    private static final String MINIS_UNITS = "min";
    private static final String SECOND_UNITS = "s";
    private static final int TIME_INITIAL_COUNT = -1;
    private static final int WEEK_TO_DAYS = 7;
    private static final long ONE_DAY_TO_HOUR = 24;
    private static final long ONE_HOUR_TO_MINIS = 60;
    private static final int ONE_HOUR_TO_SECOND = HOUR_TO_MINIS * NINIS_TO_SECOND;
    private static final int ARRAY_LIST_INITIAL_SIZE = 10;
    private static final long LONG_TIME_BITS_BY_S = 10;
    private static final int DEFAULT_YEAR = 1970;
    private static final int DEFAULT_MONTH = 1;
    private static final int DEFAULT_HOUR = 0;
    private static final int TIME_STRING_LEN = 14;
    private static final int TIME_THREE_SECOND = 3000;
    private static final String SPACE = " ";
    private static final String SEMICOLON = ";";
    private static final int TIME_SIZE_DOUBLE = 2;

    private DateUtil() {
    }

    /**
     * Determine whether one date-time is after other one.
     * The format of date-time is "yyyy-MM-dd HH:mm:ss".
     *
     * @param startDateTime the date-time
     * @param endDateTime   the date-time to compare
     * @return true if the date-time is after the date-time to compare, otherwise false
     */
    public static boolean isAfter(String startDateTime, String endDateTime) {
        return isAfter(startDateTime, endDateTime, FORMAT_TIME_LONG);
    }

    /**
     * judge two time
     *
     * @param strDateTime1
     * @param strDateTime2
     * @param format
     * @return true:startTime is after endTime false: endTime is after startTime or false
     */
    public static boolean isAfter(String strDateTime1, String strDateTime2, String format) {
        // Both strings must match the same format. If either fails to parse, the result is false,
        // so false does not prove the first is not later. Equal times also give false.
        LocalDateTime dateTime1 = stringToLocalDateTime(strDateTime1, format);
        LocalDateTime dateTime2 = stringToLocalDateTime(strDateTime2, format);
        if (dateTime1 == null || dateTime2 == null) {
            return false;
        }
        return dateTime1.isAfter(dateTime2);
    }

    public static int compareDate(Date startDate, Date endDate) {
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        c1.setTime(startDate);
        c2.setTime(endDate);
        return c1.compareTo(c2);
    }

    /**
     * judge time is current time
     *
     * @param strDateTime
     * @return true: current time false: not current time or false
     */
    public static boolean isToday(String strDateTime) {
        // Compares calendar dates in the system default zone. The input must be in
        // FORMAT_TIME_LONG, or the result is false.
        LocalDate today = LocalDate.from(LocalDateTime.now());
        LocalDateTime dateTime = stringToLocalDateTime(strDateTime);
        if (dateTime == null) {
            return false;
        }
        LocalDate from = LocalDate.from(dateTime);
        return today.isEqual(from);
    }

    /**
     * Get current date-time with format of "yyyy-MM-dd HH:mm:ss" in string.
     *
     * @return current date-time with format of "yyyy-MM-dd HH:mm:ss" in string
     */
    public static String getCurrentDateString() {
        return getCurrentDateString(FORMAT_TIME_LONG);
    }

    /**
     * Get current date-time and format it.
     *
     * @param strFormat format pattern
     * @return current date-time formatted in a string according to the given pattern
     */
    public static String getCurrentDateString(String strFormat) {
        LocalDateTime currentTime = LocalDateTime.now();
        return ldtToString(currentTime, strFormat);
    }

    /**
     * Get date string from millisecond
     *
     * @param longTime the time in millisecond
     * @return the date string in {@link #FORMAT_TIME_LONG}
     */
    public static String getDateString(long longTime) {
        return getDateString(longTime, FORMAT_TIME_LONG);
    }

    /**
     * Get date string from millisecond and then format it
     *
     * @param longTime  the time in millisecond
     * @param strFormat the format of the returned string
     * @return the date string formatted with strFormat pattern
     */
    public static String getDateString(long longTime, String strFormat) {
        // Values of at most 10 characters are taken as seconds: 1,700,000,000 becomes
        // 1,700,000,000,000 ms. Millisecond values below 10^10 and negative values are scaled too.
        String longStr = longTime + "";
        if (longStr.length() <= LONG_TIME_BITS_BY_S) {
            longTime = longTime * ONE_SECOND_TO_MILLISECOND;
        }
        // A negative value yields null here, and ldtToString then returns "".
        LocalDateTime dateTime = getDateTimeFromMillis(longTime);
        return ldtToString(dateTime, strFormat);
    }

    /**
     * Determine if one date-time is at least certain hours after the other date-time
     *
     * @param strDateTime1 first date-time
     * @param strDateTime2 second date-time
     * @param hours        hours difference
     * @return true if second date-time is more than hours after first date-time
     */
    public static boolean isAfterCertainHours(String strDateTime1, String strDateTime2,
                                              long hours) {
        LocalDateTime localDateTime1 = stringToLocalDateTime(strDateTime1, FORMAT_TIME_LONG);
        LocalDateTime localDateTime2 = stringToLocalDateTime(strDateTime2, FORMAT_TIME_LONG);
        if (localDateTime1 == null || localDateTime2 == null) {
            return false;
        }
        // Strict comparison: exactly "hours" later gives false, and a parse failure also gives
        // false.
        return localDateTime2.isAfter(localDateTime1.plusHours(hours));
    }

    /**
     * Get a date time string which is add a certain offset to the given date-time. The returned
     * date-time str format is "yyyy-MM-dd HH:mm:ss"
     *
     * @param strDateTime given date-time str
     * @param seconds     offset to be added, in milliseconds
     * @return new date-time str after the added another date-time
     */
    public static String getDateStringAfterCertainSecond(String strDateTime, long seconds) {
        Date given = stringToDate(strDateTime);
        if (given == null) {
            return EMPTY_STR;
        }
        // The offset is added to epoch milliseconds unchanged, so three seconds means passing
        // 3000.
        return dateToString(new Date(given.getTime() + seconds));
    }

    /**
     * Get a date time string which is after three second of the given date-time
     *
     * @param strDateTime given date-time str
     * @return new date-time str after "strDatetime" 3 second
     */
    public static String getDateStringAfterThreeSecond(String strDateTime) {
        Date given = stringToDate(strDateTime);
        if (given == null) {
            return EMPTY_STR;
        }
        // TIME_THREE_SECOND is 3000 ms.
        return dateToString(new Date(given.getTime() + TIME_THREE_SECOND));
    }

    /**
     * Get the date time of ago days from current date time with format of "yyyy-MM-dd HH:mm:ss".
     *
     * @param daysAgo how many days ago from current date time
     * @return the date time of ago days from current date time
     */
    public static String getDaysAgo(int daysAgo) {
        return getDaysAgo(daysAgo, FORMAT_TIME_LONG);
    }

    /**
     * Get the date time of ago days from current date time
     *
     * @param daysAgo  how many days ago from current date time
     * @param pattern  date-time format
     * @return the date time of ago days from current date time
     */
    public static String getDaysAgo(int daysAgo, String pattern) {
        Date currentDate = new Date(System.currentTimeMillis());
        // int * long widens to long before multiplying, so large daysAgo does not overflow int.
        // Whole 24-hour blocks are subtracted, so across a daylight-saving change the wall-clock
        // hour can shift. A negative daysAgo moves forward.
        return dateToString(new Date(currentDate.getTime() - daysAgo * MILLISECOND), pattern);
    }

    public static Date getDaysAgoDate(int daysAgo) {
        Date currentDate = new Date(System.currentTimeMillis());
        return new Date(currentDate.getTime() - daysAgo * MILLISECOND);
    }

    public static String getDaysAgoStart(int daysAgo, String pattern) {
        // Unlike getDaysAgo, this counts calendar days and lands on local midnight.
        LocalDateTime currentDate = LocalDate.now().minusDays(daysAgo).atStartOfDay();
        return ldtToString(currentDate, pattern);
    }

    /**
     * Get the date-time (with day precision) of ago days from given date-time, with pattern of
     * "yyyyMMdd HH:mm:ss"
     *
     * @param daysAgo          how many days ago
     * @param givenDateTimeStr given date-time with format "yyyyMMdd HH:mm:ss"
     * @return the date-time (with day precision) of ago days from given date-time,
     * with pattern of "yyyyMMdd HH:mm:ss"
     */
    public static String getDateBefore(int daysAgo, String givenDateTimeStr) {
        return getDateBefore(daysAgo, givenDateTimeStr, FORMAT_TIME3);
    }

    /**
     * Get the date-time (with day precision) of ago days from given date-time string
     *
     * @param daysAgo          how many days ago
     * @param givenDateTimeStr given date-time string
     * @param pattern          pattern string of the givenDateTimeStr
     * @return the date-time (with day precision) of ago days from given date-time,
     * formatted with given pattern
     */
    public static String getDateBefore(int daysAgo, String givenDateTimeStr, String pattern) {
        // A negative daysAgo returns "" instead of moving forward.
        if (NullUtil.isNull(givenDateTimeStr) || daysAgo < 0 ||
                NullUtil.isNull(pattern)) {
            return EMPTY_STR;
        }
        LocalDateTime time = stringToLocalDateTime(givenDateTimeStr, pattern);
        if (time == null) {
            logger.warning("getDateBefore: localDateTime is null.");
            return EMPTY_STR;
        }
        // The time of day is dropped to 00:00:00, and the result reuses the input pattern.
        return ldtToString(LocalDate.from(time).minusDays(daysAgo).atStartOfDay(),
                pattern);
    }

    /**
     * Format Date-Time
     *
     * @param date         Date object to be formatted
     * @param outputFormat output date-time format
     * @return formatted date-time
     */
    public static String dateToString(Date date, String outputFormat) {
        if (NullUtil.isNull(date) || NullUtil.isNull(outputFormat)) {
            return EMPTY_STR;
        }
        try {
            Instant instant = date.toInstant();
            // Renders in the system default zone, the inverse of stringToDate.
            ZoneId zone = ZoneId.systemDefault();
            LocalDateTime localDateTime = LocalDateTime.ofInstant(instant, zone);
            return localDateTime.format(DateTimeFormatter.ofPattern(outputFormat));
        } catch (DateTimeException e) {
            logger.warning("dateToString [dateToString] DateTimeException");
        }
        return EMPTY_STR;
    }

    public static String dateToString(Date date) {
        return dateToString(date, FORMAT_TIME_LONG);
    }

    public static Date stringToDate(String src) {
        return stringToDate(src, FORMAT_TIME_LONG);
    }

    public static Date stringToDate(String src, String format) {
        if (NullUtil.isNull(src) || NullUtil.isNull(format)) {
            return null;
        }
        try {
            LocalDateTime dateTime = stringToLocalDateTime(src, format);
            if (dateTime == null) {
                logger.warning("stringToDate: localDateTime is null.");
                return null;
            }
            ZonedDateTime zonedDateTime = dateTime.atZone(ZoneId.systemDefault());
            return Date.from(zonedDateTime.toInstant());
        } catch (DateTimeException e) {
            logger.warning("[stringToDate] DateTimeException");
        }
        return null;
    }

    public static Date addDay(Date dt, int addDayNum) {
        if (dt == null) {
            return null;
        }
        GregorianCalendar currentDay = new GregorianCalendar();
        try {
            currentDay.setTime(dt);
            // Adds calendar days in the default zone. An exception from the calendar yields null.
            currentDay.add(GregorianCalendar.DATE, addDayNum);
            return currentDay.getTime();
        } catch (IllegalArgumentException exception) {
            return null;
        }
    }

    public static String formatDate(String src, String inputFormat, String outputFormat) {
        if (NullUtil.isNull(src) || NullUtil.isNull(inputFormat)
                || NullUtil.isNull(outputFormat)) {
            return EMPTY_STR;
        }
        try {
            DateTimeFormatter inputFm = getDateTimeFormatter(inputFormat);
            DateTimeFormatter outputFm = getDateTimeFormatter(outputFormat);
            // Fields missing from inputFormat take the builder defaults, so the output may ask for
            // time fields the input lacks. A "yyyyMMdd" input then shows 00:00:00.
            return outputFm.format(inputFm.parse(src));
        } catch (DateTimeParseException e) {
            logger.warning("[formatDate] occur parse occur.");
        } catch (IllegalArgumentException e) {
            logger.warning("[formatDate] illegal argument error.");
        }
        return EMPTY_STR;
    }

    /**
     * change date format "yyyyMMddHHmmss" into "Timestamp"
     *
     * @param src dateTime
     * @return timestamp
     */
    public static long dateStr2Lng(String src) {
        return dateStr2Lng(src, FORMAT_TIME2);
    }

    /**
     * change date string with the given format into "Timestamp"
     *
     * @param src    dateTime
     * @param format format of the dateTime
     * @return timestamp
     */
    public static long dateStr2Lng(String src, String format) {
        // Only one trailing semicolon is removed.
        if (src.endsWith(SEMICOLON)) {
            logger.warning("datetime str ends with semicolon");
            src = src.substring(0, src.length() - 1);
        }
        LocalDateTime local = stringToLocalDateTime(src, format);
        if (local == null) {
            logger.warning("dateStr2Lng: localDateTime is null.");
            // 0 is also the epoch, so callers cannot tell it from a real midnight-at-epoch value.
            return 0;
        }
        ZonedDateTime zdt = ZonedDateTime.of(local, ZoneId.systemDefault());
        return zdt.toInstant().toEpochMilli();
    }

    /**
     * change date millis to pattern "strPattern"
     */
    public static String dateLng2Str(long date, String strPattern) {
        if (NullUtil.isNull(strPattern)) {
            return "";
        }

        String strRet = "";
        try {
            // Sub-second millis are truncated. The offset is the one in force at "date" in the
            // system default zone.
            LocalDateTime localDateTime = LocalDateTime.ofInstant(Instant.ofEpochSecond(date / 1000),
                    ZoneId.systemDefault());
            // 0 is treated as "no time" and gives "".
            if (date != 0) {
                strRet = localDateTime.format(DateTimeFormatter.ofPattern(strPattern));
            }
        } catch (NumberFormatException e) {
            logger.warning("dateLng2Str [dateLongToStr] NumberFormatException");
        } catch (DateTimeException e) {
            logger.warning("dateLng2Str [dateLongToStr] DateTimeException");
        }

        return strRet;
    }

    /**
     * Return the day differences between two date-times.
     *
     * @param laterTimeStr the later date-time string
     * @param eldTimeStr   the eldTime date-time string
     * @param pattern      the pattern of the data time string
     * @return day differences between two date-times
     */
    public static int getDayDiff(String laterTimeStr, String eldTimeStr, String pattern) {
        long laterTimeLong = DateUtil.dateStr2Lng(laterTimeStr, pattern);
        long elderTimeLong = DateUtil.dateStr2Lng(eldTimeStr, pattern);
        return getDayDiff(laterTimeLong, elderTimeLong);
    }

    /**
     * Return the day differences between two given date-times, in millis.
     *
     * @param laterTime the later date-time in millis
     * @param eldTime   the eldTime date-time in millis
     * @return day differences between two date-times
     */
    public static int getDayDiff(long laterTime, long eldTime) {
        // Fixed 24-hour days with truncation toward zero: 47 hours gives 1, and -47 hours gives
        // -1. Callers passing dateStr2Lng output get 0 for failed parses.
        return (int)((laterTime - eldTime) / MILLISECOND);
    }

    /**
     * Determine of the later date-time is after certain days from the eldTime date-times
     *
     * @param laterDateMillisTime the later date-time in millisecond
     * @param elderDateMillisTime the eldTime date-time in millisecond
     * @param certainDays         certain days
     * @return true if the later date-time is bigger than eldTime date-time and between the
     * specified days
     */
    public static boolean isAfterInCertainDays(long laterDateMillisTime, long elderDateMillisTime,
                                               int certainDays) {
        int dayDiff = getDayDiff(laterDateMillisTime, elderDateMillisTime);
        // Inclusive on both ends. Because of truncation, a later time up to just under one day
        // before the elder one still gives 0 and returns true.
        return dayDiff <= certainDays && dayDiff >= 0;
    }

    /**
     * Convert seconds to rounded hours.
     *
     * @param seconds the seconds to be converted
     * @return the hours
     */
    public static String secondToHour(int seconds) {
        // HOUR_TO_SECOND is 3600, so 5400 seconds is 1.5 before rounding.
        return Utils.roundNumber(seconds / (double) HOUR_TO_SECOND) + EMPTY_STR;
    }

    /**
     * change millis second to rounded hour
     *
     * @param millis
     * @return the hour
     */
    public static String millisecondToHour(int millis) {
        // HOURTOMILLISECOND is 3,600,000, well within int range.
        return Utils.roundNumber(millis / (double) HOURTOMILLISECOND) + EMPTY_STR;
    }

    /**
     * change  time String from zero point to twenty-four
     *
     * @param time
     * @param pattern
     * @return time String from zero point to twenty-four
     */
    public static String zeroTo24(String time, String pattern) {
        String utcFrom24Time = "";
        // 19 is the length of a FORMAT_TIME_LONG string.
        if (time == null || time.length() < 19 || !time.contains(TIME_ZERO)) {
            return utcFrom24Time;
        }
        // Moves a midnight timestamp back one day and writes it as 24:00:00, keeping only the
        // first 10 characters of the date. The pattern must therefore put the date there, as
        // FORMAT_TIME_LONG does.
        String utcEnd24Time = DateUtil.dateToString(DateUtil.addDay(stringToDate(time, pattern),
                TIME_INITIAL_COUNT), pattern);
        // A failed parse gives "" here, and the method then returns "".
        if (utcEnd24Time.length() >= DATE_END_IDX) {
            utcEnd24Time = utcEnd24Time.substring(0, DateUtil.DATE_END_IDX);
            utcFrom24Time = utcEnd24Time + SPACE + TIME_24;
        }
        return utcFrom24Time;
    }

    /**
     * isWindowsDate
     *
     * @param strTimeFormat time
     * @return true : windows false : not windows or false
     */
    public static boolean isWindowsDate(String strTimeFormat) {
        // 14 is the length of FORMAT_TIME2 ("yyyyMMddHHmmss"). Only the length is checked, not the
        // characters.
        return strTimeFormat.length() == TIME_STRING_LEN;
    }

    private static void getTime(long longTime, List<Long> timeList, int integer) {
        Long remainder = 0L;
        Long quotient = 0L;
        if (longTime <= 0) {
            return;
        }
        remainder = longTime % ONE_MINIS_TO_SECOND;
        timeList.add(remainder);
        quotient = longTime / ONE_MINIS_TO_SECOND;
        if (integer == INDEX_SECOND) {
            if (quotient > 0) {
                timeList.add(quotient);
            }
            return;
        }
        getTime(quotient, timeList, ++integer);
    }

    /**
     * convert LocalDateTime to string
     *
     * @param dateTime
     * @return time String
     */
    public static String ldtToString(LocalDateTime dateTime) {
        return ldtToString(dateTime, FORMAT_TIME_LONG);
    }

    /**
     * convert LocalDateTime to string
     *
     * @param dateTime input date time
     * @param format   date time format
     * @return date time String
     */
    public static String ldtToString(LocalDateTime dateTime, String format) {
        if (dateTime == null || NullUtil.isNull(format)) {
            // A null date-time or empty format gives "" rather than throwing.
            return EMPTY_STR;
        }
        try {
            DateTimeFormatter formatter = DateTimeFormatter.ofPattern(format, Locale.getDefault());
            return formatter.format(dateTime);
        } catch (DateTimeParseException e) {
            logger.warning("ldtToString [ldtToString] occur parse error.");
        } catch (IllegalArgumentException e) {
            logger.warning("ldtToString [ldtToString] occur illegal argument error.");
        }
        return EMPTY_STR;
    }

    public static LocalDateTime stringToLocalDateTime(String dateTimeStr) {
        return stringToLocalDateTime(dateTimeStr, FORMAT_TIME_LONG);
    }

    /**
     * convert timestamp dateTime to LocalDateTime
     */
    public static LocalDateTime getDateTimeFromMillis(long millis) {
        // Negative input returns null, and callers that format the result return "".
        if (millis < 0) {
            logger.warning("Invalid input!");
            return null;
        }
        return Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDateTime();
    }

    /**
     * convert string dateTime to LocalDateTime
     *
     * @param dateTimeStr string date time
     * @param format      input date time format
     * @return LocalDateTime date
     */
    public static LocalDateTime stringToLocalDateTime(String dateTimeStr, String format) {
        // Returns null for empty input and for parse failures, so callers must null-check.
        if (NullUtil.isNull(dateTimeStr) || NullUtil.isNull(format)) {
            return null;
        }
        try {
            DateTimeFormatter formatter = getDateTimeFormatter(format);
            // Fields absent from the pattern are filled by getDateTimeFormatter. A date-only
            // pattern parses to midnight, and a time-only pattern to DEFAULT_YEAR, first month,
            // first day.
            return LocalDateTime.parse(dateTimeStr, formatter);
        } catch (DateTimeParseException e) {
            logger.warning("DateTimeParseException");
        }
        return null;
    }

    private static DateTimeFormatter getDateTimeFormatter(final String format) {
        // The defaults apply only to fields the pattern does not supply. YEAR_OF_ERA matches the
        // "yyyy" letters used by this class's patterns. DAY_OF_MONTH reuses DEFAULT_MONTH, whose
        // value 1 is also the first day.
        return new DateTimeFormatterBuilder().appendPattern(format)
                .parseDefaulting(ChronoField.YEAR_OF_ERA, DEFAULT_YEAR)
                .parseDefaulting(ChronoField.MONTH_OF_YEAR, DEFAULT_MONTH)
                .parseDefaulting(ChronoField.DAY_OF_MONTH, DEFAULT_MONTH)
                .parseDefaulting(ChronoField.HOUR_OF_DAY, DEFAULT_HOUR)
                .parseDefaulting(ChronoField.MINUTE_OF_HOUR, DEFAULT_HOUR)
                .parseDefaulting(ChronoField.SECOND_OF_MINUTE, DEFAULT_HOUR)
                .parseDefaulting(ChronoField.MILLI_OF_SECOND, DEFAULT_HOUR)
                .toFormatter().withLocale(Locale.getDefault());
    }
}
