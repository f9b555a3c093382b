/*
 * Runs one download from start to end. It loads the three settings files and checks the settings,
 * the stored credentials and the licence, in that order, and records the stop through
 * LicenceFileManager when any of them fails. Otherwise it builds a ScheduleDownloader from the
 * site settings, logs in, downloads, reports and hands over to DDMUploader. Failures in those
 * steps become messages in the shared list rather than exceptions; anything else thrown is logged
 * and rethrown.
 */
package com.galritec.ddm.controller;

import com.galritec.ddm.business.LicenceFileManager;
import com.galritec.ddm.business.LicenceValidator;
import com.galritec.ddm.business.downloader.ScheduleDownloader;
import com.galritec.ddm.properties.AutomationProperties;
import com.galritec.ddm.properties.ConfigFile;
import com.galritec.ddm.properties.GeneralProperties;
import com.galritec.ddm.properties.ProgressLog;
import com.galritec.message.MessageList;
import com.galritec.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.log4j.PropertyConfigurator;

/**
 * Data Download Manager, the download run: checks the settings and the licence, downloads the schedule's entries and
 * uploads them. A scheduler starts it with an argument, a person without.
 */
public class DataDownloadManager {

	private static final Logger logger = Logger.getLogger(DataDownloadManager.class);

	/** Main start-up of the download run. */
	public static void main(String[] args) {
		try {
			refreshLog4j();
			// The argument's content is never read: any argument at all makes a scheduled run.
			boolean isScheduledRun = args.length > 0;

			GeneralProperties gen = new GeneralProperties();
			AutomationProperties auto = new AutomationProperties();
			// the same settings file as DDMConfig's and DDMPasswordUpdater's, whose hidden name is an empty literal
			ConfigFile config = new ConfigFile("");
			ProgressLog progressLog = new ProgressLog();
			MessageList messages = new MessageList();
			// || stops at the first failing check, so the licence number is parsed only once the
			// settings check has passed; DDMConfigTest shows a value such as "12x" failing that
			// first check, so parseInt never meets it.
			if (DDMConfig.hasInvalidGeneralOrAutomationProperties(messages, true, false, gen, auto, config)
					|| DDMPasswordUpdater.missingPasswordsOrUserName(messages, true, config)
					|| !LicenceValidator.validateLicence(Integer.parseInt(auto.getLicenceNumber()), config, messages)) {
				LicenceFileManager.markProcessed(progressLog, messages, "The download run stopped", isScheduledRun, true);
				return;
			}

			// A missing or non-numeric downloaderId throws here and ends in the catch below.
			ScheduleDownloader downloader = new ScheduleDownloader(new Integer(auto.getDownloaderId()), config.getHost(),
					config.getUserName(), config.getPassword(), config.getSchool(), DateUtil.getCurrentDate(),
					config.getExpiryDate());
			// A refused log-in does not stop the run; the download then goes ahead without a
			// session cookie.
			downloader.login(messages);
			downloader.getEntries();
			// A scheduled run gets the compact report, without the entry names.
			downloader.report(messages, isScheduledRun);
			DDMUploader.tryUpload(progressLog, gen, auto, messages, isScheduledRun, !isScheduledRun);
		} catch (Exception ex) {
			logger.error(ex.getMessage(), ex);
			// Wrapped and rethrown so the failure leaves main instead of ending quietly.
			throw new RuntimeException(ex);//then die
		}
	}

	/** Configures log4j from log4j.properties on the class path. */
	public static void refreshLog4j() {
		PropertyConfigurator.configure(DataDownloadManager.class.getResource("/log4j.properties"));
	}

	/** Returns the date, and unless dateOnly is set the time, as text for the progress log. */
	public static String getEndDateAndTime(Date date, boolean dateOnly) {
		// A new formatter per call, since SimpleDateFormat keeps state and is not safe to share;
		// HH is the 24-hour clock.
		return new SimpleDateFormat(dateOnly ? "yyyy-MM-dd" : "yyyy-MM-dd HH:mm:ss").format(date);
	}
}
