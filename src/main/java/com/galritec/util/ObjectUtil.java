/*
 * Holds text checks; isBlank is true for null, "" and text of spaces only, such as "  ".
 */
package com.galritec.util;

public class ObjectUtil {

	/**
	 * @return true if the text is null or holds only white space
	 */
	public static boolean isBlank(String text) {
		return text == null || text.trim().length() == 0;
	}
}
