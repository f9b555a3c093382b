/*
 * Test helper that resets and writes the settings files the programs read in the working folder.
 * Tests call clear, then write, then build the properties objects, so each test starts from known
 * files.
 */
package com.galritec.ddm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * Clears and writes the settings files in the tests' working folder.
 * 
 */
public class Settings {

	public static void clear() {
		for (String name : new String[] {".properties", "general.properties", "automation.properties", "progress.properties"}) {
			// The result of delete is ignored, so a file already missing is fine.
			new File(name).delete();
		}
	}

	/** Writes a settings file whole, with keys that no program asks for. */
	public static void write(String fileName, String... keysAndValues) throws Exception {
		Properties properties = new Properties();
		// Arguments come in key, value pairs; an odd count throws ArrayIndexOutOfBoundsException
		// on the last key.
		for (int index = 0; index < keysAndValues.length; index += 2) {
			properties.setProperty(keysAndValues[index], keysAndValues[index + 1]);
		}
		// The file is replaced whole; with no pairs it is written empty.
		try (OutputStream out = new FileOutputStream(fileName)) {
			properties.store(out, null);
		}
	}
}
