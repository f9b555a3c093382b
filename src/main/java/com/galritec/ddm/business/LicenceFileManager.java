/*
 * Keeps a text file of status messages on disk and tags ProgressLog objects with a marker string.
 * markProcessed sets the marker on a log and either shows the message in a dialog or appends it to
 * the file; hasMarker later tests a log for that marker. ensureLoaded shows the collected file to
 * the user and then empties it. All writes go through writeFile, which either truncates or
 * appends. The shared static flag bypass changes the branches of many methods, so its value at
 * call time decides the behaviour.
 */
package com.galritec.ddm.business;

import com.galritec.ddm.gui.MessageDialogs;
import com.galritec.ddm.properties.ProcessCounter;
import com.galritec.ddm.properties.ProgressLog;
import com.galritec.message.MessageList;
import com.galritec.util.ObjectUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import org.apache.log4j.Logger;

public class LicenceFileManager
{
	private static final Logger log = Logger.getLogger(LicenceFileManager.class);
	// Path of the file the status messages are written to
	private static final String filePath = decode("");
	/**
	 * Mutable, static and shared with LicenceValidator, which flips it when ProcessCounter.count
	 * is non-zero.
	 */
	public static boolean bypass;

	/**
	 * Index 0 is the marker put into log status fields; 1 and 4 prefix write and read errors; 2, 3
	 * and 5 are texts used by readContents.
	 */
	private static final String strings[] = {
		decode(""), decode(""), decode(""), decode(""), decode(""), decode("") };

	public static boolean hasMarker(ProgressLog log)
	{
		boolean matches = strings[0].equals(log.getWarningStatus());
		// In bypass mode only the warning status counts; otherwise a marker in either status field
		// is enough.
		if (bypass)
		{
			return matches;
		}
		return matches || strings[0].equals(log.getErrorStatus());
	}

	public static void ensureLoaded(boolean isScheduledRun)
	{
		if (bypass)
		{
			return;
		}
		if (!isScheduledRun)
		{
			// Scheduled runs skip the dialog, but the file is still emptied below, so their stored
			// messages are dropped unseen.
			MessageDialogs.showMessage(readContents());
		}
		// Runs only after a successful read, because a read failure throws first and leaves the
		// file as it was.
		clear();
	}

	public static void markProcessed(
			ProgressLog log,
			MessageList messages,
			String message,
			boolean isErrorOrWarning,
			boolean isError)
	{
		// The flag is read once here, so every branch below uses the value it had on entry.
		boolean b = bypass;
		message = localizeMessage(messages, message);
		if (!b)
		{
			if (isError)
			{
				log.setErrorStatus(strings[0]);
			}
			else
			{
				log.setWarningStatus(strings[0]);
			}
		}
		else
		{
			ProcessCounter.count++;
			log.setWarningStatus(strings[0]);
		}
		// Outside bypass, plain messages are only shown and errors or warnings are only stored; in
		// bypass mode plain messages are both shown and stored.
		if (!isErrorOrWarning)
		{
			MessageDialogs.showMessage(message);
			if (!b)
			{
				return;
			}
		}
		append(message);
	}

	public static String localizeMessage(MessageList messages, String message)
	{
		if (!bypass && messages == null)
		{
			return message;
		}
		return MessageDialogs.formatMessages(messages, message);
	}

	public static String getMessageText(MessageList messages, String message)
	{
		if (!bypass && messages == null)
		{
			return message;
		}
		return MessageDialogs.formatMessages(messages, message);
	}

	public static void clear()
	{
		overwrite("");
	}

	public static void append(String text)
	{
		writeFile(text, true);
	}

	private static String readContents()
	{
		boolean b = bypass;

		StringBuffer buffer = new StringBuffer();
		// The labelled block lets the missing-file and bypass paths jump past the rest of the
		// reading to the blank check below.
		read:
		{
			try
			{
				File file = new File(filePath);
				if (!b)
				{
					if (!file.exists())
					{
						// A missing file gives a fixed text instead of an exception.
						buffer.append(strings[5]);
						break read;
					}
					buffer.append(strings[2]);
				}

				BufferedReader in = new BufferedReader(new FileReader(filePath));

				String line = null;
				while ((line = in.readLine()) != null)
				{
					buffer.append(line + "\n");
					if (b)
					{
						// In bypass mode only the first line is kept.
						break read;
					}
				}

				if (b)
				{
					buffer.append(strings[5]);
				}
			}
			catch (Exception e)
			{
				String msg = strings[4] + e.getMessage();
				log.error(msg, e);
				throw new RuntimeException(msg, e);
			}
		}

		String res = buffer.toString();
		if (!b)
		{
			// Gives a fixed text instead of an empty result when nothing was collected.
			if (ObjectUtil.isBlank(res))
			{
				buffer.append(strings[3]);
			}
			res = buffer.toString();
		}
		return res;
	}

	private static void overwrite(String text)
	{
		writeFile(text, false);
	}

	private static void writeFile(String text, boolean isAppending)
	{
		try
		{
			// FileWriter creates the file if absent; false truncates it, true adds to its end.
			FileWriter fWriter = new FileWriter(filePath, isAppending);
			BufferedWriter writer = new BufferedWriter(fWriter);
			writer.write(text);
			writer.close();
		}
		catch (Exception e)
		{
			String msg = strings[1] + e.getMessage();
			log.error(msg, e);
			throw new RuntimeException(msg, e);
		}
	}

	// Removes the XOR mask from an encoded string constant
	private static String decode(String encoded)
	{
		// The mask repeats every five characters; for example the character at index 7 uses 7 % 5
		// = 2, so mask 106.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 5;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 106;
					break;
				case 3:
					mask = 31;
					break;
				default:
					mask = 33;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}
}
