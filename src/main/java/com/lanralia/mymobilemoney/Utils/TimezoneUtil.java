package com.lanralia.mymobilemoney.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimezoneUtil
{
	static String TIMEZONE_PST= "America/Los_Angeles";
	static String TIMEZONE_CST= "CST";

	/**
	 * SimpleDateFormat is not thread-safe, so this shared instance must not be used from several
	 * threads at once.
	 */
	static SimpleDateFormat TIME_FORMAT= new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a z");

	/**
	 * Parses with the Los Angeles zone and formats in the device default zone. An unparseable
	 * input leaves the date null, and format then throws.
	 */
	public static String convertStringToLocalDate(String dateStr)
	{
		SimpleDateFormat sdf= new SimpleDateFormat("MM-dd-yyyy hh:mm a");

		return sdf.format(convertStringToDate(dateStr));
	}

	/**
	 * Returns null on a parse failure after printing the stack trace. Callers must check for null.
	 */
	public static Date convertStringToDate(String dateStr)
	{
		Date date= null;

		SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		TimeZone tz= TimeZone.getTimeZone(TIMEZONE_PST);
		sdf.setTimeZone(tz);

		try
		{
			date= sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * The returned Date is the same instant that was parsed in originalTimezone. Formatting and
	 * setting the calendar do not change it, so newTimezone has no effect on the result. On a
	 * parse failure this returns null.
	 */
	static Date convert(String dateStr, String originalTimezone, String newTimezone)
	{
		// Create 2 formatters, one with original time zone, one with target time zone
		SimpleDateFormat utcFormat= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");
		SimpleDateFormat cstFormat= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		TimeZone utcZone= TimeZone.getTimeZone(originalTimezone);
		TimeZone cstZone= TimeZone.getTimeZone(newTimezone);


		utcFormat.setTimeZone(utcZone);

		cstFormat.setTimeZone(cstZone);

		Date cstDate= null;
		try
		{
			cstDate= utcFormat.parse(dateStr);
			cstFormat.format(cstDate);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// Get the calendar with target timezone

		Calendar cstCal= Calendar.getInstance(cstZone);
		cstCal.setTimeZone(cstZone);

		// Set date to target calendar
		cstCal.setTime(cstDate);

		return cstDate;
	}

	public static boolean isSameDay(String cal1, String cal2)
	{
		// The first argument is compared as the later one.
		Date calN= convert(cal2, TIMEZONE_PST, TIMEZONE_CST);

		Date calO= convert(cal1, TIMEZONE_PST, TIMEZONE_CST);

		return isSameDay(calO, calN);
	}

	static boolean isSameDay(Calendar cal1, Calendar cal2)
	{
		return cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
				&& cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) && cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
	}

	static boolean isSameDay(Date cal1, Date cal2)
	{
		// Compares the date in the device default zone. A null from convert throws here.
		return cal1.getDate() == cal2.getDate() && cal1.getMonth() == cal2.getMonth()
				&& cal1.getYear() == cal2.getYear();
	}

	/**
	 * Returns dateStr2 minus dateStr1 in whole days, truncated toward zero. For example, a 36-hour
	 * gap gives 1, and a reversed order gives a negative value.
	 */
	public static int getDayDiff(String dateStr1, String dateStr2)
	{
		Date firstDateTime= convert(dateStr2, TIMEZONE_PST, TIMEZONE_CST);

		Date secondDateTime= convert(dateStr1, TIMEZONE_PST, TIMEZONE_CST);

		long diff= firstDateTime.getTime() - secondDateTime.getTime();

		return (int) (diff / (1000 * 60 * 60 * 24));
	}

	public static boolean isDateInCurrentWeek(String dateStr) throws ParseException
	{
		Date date= null;

		SimpleDateFormat sdf= new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a");

		TimeZone tz= TimeZone.getTimeZone(TIMEZONE_PST);
		sdf.setTimeZone(tz);

		try
		{
			// On a parse failure, date stays null and setTime below throws NullPointerException.
			date= sdf.parse(dateStr);
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}


		// The week uses the device default zone and locale. A week number comes back a year later,
		// so the same week also needs the dates less than 7 days apart; a week that spans New Year
		// counts as one week.
		Calendar currentCalendar= Calendar.getInstance();
		int week= currentCalendar.get(Calendar.WEEK_OF_YEAR);
		Calendar targetCalendar= Calendar.getInstance();
		targetCalendar.setTime(date);
		int targetWeek= targetCalendar.get(Calendar.WEEK_OF_YEAR);
		return week == targetWeek && Math.abs(currentCalendar.getTimeInMillis() - targetCalendar.getTimeInMillis()) < 7L * 24 * 60 * 60 * 1000;

	}

}
