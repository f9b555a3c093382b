/*
 * An ArrayList of Message with names the programs use; one list is passed through a run so every
 * check adds to it.
 */
package com.galritec.message;

import java.util.ArrayList;

/**
 * The messages gathered while a program runs.
 * 
 */
public class MessageList extends ArrayList<Message> {

	static final long serialVersionUID = 1L;

	public void addMessage(Message message) {
		add(message);
	}

	public void reset() {
		clear();
	}

	/**
	 * @return true if any message is an error
	 */
	public boolean hasErrors() {
		for (Message message : this) {
			// Stops at the first message with severity 10 or more; the severity 1 from
			// ScheduleDownloader.report never matches.
			if (message.getSeverity() >= Message.ERROR) {
				return true;
			}
		}
		return false;
	}
}
