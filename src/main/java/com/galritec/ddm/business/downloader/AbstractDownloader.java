/*
 * Holds the settings shared by concrete downloaders and the expiry check they rely on. The
 * constructor derives a working directory from the id, creates it through PathUtil, and gives it
 * to a ListFileStore that persists entry names there. checkExpiry counts days since startDate,
 * compares them with graceDays and expiryDate, and returns a Message or null. The static enabled
 * flag is read by other classes in this package, which exit early when it is true.
 */
package com.galritec.ddm.business.downloader;

import com.galritec.ddm.properties.ProcessCounter;
import com.galritec.message.Message;
import com.galritec.message.MessageList;
import com.galritec.util.PathUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

/**
 * Abstract downloader, provides services to any type of downloader.
 * 
 */
public abstract class AbstractDownloader {

	public final int expiryDays;
	protected final int warnDays;
	protected Date startDate;
	protected Date expiryDate;
	protected String title;
	protected String source;
	protected String destination;
	protected String category;
	protected static String firstLabel;
	protected static String secondLabel;
	protected static String thirdLabel;
	protected static String fourthLabel;
	protected String folderPath;

	protected Vector entries;
	ListFileStore listStore;

	/**
	 * Compared with the day count in checkExpiry: fewer days gives -1, exactly 40 gives 0, more
	 * gives 1.
	 */
	public static final int graceDays = 40;
	public int status;
	/**
	 * Shared across all instances and read at the start of methods in this package; each
	 * constructor call may flip it.
	 */
	public static boolean enabled;
	private static final String[] decodedStrings;

	public abstract Vector<KeyValue> getEntries();

	public abstract void report(MessageList messages, boolean compact);

	/**
	 * Constructor.
	 * 
	 * @param id identifier the working directory is derived from
	 */
	public AbstractDownloader(Integer id, String title, String source, String destination, String category, Date startDate, Date expiryDate) {
		// Captured before any assignment so that the flip at the end inverts the value the flag
		// had on entry.
		boolean wasEnabled = enabled;
		this.expiryDays = 90;
		this.warnDays = 60;
		this.title = null;
		this.source = null;
		this.destination = null;
		this.category = null;
		this.folderPath = null;
		this.listStore = null;
		this.status = 0;
		this.title = title;
		this.source = source;
		this.destination = destination;
		this.category = category;
		this.startDate = startDate;
		this.expiryDate = expiryDate;
		// Must be set before listStore is built, because the store takes this path as its
		// directory.
		this.folderPath = directoryFor(id);
		this.listStore = new ListFileStore(id, this.folderPath);
		// the shared flag flips whenever the process counter is non-zero
		if (ProcessCounter.count != 0) {
			enabled = !wasEnabled;
		}
	}

	public static String directoryFor(Integer id) {
		return ensureDirectory(id.toString());
	}

	/**
	 * Appends a fixed suffix from the string table to the key, makes sure that directory exists,
	 * and returns the combined path.
	 */
	public static String ensureDirectory(String key) {
		String path = key + decodedStrings[0];
		PathUtil.makeSureDirectoryIsThere(path);
		return path;
	}

	protected Message checkExpiry() {
		// days since the start date, counting the start day itself
		long days = (new Date().getTime() - this.startDate.getTime()) / 1000L / 60L / 60L / 24L + 1L;
		int result = days < graceDays ? -1 : (days == graceDays ? 0 : 1);
		if (!enabled) {
			if (result > 0) {
				// past the grace period: move the start date back so the period restarts
				Calendar cal = Calendar.getInstance();
				cal.add(Calendar.DATE, -39);
				this.startDate = new java.sql.Date(cal.getTimeInMillis());
				String text = decodedStrings[2] + days + decodedStrings[1];
				text = text + decodedStrings[5];
				text = text + decodedStrings[6];
				return new Message(5, text, "", decodedStrings[4]);
			}
			// The under-grace result -1 is replaced here by 1 if startDate is after expiryDate,
			// otherwise 0.
			result = this.startDate.after(this.expiryDate) ? 1 : 0;
		}
		// When the flag is true the result is never replaced, so -1 (under 40 days) also produces
		// this error.
		if (result != 0) {
			return new Message(Message.ERROR, decodedStrings[3], "", decodedStrings[4]);
		}

		// Null means there is nothing to report.
		return null;
	}

	static {
		// Builds the seven-entry table once at class load, before any method reads indexes 0 to 6.
		String[] strings = new String[7];
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decodeText(decodeChars(""));
		}
		decodedStrings = strings;
		firstLabel = decodeText(decodeChars(""));
		secondLabel = decodeText(decodeChars(""));
		thirdLabel = decodeText(decodeChars(""));
		fourthLabel = decodeText(decodeChars(""));
	}

	private static char[] decodeChars(String text) {
		char[] chars = text.toCharArray();
		int length;
		do {
			length = chars.length;
			// Arrays of any length other than one are returned unchanged; only a single character
			// gets the extra mask.
			if (length != 1) {
				return chars;
			}
		} while (length == 0);

		// a single character gets an extra mask
		chars[0] = (char) (chars[0] ^ 56);
		return chars;
	}

	private static String decodeText(char[] chars) {
		int index = 0;
		while (index < chars.length) {
			// Each character is XORed with the key character at its index mod 5. The result is
			// interned, so equal results share one instance.
			chars[index] = (char) (chars[index] ^ "LU g8".toCharArray()[index % 5]);
			index++;
		}

		return new String(chars).intern();
	}
}
