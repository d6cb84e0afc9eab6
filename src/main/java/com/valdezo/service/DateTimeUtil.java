/*
 * Date helpers built on Calendar and SimpleDateFormat, mostly using the compact yyyyMMdd form.
 * getDateInstanceI instead turns a yyyy-MM-dd string into the default locale's date style.
 * checkDayOut parses a yyyyMMdd start date and counts the whole days up to today's date from
 * getCurrentDateTime. It then returns how much of a day allowance is left.
 */
package com.valdezo.service;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateTimeUtil {

	public static String getLateMonth(int month){
		try{
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DATE);
		// Subtracting months clamps to the target month's length, and the original day is then set
		// back. Calendar is lenient by default, so day 31 in a 30-day month rolls to the 1st of
		// the next month.
		c.add(Calendar.MONTH, -month);
		c.set(Calendar.DATE, day);
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");
		return df.format(c.getTime());
		}catch(DateTimeUtilException e){}
		return null;		
	}
	
	/**
	 * Returns null if date does not parse.
	 */
	public static String getDateInstanceI(String date){
		// yyyy-MM-dd
		SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
		Date temp = null ;
		try {
			temp = sdf1.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		
		// The default date instance uses the device locale's medium style, so the output differs
		// between locales.
		DateFormat df = DateFormat.getDateInstance();
		return df.format(temp);		
	}
	
	public static int checkDayOut(int countDay,String LastDay){
		System.out.println("Debug CheckDayOut countDay:"+countDay+" LastDay:"+LastDay);
		SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
		Date temp = null ,temp2=null;
		try {
			temp = sdf2.parse(LastDay);
			temp2 = sdf2.parse(DateTimeUtil.getCurrentDateTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}				
	    Calendar cal = Calendar.getInstance();
	    Calendar cal2 = Calendar.getInstance();
	    cal.setTime(temp);
	    cal2.setTime(temp2);	    
	    int passday = 0;
	    // Counting starts the day after LastDay and steps until past today. If LastDay is
	    // yesterday, the loop runs once and passday is 1. If LastDay is today or later, passday is
	    // 0.
	    cal.add(Calendar.DATE, 1);
	    while(!cal.after(cal2)){
	    	cal.add(Calendar.DATE, 1);
	        passday++;
	    }	    
	    System.out.println("Debug CheckDayOut PassDay:"+passday);
	    int PassDate = countDay - passday;
	    // The result is clamped at zero: countDay 30 with passday 12 returns 18, and with passday
	    // 40 it returns 0.
	    if(PassDate>=0){
	    	return PassDate;
	    }
	    return 0;
	}
	/**
	 * Formats today's date in the default time zone as yyyyMMdd, the form checkDayOut parses back.
	 */
	public static String getCurrentDateTime(){
		try{
		Calendar c = Calendar.getInstance();		
		SimpleDateFormat df=new SimpleDateFormat("yyyyMMdd");
		return df.format(c.getTime());
		}catch(DateTimeUtilException e){}
		return null;		
	}

}
