/*
 * Turns a Date into short Chinese relative-time text. Each method subtracts the date from the
 * current clock time in milliseconds and compares the difference against fixed unit lengths,
 * largest first, then divides by the first unit it passes. The three static methods share only
 * these unit constants and are otherwise independent; each returns null for a null date. The first
 * reads a past date and falls back to a yyyy-MM-dd date beyond a month, the second reads a future
 * date, and the third gives an approximate span with no date fallback.
 */
package com.welsalor.cpchatpro.java.utils.time;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {

  private static final long minute = 60 * 1000;// 1分钟
  private static final long hour = 60 * minute;// 1小时
  private static final long day = 24 * hour;// 1天
  /**
   * A month is fixed at 30 days and a year at 12 such months, so a year here is 360 days rather
   * than a calendar year.
   */
  private static final long month = 30 * day;// 月
  private static final long year = 12 * month;// 年

  /**
   * 获取时间戳格式化文字
   * <p>
   * 当这事件之前 转换成：刚刚、*分钟前、*小时前、*天前 当大于一个月的时候，直接返回时间 年月日格式
   */
  public static String getTimeFormatText(Date date) {
    if (date == null) {
      return null;
    }
    // Positive for a past date; a future date gives a negative difference, fails every check and
    // returns 刚刚. Example: 90 minutes ago is 5,400,000 ms, above hour, so 5,400,000 / 3,600,000
    // truncates to 1 and the text is 1小时前.
    long diff = new Date().getTime() - date.getTime();
    long r;
    if (diff > year) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      return format.format(date);
    }
    if (diff > month) {
      SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
      return format.format(date);
    }
    if (diff > day) {
      r = (diff / day);
      return r + "天前";
    }
    if (diff > hour) {
      r = (diff / hour);
      return r + "小时前";
    }
    if (diff > minute) {
      r = (diff / minute);
      return r + "分钟前";
    }
    return "刚刚";
  }


  /**
   * 获取时间戳格式化文字
   * <p>
   * 当还没到这时刻的时候转换成：*分钟后、*个小时后、*天后、*个月后、*年后
   * <p>
   * 不足一分钟或已过去时返回 ago
   */
  public static String getTimeFormatTextIsOver(Date date) {
    if (date == null) {
      return null;
    }
    // Negative for a future date, so each unit is compared against its negative and divided by it
    // to get a positive count. Example: 2.5 hours ahead gives -9,000,000, below -hour, and
    // -9,000,000 / -3,600,000 = 2, so the result is 2个小时后; a past date or one less than a minute
    // ahead returns ago.
    long diff = (new Date().getTime() - date.getTime());
    long r;
    if (diff < -year) {
      r = (diff / -year);
      return r + "年后";
    }
    if (diff < -month) {
      r = (diff / -month);
      return r + "个月后";
    }
    if (diff < -day) {
      r = (diff / -day);
      return r + "天后";
    }
    if (diff < -hour) {
      r = (diff / -hour);
      return r + "个小时后";
    }
    if (diff < -minute) {
      r = (diff / -minute);
      if (r > 0) {
        return r + "分钟后";
      }
    }
    return "ago";
  }

  /**
   * 获取时间戳格式化文字
   * <p>
   * 转换成距离现在的大致时长：刚刚、近*分钟前、近*个小时、近*天、近*个月、近*年
   */
  public static String getActiveAreaFormatText(Date date) {
    if (date == null) {
      return null;
    }
    // Example: 45 days ago exceeds the 30-day month but not the 360-day year, and diff / month
    // truncates to 1, giving 近1个月.
    long diff = (new Date().getTime() - date.getTime());
    long r;
    if (diff > year) {
      r = (diff / year);
      return "近" + r + "年";
    }
    if (diff > month) {
      r = (diff / month);
      return "近" + r + "个月";
    }
    if (diff > day) {
      r = (diff / day);
      return "近" + r + "天";
    }
    if (diff > hour) {
      r = (diff / hour);
      return "近" + r + "个小时";
    }
    if (diff > minute) {
      r = (diff / minute);
      return "近" + r + "分钟前";
    }
    return "刚刚";
  }

}
