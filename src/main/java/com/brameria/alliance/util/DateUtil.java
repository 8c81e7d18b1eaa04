package com.brameria.alliance.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DateUtil {
	private static final Pattern HH_MM = Pattern.compile("(\\d{1,2}):(\\d{2})");

	/** The first hours:minutes of a time such as "00:45:10" or "2017-05-01 10:00:00", as HH:mm. */
	public static String getHH_mm(String time) {
		if (time == null) {
			return "";
		}
		Matcher m = HH_MM.matcher(time);
		if (!m.find()) {
			return time;
		}
		return (m.group(1).length() == 1 ? "0" : "") + m.group(1) + ":" + m.group(2);
	}

	/** The date part of "yyyy-MM-dd HH:mm:ss". */
	public static String getYYYYMMDD(String time) {
		if (time == null) {
			return "";
		}
		int space = time.indexOf(' ');
		return space < 0 ? time : time.substring(0, space);
	}
}
