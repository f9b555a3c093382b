/*
 * Runs ScheduleDownloader against a local HTTP server that holds a one-entry page and accepts user
 * ann, password secret, school hill. Each test gets a fresh server on a free port, stopped
 * afterwards. Failure cases aim at a port with no listener.
 */
package com.galritec.ddm.business.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.galritec.message.MessageList;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class ScheduleDownloaderTest {

	private static final long DAY = 24L * 60 * 60 * 1000;
	private HttpServer server;
	private String site;

	@Before
	public void startSite() throws Exception {
		File page = new File("page.xml");
		// The page holds one entry, a, with body Alpha.
		Files.write(page.toPath(), "<page>\n<entry name=\"a\">Alpha</entry>\n</page>\n".getBytes("UTF-8"));
		// Port 0 lets the system choose a free port, read back below.
		server = StandInServer.start(0, page, "ann", "secret", "hill", new File("uploads"));
		site = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopSite() {
		// A delay of 0 stops the server at once.
		server.stop(0);
	}

	private static ScheduleDownloader downloader(String host, String password) {
		// Expiry a day ahead so the expiry check passes.
		return new ScheduleDownloader(3, host, "ann", password, "hill", new Date(), new Date(System.currentTimeMillis() + DAY));
	}

	private static String nothingListens() throws Exception {
		// Binding port 0 and closing again gives a port nothing listens on, unless another process
		// takes it in between.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		return "http://127.0.0.1:" + socket.getLocalPort() + "/";
	}

	@Test
	public void loginChecksTheCredentials() {
		MessageList messages = new MessageList();
		downloader(site, "secret").login(messages);
		assertFalse(messages.hasErrors());

		// The same list is reused: the wrong password must add an error.
		downloader(site, "wrong").login(messages);
		assertTrue(messages.hasErrors());
	}

	@Test
	public void checkInputNeedsTheSite() throws Exception {
		ScheduleDownloader reachable = downloader(site, "secret");
		// null means no message: the page was fetched and the expiry check passed.
		assertNull(reachable.checkInput(reachable.fetchPageXml()));

		ScheduleDownloader unreachable = downloader(nothingListens(), "secret");
		// 10 is Message.ERROR.
		assertEquals(10, unreachable.checkInput(unreachable.fetchPageXml()).getSeverity());
	}

	@Test
	public void probeHomePageEchoesThePage() {
		ScheduleDownloader downloader = downloader(site, "secret");
		// Logs in first so the probe runs in the session.
		downloader.login(new MessageList());
		PrintStream out = System.out;
		ByteArrayOutputStream echoed = new ByteArrayOutputStream();
		// System.out is captured to read the echo; the finally block restores it even if the probe
		// throws.
		System.setOut(new PrintStream(echoed));
		try {
			downloader.probeHomePage();
		} finally {
			System.setOut(out);
		}
		assertTrue(echoed.toString().contains("<entry name=\"a\">Alpha</entry>"));
	}

	@Test
	public void failedDownloadGivesNoEntriesAndAnError() throws Exception {
		ScheduleDownloader downloader = downloader(nothingListens(), "secret");
		// A failed download gives an empty list and sets the FAILED status that report turns into
		// an error.
		assertTrue(downloader.getEntries().isEmpty());
		MessageList messages = new MessageList();
		downloader.report(messages, true);
		assertTrue(messages.hasErrors());
	}
}
