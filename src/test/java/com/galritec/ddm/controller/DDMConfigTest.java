/*
 * Checks DDMConfig's settings check for an automated run against settings files written by the
 * test. A numeric licence and a complete general file pass. A non-numeric licence or an empty
 * general file fails.
 */
package com.galritec.ddm.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galritec.ddm.Settings;
import com.galritec.ddm.properties.AutomationProperties;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.ddm.properties.GeneralProperties;
import com.galritec.message.MessageList;

import org.junit.Test;

public class DDMConfigTest {

	@Test
	public void automatedRunChecksTheStoredSettings() throws Exception {
		Settings.clear();
		Settings.write("automation.properties", "licenceNumber", "123");
		Settings.write("general.properties", "mode", "download", "url", "http://127.0.0.1:9/upload");
		MessageList msgs = new MessageList();
		// Valid files: false, and no message.
		assertFalse(DDMConfig.hasInvalidGeneralOrAutomationProperties(msgs, true, false, new GeneralProperties(),
				new AutomationProperties(), new ConfigFile("")));
		assertFalse(msgs.hasErrors());

		// The same msgs list is reused, so the error found here is the new one.
		Settings.write("automation.properties", "licenceNumber", "12x");
		assertTrue(DDMConfig.hasInvalidGeneralOrAutomationProperties(msgs, true, false, new GeneralProperties(),
				new AutomationProperties(), new ConfigFile("")));
		assertTrue(msgs.hasErrors());

		Settings.write("automation.properties", "licenceNumber", "123");
		// An empty general.properties, with no mode or url, must fail.
		Settings.write("general.properties");
		assertTrue(DDMConfig.hasInvalidGeneralOrAutomationProperties(new MessageList(), true, false,
				new GeneralProperties(), new AutomationProperties(), new ConfigFile("")));
	}
}
