package com.tordemex.konotor.common;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class UtcTime {

	public static long getMillis(){
		try{
			Calendar canlendar = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
			return canlendar.getTimeInMillis();
			
		}
		catch(Exception e){
			throw new RuntimeException(e);
		}
	}
}
