/*
 * Keeps the last run's warning and error status and its growing progress text in
 * progress.properties, each change written at once.
 */
package com.galritec.ddm.properties;

/**
 * The status of the last run and the text of its progress: progress.properties.
 * 
 */
public class ProgressLog extends PropertiesFile {

	public ProgressLog() {
		super("progress.properties");
	}

	public String getWarningStatus() {
		return get("warningStatus");
	}

	public void setWarningStatus(String warningStatus) {
		set("warningStatus", warningStatus);
	}

	public String getErrorStatus() {
		return get("errorStatus");
	}

	public void setErrorStatus(String errorStatus) {
		set("errorStatus", errorStatus);
	}

	public void append(String text) {
		// Joined with no separator: "a" then "b" gives "ab", and every append rewrites the whole
		// file.
		String progress = get("progress");
		set("progress", progress == null ? text : progress + text);
	}
}
