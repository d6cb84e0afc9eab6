/*
 * Plain JUnit tests of DateTimeUtil's date helpers, run against the current day. daysAgo formats
 * today minus a number of days as yyyyMMdd, the form the checks pass in; a negative count gives a
 * day in the future.
 */
package com.valdezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

public class DateTimeUtilTest {
	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, -days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	@Test
	public void checkDayOutCountsDownAndNeverBelowZero() {
		// With 7 days allowed, a date 3 days back leaves 4 and today leaves all 7; a date 5 days
		// ahead also leaves 7, and 30 days back gives 0 rather than -23.
		assertEquals(4, DateTimeUtil.checkDayOut(7, daysAgo(3)));
		assertEquals(7, DateTimeUtil.checkDayOut(7, daysAgo(0)));
		assertEquals(7, DateTimeUtil.checkDayOut(7, daysAgo(-5)));
		assertEquals(0, DateTimeUtil.checkDayOut(7, daysAgo(30)));
	}

	@Test
	public void lateMonthKeepsTheDayAndRollsOver() {
		assertEquals(DateTimeUtil.getCurrentDateTime(), DateTimeUtil.getLateMonth(0));
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		c.add(Calendar.MONTH, -1);
		c.set(Calendar.DATE, day); // 31 in a 30-day month rolls into the next month
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(c.getTime()), DateTimeUtil.getLateMonth(1));
	}

	@Test
	public void dateInstanceFormatsAnIsoDateAndNothingElse() {
		Calendar c = Calendar.getInstance();
		c.clear();
		// clear zeroes the time fields, so the expected string is that day at midnight in the
		// default locale's date format.
		c.set(2024, Calendar.MARCH, 5);
		assertEquals(java.text.DateFormat.getDateInstance().format(c.getTime()),
				DateTimeUtil.getDateInstanceI("2024-03-05"));
		// Only the yyyy-MM-dd layout is parsed; any other layout gives null.
		assertNull(DateTimeUtil.getDateInstanceI("05.03.2024"));
	}
}
