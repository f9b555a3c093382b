/*
 * Shows Swing dialogs with no parent window. Every prompt calls endIfCancelled, which exits the
 * JVM when the user cancels or closes it. A caller therefore always gets an answer and never has
 * to handle null or cancel.
 */
package com.galritec.ddm.gui;

import com.galritec.message.Message;
import com.galritec.message.MessageList;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * The dialogs the programs show. Cancelling or closing a prompt ends the program.
 * 
 */
public class MessageDialogs {

	public static void showMessage(String text) {
		JOptionPane.showMessageDialog(null, text);
	}

	/**
	 * @return the heading, then one line a message
	 */
	public static String formatMessages(MessageList messages, String heading) {
		// Built from Message.toString, so heading "Errors" and a message for field user, text "is
		// required", value null give "Errors\nuser is required null".
		StringBuilder text = new StringBuilder(heading);
		for (Message message : messages) {
			text.append('\n').append(message);
		}
		return text.toString();
	}

	public static String promptText(String text) {
		String answer = JOptionPane.showInputDialog(null, text);
		// showInputDialog returns null only on cancel or close; an empty answer confirmed with OK
		// is returned, not treated as cancel.
		endIfCancelled(answer == null);
		return answer;
	}

	public static String promptPassword(String text) {
		JPasswordField field = new JPasswordField(20);
		// The text and the password field show together in one message; any result but OK, closing
		// included, exits.
		int option = JOptionPane.showConfirmDialog(null, new Object[] {text, field}, null, JOptionPane.OK_CANCEL_OPTION);
		endIfCancelled(option != JOptionPane.OK_OPTION);
		return new String(field.getPassword());
	}

	public static String promptChoice(String text, String[] choices, int defaultIndex) {
		// defaultIndex must be a valid index into choices, else the array access throws before the
		// dialog appears.
		Object answer = JOptionPane.showInputDialog(null, text, null, JOptionPane.QUESTION_MESSAGE, null, choices,
				choices[defaultIndex]);
		endIfCancelled(answer == null);
		return (String) answer;
	}

	/**
	 * @return true if the user answers yes
	 */
	public static boolean confirm(String text) {
		int option = JOptionPane.showConfirmDialog(null, text, null, JOptionPane.YES_NO_OPTION);
		// Only closing the dialog exits; a No answer returns false.
		endIfCancelled(option == JOptionPane.CLOSED_OPTION);
		return option == JOptionPane.YES_OPTION;
	}

	private static void endIfCancelled(boolean cancelled) {
		if (cancelled) {
			// Status 0 even though the user cancelled.
			System.exit(0);
		}
	}
}
