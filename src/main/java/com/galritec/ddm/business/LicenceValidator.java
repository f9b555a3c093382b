/*
 * Checks a company's licence: it asks LicencingService for a new expiry date, stores that date and
 * the check time in the ConfigFile, then judges the stored dates. validateLicence is the entry
 * point and runs the refresh, the grace test and the expiry test in that order, adding a Message
 * to the list when it rejects the company.
 */
package com.galritec.ddm.business;

import com.galritec.ams.licencing.client.ExpiryDateServiceStub$LicencedBranchData;
import com.galritec.ams.licencing.client.LicencingService;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.ddm.properties.ProcessCounter;
import com.galritec.message.Message;
import com.galritec.message.MessageList;
import com.galritec.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class LicenceValidator
{

	private static final String strings[] = {
		decode(""), decode(""), decode(""), decode(""), decode("") };
	/**
	 * Added to the day-of-month field (Calendar constant 5) of the last check date.
	 */
	private static final Integer graceDays = 3;

	public static boolean validateLicence(int company, ConfigFile config, MessageList messages)
	{
		boolean b = LicenceFileManager.bypass;
		// Must run first, because a successful fetch stamps today as the check date, so the grace
		// test fails and the expiry test decides; if the service gives null, the old check date
		// stays.
		refreshLicence(Integer.valueOf(company), config);
		boolean ok = isWithinGrace(company, config);
		if (!b)
		{
			// Example: last checked on the 1st, service still null on the 5th; 1st + 3 days = 4th,
			// which is before the 5th, so the company is rejected.
			if (ok && isWithinGrace(company, config))
			{
				messages.addMessage(
						new Message(10, (new StringBuilder()).append(strings[2]).append(company).append(
								strings[1]).toString(), (new StringBuilder()).append(config.getLastCheckedDate()).toString(), strings[4]));
				return false;
			}
			// The assignment is deliberate: ok takes the result, and true means the expiry date is
			// still ahead.
			if (ok = isExpired(config))
			{
				return true;
			}
			messages.addMessage(new Message(10, (new StringBuilder()).append(strings[2]).append(
					company).append(strings[3]).toString(), (new StringBuilder()).append(config.getExpiryDate()).toString(),
					strings[0]));
			ok = false;
		}
		// A non-zero count, which markProcessed raises in bypass mode, flips the shared flag for
		// later calls in both classes.
		if (ProcessCounter.count != 0)
		{
			LicenceFileManager.bypass = !b;
		}
		return ok;
	}

	public static Date getLicenceExpiry(Integer companyNumber)
	{
		return LicencingService.getUpdatedLicencing(buildRequest(companyNumber));
	}

	public static void refreshLicence(Integer companyNumber, ConfigFile config)
	{
		Date expiryDate = getLicenceExpiry(companyNumber);
		if (!LicenceFileManager.bypass)
		{
			// Outside bypass, a null from the service leaves both stored dates unchanged.
			if (expiryDate == null)
			{
				return;
			}
			config.setExpiryDate(expiryDate);
		}
		config.setLastCheckedDate(DateUtil.getCurrentDate());
	}

	// Outside bypass mode: true only when an expiry date is set and has not yet passed
	private static boolean isExpired(ConfigFile config)
	{
		boolean b = LicenceFileManager.bypass;
		Date expiry = config.getExpiryDate();
		if (!b && expiry == null)
		{
			return false;
		}
		boolean before = expiry.before(DateUtil.getCurrentDate());
		// Example, outside bypass: expiry yesterday gives before true, so the result is false.
		return b ? before : !before;
	}

	// True when no check date is stored or the grace period after it has run out
	private static boolean isWithinGrace(int company, ConfigFile config)
	{

		Date errorDate = config.getLastCheckedDate();
		if (errorDate == null)
		{
			return true;
		}
		else
		{
			Calendar gracePeriod = new GregorianCalendar();
			gracePeriod.setTime(errorDate);
			gracePeriod.add(5, graceDays.intValue());
			// The date object read from the config is moved forward in place before the
			// comparison.
			errorDate.setTime(gracePeriod.getTimeInMillis());
			return errorDate.before(DateUtil.getCurrentDate());
		}
	}

	private static ExpiryDateServiceStub$LicencedBranchData buildRequest(Integer companyNumber)
	{
		ExpiryDateServiceStub$LicencedBranchData request = new ExpiryDateServiceStub$LicencedBranchData();
		// The request carries only the company number.
		request.setAgentNmbr(companyNumber);
		return request;
	}

	// Removes the XOR mask from an encoded string constant
	private static String decode(String encoded)
	{
		// Same cyclic XOR as in LicenceFileManager, but with a different set of five masks.
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++)
		{
			int mask;
			switch (i % 5)
			{
				case 0:
					mask = 69;
					break;
				case 1:
					mask = 104;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 24;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] = (char) (chars[i] ^ mask);
		}
		return new String(chars).intern();
	}

}
