/*
 * Checks and trims form values and gathers a message for each one that fails, all in one list
 * owned by the validator. The list grows across calls until cleanMessages, so one instance can
 * check a whole form and be asked hasErrors once. required decides only whether a blank value is
 * an error; a value that is not a number is always one.
 */
package com.galritec.ddm.business.validator;

import com.galritec.message.Message;
import com.galritec.message.MessageList;
import com.galritec.util.ObjectUtil;

/**
 * Checks and filters the values a user gives, gathering a message for each value that is not valid.
 * 
 */
public class FieldValidator {

	private final boolean required;
	private final MessageList messageList = new MessageList();

	/**
	 * @param required whether a blank value is an error
	 */
	public FieldValidator(boolean required) {
		this.required = required;
	}

	/**
	 * @return the value as a number, or null if it is blank or not a number
	 */
	public Integer checkNumber(String value, String field) {
		// A blank value gives null without being parsed, and adds a message only when required.
		if (isMissing(value, field)) {
			return null;
		}
		try {
			// Trimmed first, so " 12 " gives 12; a value past the int range, such as
			// "99999999999", also throws and is reported as not a number.
			return Integer.valueOf(value.trim());
		} catch (NumberFormatException e) {
			messageList.addMessage(new Message(Message.ERROR, "is not a number", value, field));
			return null;
		}
	}

	/**
	 * @return the value with the white space around it removed
	 */
	public String filterString(String value, String field) {
		// The result is ignored: the call only records a message; a blank " " still comes back as
		// "".
		isMissing(value, field);
		return value == null ? null : value.trim();
	}

	/**
	 * @return the value as it was given: white space counts in a password
	 */
	public String filterPassword(String value, String field) {
		isMissing(value, field);
		return value;
	}

	private boolean isMissing(String value, String field) {
		boolean blank = ObjectUtil.isBlank(value);
		// With required false, blank input is returned as blank without a message.
		if (blank && required) {
			messageList.addMessage(new Message(Message.ERROR, "is required", value, field));
		}
		return blank;
	}

	public boolean hasErrors() {
		return messageList.hasErrors();
	}

	public MessageList getMessageList() {
		return messageList;
	}

	public void cleanMessages() {
		messageList.reset();
	}
}
