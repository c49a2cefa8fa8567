/*
 * Turns strings into numbers leniently, joins lists, rounds to two decimals, formats and parses
 * timestamps, and builds relative-time, file-size and trailing-zero-free labels. The parse helpers
 * turn any failure into zero, and the date and relative-time methods build on them. Bad timestamp
 * text therefore yields a date at the epoch rather than an exception. Date text uses
 * SimpleDateFormat with the device's default time zone.
 */
package com.eldatro.app.util;

import android.util.Log;

import java.math.BigDecimal;
import java.sql.Date;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.GregorianCalendar;

public class FormatUtil {
    /**
     * Returns 0 when s is null, empty, out of range or not a whole number, so a real 0 and a
     * failure look the same.
     */
    public static int parseInt(String s) {
        int m;
        try {
            m = Integer.parseInt(s);
        } catch (Exception e) {
            e.getStackTrace();
            m = 0;
        }
        return m;
    }

    public static long parseLong(String s) {
        long m;
        try {
            m = Long.parseLong(s);
        } catch (Exception e) {
            e.getStackTrace();
            m = 0;
        }
        return m;
    }

    /**
     * Double.parseDouble throws NullPointerException for null, which this catch also turns into 0.
     */
    public static double parseDouble(String s) {
        double m;
        try {
            m = Double.parseDouble(s);
        } catch (Exception e) {
            e.getStackTrace();
            m = 0;
        }
        return m;
    }

    public static float parseFloat(String s) {
        float m;
        try {
            m = Float.parseFloat(s);
        } catch (Exception e) {
            e.getStackTrace();
            m = 0;
        }
        return m;
    }

    /**
     * 用于解析数组到 ？，？，？。
     *
     * @param list
     * @param sym
     * @return
     */
    public static String join(ArrayList<String> list, String sym) {
        if (list.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int i = 0;
        // The loop stops one short of the end and leaves i on the last index, which is then
        // appended without a separator: ["a","b","c"] with "," gives "a,b,c", and a single item
        // comes back alone.
        for (i = 0; i < list.size() - 1; i++) {
            sb.append(list.get(i) + sym);
        }
        return sb.toString() + list.get(i);
    }


    /**
     * 用于double只保留两位
     *
     * @param value
     * @return
     */
    public static String formatTwoDecimals(double value) {
        double returnValue = value;
        BigDecimal bd;
        // new BigDecimal(double) takes the exact binary value and rounds it half up. The pattern
        // then forces two decimals and at least one integer digit, so 0.5 gives "0.50" and 3.14159
        // gives "3.14".
        bd = new BigDecimal(returnValue).setScale(2, BigDecimal.ROUND_HALF_UP);
        returnValue = bd.doubleValue();
        NumberFormat fmt = new DecimalFormat("##0.00");
        return fmt.format(returnValue);
    }

    /**
     * 时间戳格式化 2015-09-09 10:00
     *
     * @param dateStr 秒级时间戳字符串
     * @return 2015-09-09 10:00
     */
    public static String formatDateMinute(String dateStr) {
        // The input is in seconds, hence the factor 1000; unparsable text becomes 0 and formats as
        // the epoch.
        long time = FormatUtil.parseLong(dateStr);
        Date date = new Date(time * 1000);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        dateStr = df.format(gc.getTime());
        return dateStr;
    }

    /**
     * 日期格式化 2015-09-09 10:00:00
     *
     * @param dateStr 毫秒级时间戳字符串
     * @return 2015-09-09 10:00:00
     */
    public static String formatDateSecond(String dateStr) {
        // Unlike formatDateMinute, this input is already in milliseconds.
        long time = FormatUtil.parseLong(dateStr);
        Date date = new Date(time);
        GregorianCalendar gc = new GregorianCalendar();
        gc.setTime(date);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        dateStr = df.format(gc.getTime());
        return dateStr;
    }

    /**
     * 将字符串转为时间戳
     *
     * @param dateStr 2017-6-14 00:00:00
     * @return long
     */
    public static long parseDateTime(String dateStr) {
        // Parsing is lenient by default, so single-digit fields as in "2017-6-14 00:00:00" are
        // accepted. The result is epoch milliseconds. Any failure, null included, returns 0.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        try {
            return format.parse(dateStr).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 对字符串四舍五入保留两位小数
     *
     * @param vaStr
     * @return
     */
    public static String roundToTwoDecimals(String vaStr) {
        double value = FormatUtil.parseDouble(vaStr);
        new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP);
        // Adding 0.005 (away from zero) and then cutting to two digits rounds half up: "1.996"
        // becomes about 2.001 and returns "2.00"; "-1.236" becomes -1.241 and returns "-1.24".
        // The plain string has no exponent, so 10000000 stays "10000000.00".
        double rounded = value + Math.copySign(0.005, value);
        vaStr = BigDecimal.valueOf(rounded).toPlainString();
        // Keeps the integer part and the first two fraction digits, padding a single digit with
        // "0": "3.14159" becomes 3.14659, which is cut to "3.14".
        if (vaStr.indexOf(".") != -1) {// 如果求得的结果有小数点
            int pon = vaStr.indexOf(".");
            String res = vaStr.substring(0, pon + 1);// 将小数点前面的数提取出来//
            String lastStr = vaStr.replace(res, "");// 将结果中的小数点去掉
            if (lastStr.length() < 2)
                lastStr += "0";
            Log.e("res", value + "--------" + rounded + "------" + vaStr.substring(0, pon) + "." + lastStr.substring(0, 2));
            // 返回最终结果//
            return vaStr.substring(0, pon) + "." + lastStr.substring(0, 2);
        }
        if (vaStr == "1") {
            return "100";
        } else {
            // A plain string with no decimal point comes back unchanged.
            return vaStr;
        }

    }

    /**
     * Thresholds for formatTimeAgo: a month is taken as 31 days and a year as 12 such months.
     */
    private static final long MINUTE_MILLIS = 1000 * 60;
    private static final long HOUR_MILLIS=3600*1000;
    private static final long DAY_MILLIS=3600*1000*24;
    private static final long MONTH_MILLIS=3600*1000L*24*31;
    private static final long YEAR_MILLIS=3600*1000L*24*31*12;
    public static String formatTimeAgo(String dateStr){

        java.util.Date date = new java.util.Date();
        long current = date.getTime();
        // The input is in seconds, while the gap to now is in milliseconds. A future time gives a
        // negative gap, which falls through to "刚刚".
        long publishTime = parseLong(dateStr)*1000;
        long millis = current - publishTime;

        // Any gap over one day returns the formatted date; the year and month checks give the same
        // result as the day check.
        if (millis > YEAR_MILLIS) {
            return formatDateMinute(dateStr);
        }
        if (millis > MONTH_MILLIS) {
            return formatDateMinute(dateStr);
        }
        if (millis > DAY_MILLIS) {
            return formatDateMinute(dateStr);
        }
        if (millis > HOUR_MILLIS) {
            // Integer division rounds down: a 90-minute gap of 5,400,000 ms gives 1 and "1小时前".
            long hours=millis/HOUR_MILLIS;
            if(hours>24){
                return formatDateMinute(dateStr);
            }else{
                return hours+ "小时前";
            }
        }
        if (millis > MINUTE_MILLIS) {
            // Gaps over one minute and up to one hour count whole minutes, so 150,000 ms gives
            // "2分钟前"; one minute or less gives "刚刚".
            long minute = millis / MINUTE_MILLIS;
            if(minute==0){
                return  "刚刚";
            }
            return minute +  "分钟前";
        }

        return "刚刚";
    }

    /*格式化为Kb或Mb*/
    public static String formatFileSize(long filesize) {
        if (filesize>=1024){
            float value = (float) ((int) ((float) ((int) (filesize / 1024.0d * 100) / 100.0d) / 1024.0d * 100) / 100.0d);
            return value+"MB";
        }
        // The input is taken as kilobytes, and below 1024 it is shown unchanged with a KB suffix.
        return filesize+"KB";
    }

    public static String trimTrailingZeros(String number) {
        // A number without a point, or one that starts with the point, is returned unchanged.
        // Otherwise trailing zeros and then a bare trailing point are removed, so "1.500" gives
        // "1.5" and "2.000" gives "2".
        if (number.indexOf(".") <= 0) {
            return number;
        }
        return number.replaceAll("0+?$", "").replaceAll("[.]$", "");//去掉多余的0
    }
}
