package com.donkingliang.imageselector.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Description: 判断日期
 */
public class DateUtils {

    /**
     * 格式化日期为:今天,本周,本月,2019/08.
     *
     * @param milliseconds 图片添加时间
     */
    public static String formatDateGroup(long milliseconds){
        //当前日期
        Calendar now = Calendar.getInstance();
        now.setTime(new Date());
        //图片信息中添加图片的日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(milliseconds);
        // Checks run from narrowest to widest, because a date from today is also in this week and
        // this month.
        if(isSameDay(now, calendar)){
            return "今天";
        }else if(isSameWeek(now, calendar)){
            return "本周";
        }else if(isSameMonth(now, calendar)){
            return "本月";
        }else{
            Date date = new Date(milliseconds);
            // Anything older than this month is labelled with year and month, in the default
            // locale and time zone.
            return new SimpleDateFormat("yyyy/MM").format(date);
        }
    }

    /**
     * 日期是否为同一天
     */
    public static boolean isSameDay(Calendar now, Calendar calendar) {
        return now.get(Calendar.YEAR) == (calendar.get(Calendar.YEAR)) &&
                now.get(Calendar.DAY_OF_YEAR) == calendar.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 判断日期是否为同一周
     */
    public static boolean isSameWeek(Calendar now, Calendar calendar) {
        // Because YEAR must also match, two dates in one week that crosses New Year never count as
        // the same week. The last days of December can fall in week 1, so the dates must also lie
        // less than seven days apart.
        return now.get(Calendar.YEAR) == (calendar.get(Calendar.YEAR)) &&
                now.get(Calendar.WEEK_OF_YEAR) == calendar.get(Calendar.WEEK_OF_YEAR) &&
                Math.abs(now.getTimeInMillis() - calendar.getTimeInMillis()) < 7L * 24 * 3600 * 1000;
    }

    /**
     * 判断日期是否为同一个月
     */
    public static boolean isSameMonth(Calendar now, Calendar calendar) {
        return now.get(Calendar.YEAR) == (calendar.get(Calendar.YEAR)) &&
                now.get(Calendar.MONTH) == calendar.get(Calendar.MONTH);
    }

}
