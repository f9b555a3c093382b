/*
 * Checks FieldValidator with required and optional values. Messages pile up across calls until
 * cleanMessages clears them.
 */
package com.galritec.ddm.business.validator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class FieldValidatorTest {

	@Test
	public void requiredValues() {
		FieldValidator fv = new FieldValidator(true);
		// Numbers and plain strings are trimmed; the password keeps its spaces.
		assertEquals(Integer.valueOf(12), fv.checkNumber(" 12 ", "licence"));
		assertEquals("ann", fv.filterString(" ann ", "user"));
		assertEquals(" secret ", fv.filterPassword(" secret ", "password"));
		assertFalse(fv.hasErrors());

		// A blank required number gives null and one message.
		assertNull(fv.checkNumber("", "licence"));
		assertEquals(1, fv.getMessageList().size());
		fv.filterString(" ", "user");
		fv.filterPassword(null, "password");
		// "", " " and null each added one message: three in all.
		assertEquals(3, fv.getMessageList().size());

		fv.cleanMessages();
		assertFalse(fv.hasErrors());
	}

	@Test
	public void optionalValues() {
		// Not required: blank values give no message.
		FieldValidator fv = new FieldValidator(false);
		assertNull(fv.checkNumber(null, "licence"));
		assertEquals("", fv.filterString(" ", "user"));
		assertFalse(fv.hasErrors());

		// "12a" is still an error, required or not.
		assertNull(fv.checkNumber("12a", "licence"));
		assertTrue(fv.hasErrors());
	}
}
