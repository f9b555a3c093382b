/*
 * One counter shared by the whole JVM, starting at 0 and never stored in any file.
 */
package com.galritec.ddm.properties;

/**
 * Counts the runs marked processed while the licence check is bypassed.
 * 
 */
public class ProcessCounter {

	public static int count;
}
