/*
 * Static helpers for unit conversion, colors, clamping, emptiness checks, network state and time
 * labels. The time helpers treat any long below 2000000000 as seconds and multiply it by 1000.
 * They then label days through isYeaterday(Date, Date), which compares against midnight of the
 * current day. Each SimpleDateFormat is created per call with the default locale and time zone, so
 * results follow the device settings.
 */
package com.android.util;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;

public class Utils {
	public static float dpToPx(float dp, Context context){
	    return dp * context.getResources().getDisplayMetrics().density;
	}

	public static float pxToDp(float px, Context context){
	    return px / context.getResources().getDisplayMetrics().density;
	}
	
	/**
	 * The input's own alpha is dropped and replaced; fraction 0.5 gives round(127.5) = 128.
	 * Fractions outside 0–1 are not clamped here.
	 */
	public static int colorWithAlpha(int color, float fraction){
	    int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    int alpha = Math.round(fraction * 255);
	    return Color.argb(alpha, red, green, blue);
	}
	
	public static float minMax(float min, float value, float max) {
	    // With min 0 and max 3, value 5 gives 3 and -2 gives 0; if min exceeds max, min wins.
	    return Math.max(min, Math.min(value, max));
	}
	
	public static int dipTopx(Context context, float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, which becomes 5.
		return Math.round(dpToPx(dp, context));
	}

	public static boolean isEmpty(Collection<?> list) {
		return list == null || list.size() == 0;
	}

	// "yyyy-MM-d"格式转为当天零点
	public static Date strToDate(String str) {
		try {
			// The day field "d" takes one or two digits; text that cannot be parsed yields null
			// rather than an exception.
			return new SimpleDateFormat("yyyy-MM-d").parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	// 只接受Integer.parseInt能解析的整数
	public static boolean IsNumeric(String str) {
		// The regex admits only ASCII digits, so signs, spaces and the empty string fail before
		// parsing.
		if (str == null || !str.matches("\\d+")) {
			return false;
		}
		try {
			// Digit strings beyond the int range, such as "2147483648", throw here and give false.
			Integer.parseInt(str);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public static int getWidthPixels(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

    public static boolean isEmpty(String str) {
        // Whitespace-only input and the literal text "null" count as empty, as well as null
        // itself.
        if (str == null || str.matches("\\s*")||str.equals("null")) {
            return true;
        }
        return false;
    }
	
	public static String timeToString(long date,String type,boolean isSimplify) {
		date = date<2000000000?date*1000:date;
		Date mDate = new Date(date);
		
		if (isSimplify) {
			// Per isYeaterday, 0 means yesterday and -1 means today; any other day falls through
			// to the pattern.
			int isYeaterday = Utils.isYeaterday(mDate, null);
			if (isYeaterday == 0) {
				return "昨天";
			} else if(isYeaterday == -1){
				return "今天";
			}
		}
		
		SimpleDateFormat sdf = new SimpleDateFormat(type);  
		return sdf.format(mDate);
	}
	
	public static String timeAmicable(long date,String type) {
		date = date<2000000000?date*1000:date;
		String time = "";
		
		// Each branch reads the clock again; a time in the future gives a negative gap and lands
		// in this first branch.
		if (System.currentTimeMillis() - date < 60000) {
			time = "1分钟内";
		} else if (System.currentTimeMillis() - date < 3600000) {
			// Integer division floors: a 150000 ms gap gives 2 minutes.
			time = (System.currentTimeMillis() - date) / 60000+ "分钟前";
		} else if (System.currentTimeMillis() - date < 86400000) {
			time = (System.currentTimeMillis() - date) / 3600000 + "小时前";
		} else {
			Date mDate = new Date(date);  
			
			// Reached only for gaps of 24 hours or more; at 10:00 now, 08:00 on the previous day
			// is 26 hours back and still gets the yesterday label with its time.
			int isYeaterday = Utils.isYeaterday(mDate, null);
			if (isYeaterday == 0) {
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");  
				time = "昨天 " + sdf.format(mDate);
			} else {
				SimpleDateFormat sdf = new SimpleDateFormat(type);  
				time = sdf.format(mDate);
			}
		}

		return time;
	}
	
	public static String timeQuantum(long date) {
		try {
			date = date<2000000000?date*1000:date;
			Date mDate = new Date(date);  
			
			SimpleDateFormat sdf = new SimpleDateFormat("HH"); 
			
			// Hour bands are 0–5, 6–11, 12–13, 14–17 and 18–23; any exception leaves the method
			// returning an empty string.
			int hours = Integer.parseInt(sdf.format(mDate));
			if (hours >= 0 && hours < 6) {
				return "凌晨";
			} else if (hours >= 6 && hours < 12) {
				return "早上";
			} else if (hours >= 12 && hours < 14) {
				return "中午";
			} else if (hours >= 14 && hours < 18) {
				return "下午";
			} else if (hours >= 18 && hours < 24) {
				return "晚上";
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Takes milliseconds directly, without the seconds scaling, and returns midnight of that day
	 * in the default time zone.
	 */
	public static long getStartTime(long date){
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(new Date(date));
		int day = calendar.get(Calendar.DAY_OF_YEAR);
		calendar.set(Calendar.DAY_OF_YEAR, day);  
		calendar.set(Calendar.HOUR_OF_DAY, 0);  
		calendar.set(Calendar.MINUTE, 0);  
		calendar.set(Calendar.SECOND, 0);  
		calendar.set(Calendar.MILLISECOND, 0);  
		return calendar.getTime().getTime();
	}
	
	public static int getDayOfWeek(long date){
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date(date));
		// Calendar counts Sunday as 1, so this gives Monday 1 through Saturday 6, and Sunday's 0
		// is mapped to 7.
		int week = cal.get(Calendar.DAY_OF_WEEK)-1;
		if(week<=0){
			week=7;
		}
		return week;
	}

	public static int isYeaterday(long oldTime) {
		oldTime = oldTime<2000000000?oldTime*1000:oldTime;
		return isYeaterday(new Date(oldTime), null);
	}

	public static int isYeaterday(Date oldTime, Date newTime) {
		if (newTime == null) {
			newTime = new Date();
		}
		// Formatting newTime and parsing it back strips the clock time, leaving today's midnight.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String todayStr = format.format(newTime);
		Date today = null;
		try {
			today = format.parse(todayStr);
		} catch (ParseException e) {
			e.printStackTrace();
			return 1;
		}
		
		int oneDay = 1000 * 60 * 60 * 24;

		// With midnight at T, oldTime from T-24h up to T-1ms gives 0, from T up to T+24h-1ms gives
		// -1, and T+24h or anything before T-24h gives 1.
		if(today.getTime() - oldTime.getTime() > 0 && today.getTime() - oldTime.getTime() <= oneDay){
			return 0;
		}else if(today.getTime() - oldTime.getTime() <= 0 && today.getTime() - oldTime.getTime() > -oneDay){
			return -1;
		}else{
			return 1;
		}
	}
}
