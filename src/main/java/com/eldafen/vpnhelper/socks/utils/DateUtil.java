/*
 * Formats millisecond timestamps as "yyyy-MM-dd HH:mm:ss", special-cases times that fall today or
 * yesterday, and reduces an elapsed time to a count of its largest unit. All formatting shares one
 * lazily created SimpleDateFormat per thread, because that class is not thread-safe.
 */
package com.eldafen.vpnhelper.socks.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    private static ThreadLocal<SimpleDateFormat> DateLocal = new ThreadLocal<>();

    /**
     * 时间戳转换成字符窜
     */
    public static String exchange(long time) {
        Date date = new Date(time);
        return getDateFormat().format(date);
    }

    /**
     * 与当前日期比较
     *
     * @param time
     * @return
     */
    public static String date2Day(long time) {

        Calendar current = Calendar.getInstance();
        current.setTime(new Date(System.currentTimeMillis()));

        Calendar today = Calendar.getInstance();

        Date tDate = new Date(time);
        today.setTime(tDate);

        //如果是同一年的
        if (today.get(Calendar.YEAR) == current.get(Calendar.YEAR)) {
            // Days are compared by day of year only within one calendar year, so a 31 December
            // time seen on 1 January gets the full formatted date.
            int sub = today.get(Calendar.DAY_OF_YEAR) - current.get(Calendar.DAY_OF_YEAR);
            if (sub == 0) {
                //今天
                return "";
            } else if (sub == -1) {
                //昨天
                return "";
            }
        }
        return getDateFormat().format(tDate);
    }

    public static String getAheadTime(long time) {

        long nowTime = Calendar.getInstance().getTimeInMillis();

        long delay = (nowTime - time) / 1000;

        // Delay is in whole seconds and the tests are strict, so 7200 gives "2" hours but exactly
        // 3600 gives "60" minutes. The unit is implied only by the branch that matched, a year
        // counts as 365 days, and a future time ends in the empty result.
        if (delay > 60 * 60 * 24 * 365) {
            return delay / (60 * 60 * 24 * 365) + "";
        } else if (delay > 60 * 60 * 24) {
            return delay / (60 * 60 * 24) + "";
        } else if (delay > 60 * 60) {
            return delay / (60 * 60) + "";
        } else if (delay > 60) {
            return delay / 60 + "";
        } else if (delay > 1) {
            return delay + "";
        } else {
            return "";
        }
    }

    public static SimpleDateFormat getDateFormat() {
        if (null == DateLocal.get()) {
            DateLocal.set(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
        }
        return DateLocal.get();
    }
}
