/*
 * Holds path helpers; the result of mkdirs is ignored, so a folder that exists or cannot be made
 * passes silently.
 */
package com.galritec.util;

import java.io.File;

public class PathUtil {

	/**
	 * Creates the folder and its parents where they are missing.
	 */
	public static void makeSureDirectoryIsThere(String path) {
		new File(path).mkdirs();
	}
}
