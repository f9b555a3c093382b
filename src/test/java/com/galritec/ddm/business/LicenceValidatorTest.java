/*
 * Checks LicenceValidator against stored licence dates. With no stored dates the licence must be
 * refused with an error. A stored expiry date in the future counts only while the last check is
 * recent.
 */
package com.galritec.ddm.business;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galritec.ddm.Settings;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.message.MessageList;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;

public class LicenceValidatorTest {

	/**
	 * 86,400,000 milliseconds.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@Before
	public void clearSettings() {
		// Runs before each test so dates stored by one test do not carry into another.
		Settings.clear();
	}

	@Test
	public void refusedByTheLicenceServer() {
		MessageList messages = new MessageList();
		assertFalse(LicenceValidator.validateLicence(123, new ConfigFile(""), messages));
		assertTrue(messages.hasErrors());
	}

	@Test
	public void storedExpiryDateHoldsForThreeDaysAfterTheLastCheck() {
		ConfigFile config = new ConfigFile("");
		// Checked now and expiring in ten days: accepted.
		config.setLastCheckedDate(new Date());
		config.setExpiryDate(new Date(System.currentTimeMillis() + 10 * DAY));
		assertTrue(LicenceValidator.validateLicence(123, config, new MessageList()));

		// Expired a day ago: refused, with an error.
		config.setExpiryDate(new Date(System.currentTimeMillis() - DAY));
		MessageList messages = new MessageList();
		assertFalse(LicenceValidator.validateLicence(123, config, messages));
		assertTrue(messages.hasErrors());

		config.setExpiryDate(new Date(System.currentTimeMillis() + 10 * DAY));
		// Still ten days from expiry, but last checked four days ago, beyond the three days the
		// test's name states: refused.
		config.setLastCheckedDate(new Date(System.currentTimeMillis() - 4 * DAY));
		assertFalse(LicenceValidator.validateLicence(123, config, new MessageList()));
	}
}
