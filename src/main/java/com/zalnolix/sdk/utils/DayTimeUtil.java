/*
 * Static helpers that work on epoch-millisecond timestamps and on "yyyy-MM-dd" and "yyyy-MM-dd
 * HH:mm" strings. Each call builds its own SimpleDateFormat in the default time zone, so no
 * formatter is shared between threads.
 */
package com.zalnolix.sdk.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class DayTimeUtil {
    public static Long nowTime(){
        long nowTime=System.currentTimeMillis();
        return nowTime;

    }
    public static boolean isHalf_an_hour(Long theTime){
        long nowTime=System.currentTimeMillis();
        // True once more than 1,800,000 ms (30 minutes) has passed, or when theTime is 0: 31
        // minutes ago gives true, and 29 minutes ago gives false. A null argument throws on
        // unboxing.
        if(nowTime-theTime>1800*1000||theTime==0){
            return true;
        }
        return false;

    }
    public static String getDate(String timeStamp){//转化时间戳为日期
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The string must be a decimal count of milliseconds; otherwise parseLong throws
        // NumberFormatException.
        long lt = Long.parseLong(timeStamp);
        Date date = new Date(lt);
        String res = sdf.format(date);
        return res;
    }
    public static String getHourMinute(String timeStamp){//转化时间戳为时分
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        long lt = Long.parseLong(timeStamp);
        Date date = new Date(lt);
        String res = sdf.format(date);
        return res;
    }

    public static Long getTimeStamp(String dateStr){
        SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date1 = null;
        try {
            date1 = dateformat1.parse(dateStr);
        } catch (ParseException e) {
             e.printStackTrace();
        }
        return date1.getTime();
    }

    public static boolean isSameDay(String firstDay,String secondDay){
        if(firstDay!=null&&firstDay.length()>=1&&secondDay!=null&&secondDay.length()>=1){
            SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd");
            Date date1 = null;
            try {
                date1 = dateformat1.parse(firstDay);
            } catch (ParseException e) {
                e.printStackTrace();
                return false;
            }
            // firstDay is parsed as a date string at local midnight, while secondDay is read as
            // milliseconds. If midnight is not after that timestamp, the formatted days are
            // compared, so a timestamp later the same day gives true. A timestamp before that
            // midnight gives false, and so does a null or empty input.
            Date date2 = new Date(Long.parseLong(secondDay));
            if((date1.getTime()-date2.getTime())<1){
                return dateformat1.format(date2).equals(dateformat1.format(date1));
            }else{
                if((date2.getTime()-date1.getTime())<1){
                    return false;
                }
            }
        }
        return false;
    }

    public static boolean calculateTwoTime(String time1,String time2){
        long t1=getTimeStamp(time1);
        long t2=getTimeStamp(time2);
        // True only when time1 is strictly later; two equal minute values give false.
        if(t1-t2>0){
            return true;
        }
        return false;
    }

}
