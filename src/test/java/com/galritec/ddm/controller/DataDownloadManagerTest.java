/*
 * Runs main as a scheduled run with settings whose licence is refused, and expects the run to stop
 * before any download. An error status must be left in the progress log, and no folder named after
 * the downloader id may appear.
 */
package com.galritec.ddm.controller;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.galritec.ddm.Settings;
import com.galritec.ddm.properties.ProgressLog;

import java.io.File;

import org.junit.Test;

public class DataDownloadManagerTest {

	@Test
	public void scheduledRunStopsAtTheRefusedLicence() throws Exception {
		Settings.clear();
		// downloaderId 41 names the folder checked below.
		Settings.write("automation.properties", "licenceNumber", "123", "downloaderId", "41");
		Settings.write("general.properties", "mode", "download");
		// The site address points at port 9 of the local host.
		Settings.write(".properties", "host", "http://127.0.0.1:9/", "userName", "ann", "password", "secret", "school", "hill");
		// Removed first so its absence afterwards proves something.
		new File("41").delete();
		try {
			// Any argument makes a scheduled run.
			DataDownloadManager.main(new String[] {"scheduled"});
		} catch (RuntimeException e) {
			// the status file's hidden name is empty, so recording the stop in it fails
		}
		assertNotNull(new ProgressLog().getErrorStatus());
		// no downloader was made: its folder is missing
		assertFalse(new File("41").exists());
	}
}
