/*
 * Formats dates and times for display. It builds relative labels from the gap between a
 * "yyyy-MM-dd HH:mm:ss" string and now, formats epoch millis with fixed patterns, and maps a clock
 * hour to one of twelve two-hour periods. getShichenName and getShichenIndex read the hour through
 * the shared HOUR_FORMAT and pass it to hourToShichenIndex. Its result indexes the parallel arrays
 * SHICHEN_NAMES and SHICHEN_RANGES, where index 0 wraps past midnight. Parsing and formatting use
 * the default time zone.
 */
package app.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {
    //时辰名称
    public static final String[] SHICHEN_NAMES = new String[]{"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    //时分范围
    public static final String[] SHICHEN_RANGES = new String[]{"23:00-00:59", "01:00-02:59", "03:00-04:59", "05:00-06:59", "07:00-08:59", "09:00-10:59", "11:00-12:59", "13:00-14:59", "15:00-16:59", "17:00-18:59", "19:00-20:59", "21:00-22:59"};
    /**
     * Gives the 24-hour clock hour as two digits; parseInt turns "07" into 7 for
     * hourToShichenIndex.
     */
    public static final SimpleDateFormat HOUR_FORMAT = new SimpleDateFormat("HH", Locale.CHINA);
    /**
     * Not final, so any caller can replace the pattern that formatTime uses.
     */
    public static SimpleDateFormat TIME_FORMAT = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    /**
     * Fixed 24-hour day in milliseconds; day counts below are whole multiples of it, not calendar
     * days.
     */
    public static final long MILLIS_PER_DAY = 86400000L;

    /**
     * 格式化时间,将时间格式化为刚刚，几分钟前，几小时前，几天前等
     */
    public static String formatTimeAgo(String dataStr) {
        try {
            // The input is read as local time in the default time zone.
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            Date datePost = sim.parse(dataStr);
            Date nowDate = new Date();
            // Elapsed milliseconds. A future date makes this negative, so every unit is zero or
            // less and the result is the just-now label.
            long l = nowDate.getTime() - datePost.getTime();
            // Each unit is the remainder after the larger ones: 1 day 3 h 20 min gives day=1,
            // hour=3, min=20, and only the largest nonzero unit is shown.
            long day = l / (24 * 60 * 60 * 1000);
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            StringBuffer sb = new StringBuffer();
            if (day > 0) {
                sb.append(day + "天前");
            } else {
                if (hour > 0) {
                    sb.append(hour + "小时前");
                } else {
                    if (min > 0) {
                        // Up to 5 minutes still counts as just now; 6 minutes shows as 6 minutes
                        // ago.
                        if (min > 5) {
                            sb.append(min + "分钟前");
                        } else {
                            sb.append("刚刚");
                        }
                    } else {
                        sb.append("刚刚");
                    }

                }

            }
            return sb.toString();
        } catch (ParseException e) {
            System.out.println("时间格式化出错：" + dataStr);
            return dataStr;
        }
    }

    /**
     * 格式化时间 如：12
     */
    public static String formatDay(long dataStr) {
        SimpleDateFormat sim = new SimpleDateFormat("d", Locale.CHINA);
        // format(Object) takes the boxed long as epoch milliseconds.
        return sim.format(dataStr);
    }

    /**
     * 格式化时间 如：12月，星期一
     */
    public static String formatMonthWeek(long dataStr) {
        SimpleDateFormat sim = new SimpleDateFormat("M月，E", Locale.CHINA);
        return sim.format(dataStr);
    }

    /**
     * 格式化时间 如：2018.12.1
     */
    public static String formatDate(long dataStr) {
        SimpleDateFormat sim = new SimpleDateFormat("yyyy.M.d", Locale.CHINA);
        return sim.format(dataStr);
    }

    /**
     * 格式化时间 如 11:12:30
     */
    public static String formatTime(long dataStr) {

        return TIME_FORMAT.format(dataStr);
    }

    /**
     * 格式化时间 如 12月3日
     */
    public static String formatMonthDay(long dataStr) {
        SimpleDateFormat sim = new SimpleDateFormat("M月d日", Locale.CHINA);
        return sim.format(dataStr);
    }

    /**
     * 格式化一个时间返回对应的时辰信息如：子时
     */
    public static String getShichenName(long dataStr) {
        // Uses the hour in the default time zone: 14:30 gives 14, which maps to index 7, and that
        // entry's name gets the suffix.
        int hour = Integer.parseInt(HOUR_FORMAT.format(dataStr));
        int shichenIndex = hourToShichenIndex(hour);
        return SHICHEN_NAMES[shichenIndex] + "时";
    }


    /**
     * 格式化一个时间返回对应的时辰下标
     */
    public static int getShichenIndex(long dataStr) {
        int hour = Integer.parseInt(HOUR_FORMAT.format(dataStr));
        return hourToShichenIndex(hour);
    }

    /**
     * 根据时辰index 获取时间段
     */
    public static String getShichenRange(int index) {
        // Indexes of 12 and above return an empty string.
        if (index < SHICHEN_RANGES.length) {
            return SHICHEN_RANGES[index];
        }
        return "";
    }

    /**
     * 将时间字符串格式化成，可读性比较高的字符串像:
     * 刚刚，分钟前，小时前，昨天，年.月.日等
     */
    public static String formatRelativeTime(String dataStr) {

        try {
            SimpleDateFormat sim = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            SimpleDateFormat aimSdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
            Date datePost = sim.parse(dataStr);
            Date nowDate = new Date();
            long l = nowDate.getTime() - datePost.getTime();
            long day = l / MILLIS_PER_DAY;
            long hour = (l / (60 * 60 * 1000) - day * 24);
            long min = ((l / (60 * 1000)) - day * 24 * 60 - hour * 60);
            StringBuffer sb = new StringBuffer();
            // Two or more whole days back shows the date as yyyy.MM.dd. Exactly one whole day, 24
            // to 47 hours, shows yesterday rather than the calendar day.
            if (day > 1) {
                sb.append(aimSdf.format(datePost));
            } else {
                if (day == 1) {
                    sb.append("昨天");
                } else {

                    if (hour > 0) {
                        sb.append(hour + "小时前");
                    } else {
                        if (min > 0) {
                            // Minutes are bucketed: 1 to 10 shows just now, 11 to 30 shows the
                            // count, and 31 to 59 is capped at the 30-minute label.
                            if (min > 30) {
                                sb.append("30分钟前");
                            } else {
                                if (min > 10) {
                                    sb.append(min + "分钟前");
                                } else {
                                    sb.append("刚刚");
                                }
                            }


                        } else {
                            sb.append("刚刚");
                        }

                    }
                }
            }
            return sb.toString();
        } catch (ParseException e) {
            System.out.println("时间格式化出错：" + dataStr);
            return dataStr;
        }
    }


    /**
     * 格式:2017-09-10 23:58:00
     */
    public static String currentDateTime() {
        Date now = new Date();
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(now);

    }


    /**
     * @param time :yyyy-MM-dd
     */
    public static long parseDateToMillis(String time) {
        // Returns midnight of the date in the default time zone. A parse failure prints the stack
        // trace and returns 0.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

        Date parse = null;
        try {
            parse = dateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long recordTime = 0;
        if (parse != null) {
            recordTime = parse.getTime();
        }


        return recordTime;
    }


    /**
     * 格式化时间为：2018年11月
     */
    public static String formatYearMonth(long time) {
        return new SimpleDateFormat("yyyy年M月", Locale.CHINA).format(time);
    }

    /**
     * 判断是否为同一天
     */
    public static boolean isSameDay(long day, long dayTofind) {
        // Integer division counts whole days since the epoch, with the boundary at UTC midnight.
        // In UTC+8, for example, the bucket changes at 08:00 local time.
        long div1 = day / MILLIS_PER_DAY;
        long div2 = dayTofind / MILLIS_PER_DAY;
        return div1 == div2;
    }


    public static int hourToShichenIndex(int hour) {
        int index;
        // Each index covers two hours starting at 23:00: 23 and 0 give 0, 1–2 give 1, and so on up
        // to 19–20 giving 10. The default returns 11 for 21, 22 and any value outside 0–23.
        switch (hour) {
            case 0:
            case 23:
                index = 0;
                return index;
            case 1:
            case 2:
                index = 1;
                return index;
            case 3:
            case 4:
                index = 2;
                return index;
            case 5:
            case 6:
                index = 3;
                return index;
            case 7:
            case 8:
                index = 4;
                return index;
            case 9:
            case 10:
                index = 5;
                return index;
            case 11:
            case 12:
                index = 6;
                return index;
            case 13:
            case 14:
                index = 7;
                return index;
            case 15:
            case 16:
                index = 8;
                return index;
            case 17:
            case 18:
                index = 9;
                return index;
            case 19:
            case 20:
                index = 10;
                return index;
            default:
                index = 11;
                return index;
        }
    }
}
