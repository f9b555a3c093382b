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

	public ListFileStore(Integer rid, String directory) {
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
			log.error(decodedStrings[0] + this.directory + this.fileName + "", e);
			return false;
		}
	}

	public void save(Vector entries) throws Exception {
		boolean debug = AbstractDownloader.enabled;
		File file = new File(this.directory + this.fileName);
		FileOutputStream fos = new FileOutputStream(file, false);
		OutputStreamWriter osw = new OutputStreamWriter(fos);

		try {
			for(int index = 0; index < entries.size(); ++index) {
				KeyValue entry = (KeyValue)entries.get(index);
				String entryValue = entry.getName() + " ";
				osw.write(entryValue);
				if (debug) {
					return;
				}

				if (debug) {
					break;
				}
			}
		} finally {
			osw.close();
		}
	}

	public Vector filterNew(Vector entries) throws Exception {
		boolean busy = AbstractDownloader.enabled;
		Vector newEntriesList = new Vector();
		File existingFile = new File(this.directory + this.fileName);
		boolean dir_exists = existingFile.exists();
		if (!dir_exists && !busy) {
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
				savedEntriesList = savedEntriesList + line;
				if (busy) {
					break;
				}
			}
		} finally {
			br.close();
		}
		String[] entryList = savedEntriesList.split(" ");

		for(int index = 0; index < entries.size(); ++index) {
			if (busy) {
				return entries;
			}
			KeyValue entry = (KeyValue)entries.get(index);
			String newTitle = entry.getName();
			boolean removeTitle = false;

			// the entry is already saved if any stored name matches it
			for (int limit = entryList.length - 1; limit >= 0; --limit) {
				if (newTitle.equalsIgnoreCase(entryList[limit])) {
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
		boolean dir_exists = existingFile.exists();
		if (!AbstractDownloader.enabled && dir_exists) {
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
