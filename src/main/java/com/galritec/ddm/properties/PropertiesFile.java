/*
 * Keeps one properties file in the working folder, loaded once in the constructor and written
 * whole after every change. Subclasses expose their keys through get, set, getDate and setDate.
 * Read and write failures are logged and rethrown unchecked, so callers never see a checked
 * exception.
 */
package com.galritec.ddm.properties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * A settings file in the working folder; every change is stored at once.
 * 
 */
public abstract class PropertiesFile {

	private static final Logger logger = Logger.getLogger(PropertiesFile.class);
	private final File file;
	private final Properties properties = new Properties();

	protected PropertiesFile(String fileName) {
		this.file = new File(fileName);
		// A missing file is not an error: the settings start empty and the file appears on the
		// first set.
		if (file.exists()) {
			try (InputStream in = new FileInputStream(file)) {
				properties.load(in);
			} catch (Exception e) {
				throw failure("Could not read ", e);
			}
		}
	}

	protected String get(String key) {
		return properties.getProperty(key);
	}

	/**
	 * Properties is a Hashtable, so a null value throws before anything is written.
	 */
	protected void set(String key, String value) {
		properties.setProperty(key, value);
		// The whole file is rewritten, not just this key, so all values held in memory, including
		// those changed by another instance since loading, are replaced.
		try (OutputStream out = new FileOutputStream(file)) {
			properties.store(out, null);
		} catch (Exception e) {
			throw failure("Could not write ", e);
		}
	}

	/**
	 * @return a new Date each time, or null when none is stored
	 */
	protected Date getDate(String key) {
		String time = get(key);
		// Stored as milliseconds since the epoch, so Date(0) is stored as "0"; a non-numeric value
		// throws NumberFormatException.
		return time == null ? null : new Date(Long.parseLong(time));
	}

	protected void setDate(String key, Date date) {
		set(key, String.valueOf(date.getTime()));
	}

	/**
	 * Returned rather than thrown so the caller's throw statement shows that the constructor or
	 * set ends there.
	 */
	private RuntimeException failure(String text, Exception e) {
		String msg = text + file + ": " + e.getMessage();
		logger.error(msg, e);
		return new RuntimeException(msg, e);
	}
}
