/*
 * Gives the current time, a new Date read at each call.
 */
package com.galritec.util;

import java.util.Date;

public class DateUtil {

	public static Date getCurrentDate() {
		return new Date();
	}
}
