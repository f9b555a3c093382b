/*
 * Checks DDMPasswordUpdater's automated check: user name and password without a school still fail,
 * and all three pass.
 */
package com.galritec.ddm.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galritec.ddm.Settings;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.message.MessageList;

import org.junit.Test;

public class DDMPasswordUpdaterTest {

	@Test
	public void automatedRunChecksTheStoredCredentials() {
		Settings.clear();
		ConfigFile config = new ConfigFile("");
		config.setPassword("secret");
		config.setUserName("ann");
		MessageList messages = new MessageList();
		// Without a school the check reports missing values, with an error.
		assertTrue(DDMPasswordUpdater.missingPasswordsOrUserName(messages, true, config));
		assertTrue(messages.hasErrors());

		// With the school stored, the check passes on a fresh list.
		config.setSchool("hill");
		messages = new MessageList();
		assertFalse(DDMPasswordUpdater.missingPasswordsOrUserName(messages, true, config));
		assertFalse(messages.hasErrors());
	}
}
