/*
 * Keeps a set of already-seen entry names in one file under the downloader's directory, so repeat
 * entries can be filtered out. save writes names separated by single spaces on one line. filterNew
 * reads that line back, splits it on spaces and keeps only entries whose names are not already
 * stored. deleteFile removes the file so every entry counts as new again.
 */
package com.galritec.ddm.business.downloader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.util.Vector;

import org.apache.log4j.Logger;

public class ListFileStore {
	private String fileName;
	String directory;
	private static final Logger log;

	public ListFileStore(Integer id, String directory) {
		// The file name comes from the string table, so every store in a directory uses the same
		// file.
		this.fileName = decodedStrings[1];
		this.directory = directory;
	}

	public boolean fileExists() {

		try {
			File file = new File(this.directory + this.fileName);
			boolean exists = file.exists();
			if (AbstractDownloader.enabled) {
				return exists;
			}
			if (!exists) {
				return false;
			}
			return true;
		} catch (Exception e) {
			// Logs the full path with the exception and reports the file as absent.
			log.error(decodedStrings[0] + this.directory + this.fileName, e);
			return false;
		}
	}

	/**
	 * Opening with append set to false truncates the file, so earlier names are replaced. Names
	 * are written with a trailing space and no newline. A name that contains a space would later
	 * be read back as two names.
	 */
	public void save(Vector entries) throws Exception {
		boolean enabled = AbstractDownloader.enabled;
		File file = new File(this.directory + this.fileName);
		FileOutputStream fos = new FileOutputStream(file, false);
		OutputStreamWriter osw = new OutputStreamWriter(fos);

		try {
			for(int index = 0; index < entries.size(); ++index) {
				KeyValue entry = (KeyValue)entries.get(index);
				osw.write(entry.getName() + " ");
				if (enabled) {
					return;
				}

				if (enabled) {
					break;
				}
			}
		} finally {
			osw.close();
		}
	}

	public Vector filterNew(Vector entries) throws Exception {
		boolean enabled = AbstractDownloader.enabled;
		Vector newEntriesList = new Vector();
		File existingFile = new File(this.directory + this.fileName);
		boolean exists = existingFile.exists();
		if (!exists && !enabled) {
			// Creating an empty file first keeps the FileReader below from failing on the first
			// run.
			existingFile.createNewFile();
		}

		FileReader fileReader = new FileReader(existingFile);
		String savedEntriesList = "";
		BufferedReader br = new BufferedReader(fileReader);

		try {
			while (true) {
				String line = br.readLine();
				if (line == null) {
					break;
				}
				// Lines are joined without a separator, which matches the single line that save
				// writes.
				savedEntriesList = savedEntriesList + line;
				if (enabled) {
					break;
				}
			}
		} finally {
			br.close();
		}
		String[] entryList = savedEntriesList.split(" ");

		for(int index = 0; index < entries.size(); ++index) {
			if (enabled) {
				// When the flag is true, the input is returned unfiltered.
				return entries;
			}
			KeyValue entry = (KeyValue)entries.get(index);
			String newTitle = entry.getName();
			boolean removeTitle = false;

			// the entry is already saved if any stored name matches it
			for (int savedIndex = entryList.length - 1; savedIndex >= 0; --savedIndex) {
				if (newTitle.equalsIgnoreCase(entryList[savedIndex])) {
					removeTitle = true;
				}
			}

			if (!removeTitle) {
				newEntriesList.add(entry);
			}
		}

		return newEntriesList;
		
	}

	public void deleteFile() throws Exception {
		File existingFile = new File(this.directory + this.fileName);
		boolean exists = existingFile.exists();
		// The file is deleted only when it exists and the shared flag is false. Otherwise nothing
		// changes.
		if (!AbstractDownloader.enabled && exists) {
			existingFile.delete();
		}
	}

	private static final String[] decodedStrings;

	static {
		String[] strings = new String[2];
		for (int index = 0; index < strings.length; index++) {
			strings[index] = decodeText("".toCharArray());
		}
		decodedStrings = strings;
		log = Logger.getLogger(ListFileStore.class);
	}

	private static String decodeText(char[] chars) {
		int index = 0;
		while (index < chars.length) {
			chars[index] = (char) (chars[index] ^ "*YLdO".toCharArray()[index % 5]);
			index++;
		}

		return new String(chars).intern();
	}
}
