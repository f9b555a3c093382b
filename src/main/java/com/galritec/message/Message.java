/*
 * One user message about a field. It holds a severity, a text, the value it concerns and the field
 * name. MessageList compares the severity with ERROR, and toString gives the line that
 * MessageDialogs shows.
 */
package com.galritec.message;

/**
 * A message for the user about one field: its severity (10 an error, 5 a warning), its text, the value it is about
 * and the name of the field.
 * 
 */
public class Message {

	/**
	 * MessageList counts this severity and any higher as an error.
	 */
	public static final int ERROR = 10;

	private final int severity;
	private final String text;
	private final String value;
	private final String field;

	public Message(int severity, String text, String value, String field) {
		this.severity = severity;
		this.text = text;
		this.value = value;
		this.field = field;
	}

	public int getSeverity() {
		return this.severity;
	}

	@Override
	public String toString() {
		// Field, text and value joined with spaces: "user", "is required", null gives "user is
		// required null".
		return this.field + " " + this.text + " " + this.value;
	}
}
