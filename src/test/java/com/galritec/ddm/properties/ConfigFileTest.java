/*
 * Checks that values set through one ConfigFile, spaces in the password included, are read back by
 * a second one made the same way.
 */
package com.galritec.ddm.properties;

import static org.junit.Assert.assertEquals;

import com.galritec.ddm.Settings;

import java.util.Date;

import org.junit.Test;

public class ConfigFileTest {

	@Test
	public void keepsValuesAndDatesAcrossInstances() {
		Settings.clear();
		ConfigFile config = new ConfigFile("");
		config.setUserName("ann");
		config.setPassword(" secret ");
		config.setExpiryDate(new Date(1000L));

		// A separate object, so these reads can only see what the first one stored.
		ConfigFile again = new ConfigFile("");
		assertEquals("ann", again.getUserName());
		assertEquals(" secret ", again.getPassword());
		// a caller may move the date it gets; the stored one stays
		again.getExpiryDate().setTime(5000L);
		assertEquals(new Date(1000L), again.getExpiryDate());
	}
}
