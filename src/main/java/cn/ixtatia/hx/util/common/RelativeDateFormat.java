/*
 * Turns date strings and millisecond timestamps into short relative labels such as "5分钟前", "昨天" or
 * "MM-dd". The private parse reads the "yyyy-MM-dd HH:m:s" pattern and falls back to the current
 * time on empty or unreadable input; other methods parse "yyyy-MM-dd HH:mm" or "yyyy-MM-dd"
 * themselves and return false, "" or 0 on failure. Most comparisons are made against midnight
 * today, and sometimes midnight yesterday, built with the default-zone Calendar. Durations use
 * fixed lengths: a day is 24 hours, a month 30 days and a year 12 such months.
 */
package cn.ixtatia.hx.util.common;

import android.text.TextUtils;

import cn.ixtatia.hx.util.Debug;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RelativeDateFormat {
  /**
   * ONE_DAY is 86,400,000 ms; the other durations below are built the same way.
   */
  private static final long ONE_DAY = 24L * 3600L * 1000L;

  private static final long ONE_HOUR = 3600L * 1000L;
  private static final long ONE_MINUTE = 60L * 1000L;

  private static final long ONE_SECOND = 1000L;
  /**
   * Suffixes placed after a count, e.g. 5 + ONE_MINUTE_AGO gives "5分钟前".
   */
  private static final String ONE_SECOND_AGO = "秒前";
  private static final String ONE_MINUTE_AGO = "分钟前";
  private static final String ONE_HOUR_AGO = "小时前";
  private static final String ONE_DAY_AGO = "天前";
  private static final String ONE_MONTH_AGO = "月前";
  private static final String ONE_YEAR_AGO = "年前";
  private static final long ONE_WEEK = 7L * 24L * 3600L * 1000L;
  /**
   * A month is fixed at 30 days (2,592,000,000 ms); toMonths uses the same length.
   */
  private static final long ONE_MONTH = 30L * 24L * 3600L * 1000L;

  /**
   * Ten minutes, i.e. 600,000 ms.
   */
  private static final long SHORT_REFRESH_TIME = 10L * 60L * 1000L;

  public static void main(String[] args) throws ParseException {
    String oldTime = "2013-11-11 18:35:35";
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
    Date date = format.parse(oldTime);

  }

  /**
   * 是否需要刷新.距离最新的上一次刷新大于一定时间，则刷新数据
   */
  public static boolean needToRefreshDataShort( long lastTime) {
    // True once at least ten minutes have passed; a lastTime of 0 gives true, and a lastTime in
    // the future gives a negative difference and so false.
    return System.currentTimeMillis() - lastTime >= SHORT_REFRESH_TIME;
  }

  /**
   * 日期转化
   */
  private static Date parse(String date) {
    // Null, empty or unparsable input returns the current time instead of failing. A single "m" or
    // "s" still accepts two-digit minutes and seconds when parsing.
    if (!TextUtils.isEmpty(date)) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
      try {
        return format.parse(date);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    return new Date();
  }

  /**
   * 获取当前的日期字符串
   */
  public static String getTimeString() {
    // Minutes and seconds are not zero-padded, so 09:05:03 prints as "09:5:3".
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:m:s");
    Date date = new Date();
    return format.format(date);
  }

  /**
   * Keeps only the "yyyy-MM-dd" part; bad input yields today's date through parse's fallback.
   */
  public static String removeHour(String date) {
    Date tmp = parse(date);
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    return format.format(tmp);
  }

  /**
   * 比较两个日期对应的天是不是一个意思
   */
  public static boolean areSameDay(String one, String two) {
    // Starts as true, so the result is true when either string is empty. Otherwise year, month and
    // day of month are compared in the default time zone.
    boolean result = true;
    if (!StringUtils.isEmpty(one) && !StringUtils.isEmpty(two)) {
      Date dateOne = parse(one);
      Date dateTwo = parse(two);
      Calendar calendarOne = Calendar.getInstance();
      calendarOne.setTime(dateOne);
      Calendar calendarTwo = Calendar.getInstance();
      calendarTwo.setTime(dateTwo);
      int yearDiff = calendarOne.get(Calendar.YEAR) - calendarTwo.get(Calendar.YEAR);
      int monthDiff = calendarOne.get(Calendar.MONTH) - calendarTwo.get(Calendar.MONTH);
      int dateDiff = calendarOne.get(Calendar.DATE) - calendarTwo.get(Calendar.DATE);
      result = yearDiff == 0 && monthDiff == 0 && dateDiff == 0;
    }

    return result;
  }

  /**
   * 距今天零点不到1天显示成昨天，否则显示月-日
   */
  public static String formatDate(String dateString) {
    Date targetDate = parse(dateString);
    Calendar calendar = Calendar.getInstance();
    // Re-setting year, month and day to their own values changes nothing. Only hours, minutes and
    // seconds are zeroed, and milliseconds keep the current value.
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);
    String result;
    long timeDiff = calendar.getTimeInMillis() - targetDate.getTime();
    // Any target at or after this midnight gives a negative difference, so it also lands here and
    // shows "昨天".
    if (timeDiff < ONE_DAY) {
      result = "昨天";
    } else {
      SimpleDateFormat format = new SimpleDateFormat("MM-dd");
      result = format.format(targetDate);
    }
    return result;
  }

  /**
   * 判断时间是不是今天
   */
  public static boolean isToDay(String datestr, String nowTime) {
    boolean result = false;
    try {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
      Date targetDate = null;
      if (datestr != null && !"".equals(datestr)) {
        result = true;
        try {
          targetDate = format.parse(datestr);
        } catch (ParseException e) {
          e.printStackTrace();
        }
        String[] tmp = nowTime.split(" ");
        String[] nowTemp = tmp[0].split("-");
        Calendar nowTimeC = Calendar.getInstance();
        String[] threadLastReportTimeTemp = datestr.split(" ")[0].split("-");
        Calendar imgReportTimeToday = Calendar.getInstance();
        imgReportTimeToday.set(Calendar.YEAR,Integer.parseInt(nowTemp[0]));
        imgReportTimeToday.set(Calendar.MONTH,Integer.parseInt(nowTemp[1]));
        imgReportTimeToday.set(Calendar.DAY_OF_MONTH, Integer.parseInt(nowTemp[2]));
        Debug.Log(nowTimeC.get(Calendar.YEAR)+"+"+nowTimeC.get(Calendar.MONTH)+nowTimeC.get(Calendar.DAY_OF_MONTH));
        imgReportTimeToday.set(Calendar.HOUR_OF_DAY, 0);
        imgReportTimeToday.set(Calendar.MINUTE, 0);
        imgReportTimeToday.set(Calendar.SECOND, 0);
        imgReportTimeToday.getTimeInMillis();
        Calendar imgReportTimeYesToday = Calendar.getInstance();
        imgReportTimeYesToday.set(Calendar.YEAR, nowTimeC.get(Calendar.YEAR));
        imgReportTimeYesToday.set(Calendar.MONTH, nowTimeC.get(Calendar.MONTH));
        imgReportTimeYesToday.set(Calendar.DAY_OF_MONTH, nowTimeC.get(Calendar.DAY_OF_MONTH)-1);
        imgReportTimeYesToday.set(Calendar.HOUR_OF_DAY, 0);
        imgReportTimeYesToday.set(Calendar.MINUTE, 0);
        imgReportTimeYesToday.set(Calendar.SECOND, 0);
        nowTimeC.setTime(targetDate);
        Debug.Log(Integer.parseInt(threadLastReportTimeTemp[0])+"=="+ Integer.parseInt(nowTemp[0])+"----" +
                Integer.parseInt(threadLastReportTimeTemp[1])+"=="+ Integer.parseInt(nowTemp[1])+"----" +
                Integer.parseInt(threadLastReportTimeTemp[2])+"=="+ Integer.parseInt(nowTemp[2]));
        // A mismatch in any of the three parts makes the result false.
        if(Integer.parseInt(threadLastReportTimeTemp[0])!=Integer.parseInt(nowTemp[0]) ||
                Integer.parseInt(threadLastReportTimeTemp[1])!=Integer.parseInt(nowTemp[1]) ||
                Integer.parseInt(threadLastReportTimeTemp[2])!=Integer.parseInt(nowTemp[2])){
          SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
          result = false;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
      result = false;
    }
    return result;
  }

  /**
   * True only when the parsed time is strictly after midnight today. A null, empty or unparsable
   * string gives false, and so does any earlier time; both inner branches give false.
   */
  public static boolean isToDay(String datestr) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date targetDate = null;
    boolean result;
    if (datestr != null && !"".equals(datestr)) {
      result = true;
      try {
        targetDate = format.parse(datestr);
      } catch (ParseException e) {
        e.printStackTrace();
        return false;
      }

      Calendar now = Calendar.getInstance();
      Calendar imgReportTimeToday = Calendar.getInstance();
      imgReportTimeToday.set(Calendar.YEAR, now.get(Calendar.YEAR));
      imgReportTimeToday.set(Calendar.MONTH, now.get(Calendar.MONTH));
      imgReportTimeToday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
      imgReportTimeToday.set(Calendar.HOUR_OF_DAY, 0);
      imgReportTimeToday.set(Calendar.MINUTE, 0);
      imgReportTimeToday.set(Calendar.SECOND, 0);
      imgReportTimeToday.getTimeInMillis();
      Calendar imgReportTimeYesToday = Calendar.getInstance();
      imgReportTimeYesToday.set(Calendar.YEAR, now.get(Calendar.YEAR));
      imgReportTimeYesToday.set(Calendar.MONTH, now.get(Calendar.MONTH));
      imgReportTimeYesToday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH)-1);
      imgReportTimeYesToday.set(Calendar.HOUR_OF_DAY, 0);
      imgReportTimeYesToday.set(Calendar.MINUTE, 0);
      imgReportTimeYesToday.set(Calendar.SECOND, 0);
      now.setTime(targetDate);
      if(now.after(imgReportTimeToday)){
        result = true;
      }else{
        if(now.before(imgReportTimeToday) && now.after(imgReportTimeYesToday)){
          result = false;
        }else{
          SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
          result = false;
        }
      }
    }else {
      result = false;
    }
    return result;
  }

  /**
   * Returns "今天 " for times after midnight today and "昨天 " for times between yesterday's midnight
   * and today's; each label has a trailing space and no clock time. Older times return "MM-dd",
   * and null, empty or unparsable input returns "".
   */
  public static String formatDateTime(String datestr) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    Date targetDate = null;
    String result;
    if (datestr != null && !"".equals(datestr)) {
      try {
        targetDate = format.parse(datestr);
      } catch (ParseException e) {
        e.printStackTrace();
        return "";
      }
      Calendar now = Calendar.getInstance();
      Calendar imgReportTimeToday = Calendar.getInstance();
      imgReportTimeToday.set(Calendar.YEAR, now.get(Calendar.YEAR));
      imgReportTimeToday.set(Calendar.MONTH, now.get(Calendar.MONTH));
      imgReportTimeToday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
      imgReportTimeToday.set(Calendar.HOUR_OF_DAY, 0);
      imgReportTimeToday.set(Calendar.MINUTE, 0);
      imgReportTimeToday.set(Calendar.SECOND, 0);
      imgReportTimeToday.getTimeInMillis();
      Calendar imgReportTimeYesToday = Calendar.getInstance();
      imgReportTimeYesToday.set(Calendar.YEAR, now.get(Calendar.YEAR));
      imgReportTimeYesToday.set(Calendar.MONTH, now.get(Calendar.MONTH));
      // Day minus one also works on the first of a month, because the lenient Calendar turns day 0
      // into the last day of the previous month.
      imgReportTimeYesToday.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH)-1);
      imgReportTimeYesToday.set(Calendar.HOUR_OF_DAY, 0);
      imgReportTimeYesToday.set(Calendar.MINUTE, 0);
      imgReportTimeYesToday.set(Calendar.SECOND, 0);
      now.setTime(targetDate);
      if(now.after(imgReportTimeToday)){
        result = "今天 ";
      }else{
        if(now.before(imgReportTimeToday) && now.after(imgReportTimeYesToday)){
          result = "昨天 ";
        }else{
          SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd");
          result = dateFormat.format(targetDate);
        }
      }
    }else {
      result = "";
    }
    return result;
  }

  /**
   * 超过几天
   */
  public static int longThenTwoDay(String date) {
    int result = 0;
    if (!StringUtils.isEmpty(date)) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      Date tmp = null;
      try {
        tmp = format.parse(date);
      } catch (ParseException e1) {
        e1.printStackTrace();
        return result;
      }
      Date now = new Date();
      long timeDiff = now.getTime() - tmp.getTime();
      if (timeDiff >= ONE_DAY) {
        if (timeDiff < 2 * ONE_DAY) {
          result = 1;
        } else {
          result = 2;
        }
      }

    }
    return result;
  }

  /**
   * 返回时间显示
   */
  public static String format(String date) {
    // Splits on midnight today. A target from today is labelled by its age relative to now, and an
    // older target by its distance from midnight.
    Date targetDate = parse(date);
    Date now = new Date();
    //时分秒变为0
    Calendar calendar = Calendar.getInstance();
    calendar.set(Calendar.YEAR, calendar.get(Calendar.YEAR));
    calendar.set(Calendar.MONTH, calendar.get(Calendar.MONTH));
    calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH));
    calendar.set(Calendar.HOUR_OF_DAY, 0);
    calendar.set(Calendar.MINUTE, 0);
    calendar.set(Calendar.SECOND, 0);

    String result;
    if (targetDate.getTime() >= calendar.getTimeInMillis()) {
      long timeDiff = now.getTime() - targetDate.getTime();
      // Under a minute shows seconds, with 0 raised to 1 ("1秒前"); a future target gives a negative
      // difference and also shows "1秒前". 44 minutes gives "44分钟前", and 45 to 59 minutes gives 0
      // hours, which is raised to "1小时前".
      if (timeDiff < ONE_MINUTE) {
        long metric = toSeconds(timeDiff);
        result = (metric > 0 ? metric : 1) + ONE_SECOND_AGO;
      } else if (timeDiff < 45L * ONE_MINUTE) {
        long metric = toMinutes(timeDiff);
        result = (metric > 0 ? metric : 1) + ONE_MINUTE_AGO;
      } else if (timeDiff < ONE_DAY) {
        long metric = toHours(timeDiff);
        result = (metric > 0 ? metric : 1) + ONE_HOUR_AGO;
      } else {
        result = "";
      }

    } else {
      long timeDiff = calendar.getTimeInMillis() - targetDate.getTime();
      if (timeDiff < ONE_DAY) {
        result = "昨天";
      } else if (timeDiff < ONE_MONTH) {
        long metric = toDays(timeDiff);
        // Counted from midnight, so the day count is one more than the whole days: 36 hours before
        // midnight gives toDays = 1, which prints "2天前".
        result = (metric > 0 ? 1 + metric : 1) + ONE_DAY_AGO;
      } else if (timeDiff < ONE_MONTH * 12L) {
        long metric = toMonths(timeDiff);
        result = (metric > 0 ? metric : 1) + ONE_MONTH_AGO;
      } else {
        // Reached at 360 days or more; 400 days gives 13 months, so toYears = 1, which prints
        // "1年前".
        long metric = toYears(timeDiff);
        result = (metric > 0 ? metric : 1) + ONE_YEAR_AGO;
      }
    }

    return result;
  }

  /**
   * Shows minutes below 45 minutes, otherwise whole hours with no day or longer unit, always
   * ending in "更新"; a count of 0 is shown as 1. Example: 90 minutes gives toHours = 1, so the
   * result is "1 小时前更新".
   */
  public static String format(long date) {
    Date now = new Date();
    String result = "";
    long timeDiff = now.getTime() - date;
    if (timeDiff < ONE_MINUTE * 45L) {
      long metric = toMinutes(timeDiff);
      result = addSpace(metric > 0 ? metric + "" : 1 + "") + ONE_MINUTE_AGO + "更新";
    } else {
      long metric = toHours(timeDiff);
      result = addSpace(metric > 0 ? metric + "" : 1 + "") + ONE_HOUR_AGO + "更新";

    }
    return result;

  }

  private static String addSpace(String str) {
    // A one-character count gets one trailing space so that one-digit and two-digit counts are
    // both two characters wide; longer strings are returned unchanged.
    int count = 2 - str.length();
    if (count <= 0) {
      return str;
    } else {
      str += " ";
      return str;
    }
  }

  /**
   * Integer division truncates, e.g. 59,999 ms is 59 seconds; each larger unit floors the one
   * below it.
   */
  private static long toSeconds(long date) {
    return date / ONE_SECOND;
  }

  private static long toMinutes(long date) {
    return toSeconds(date) / 60;
  }

  private static long toHours(long date) {
    return toMinutes(date) / 60;
  }

  private static long toDays(long date) {
    return toHours(date) / (24);
  }

  private static long toMonths(long date) {
    // Months are 30 days, so toYears counts 360-day years.
    return toDays(date) / (30);
  }

  private static long toYears(long date) {
    return toMonths(date) / (12);
  }

}
