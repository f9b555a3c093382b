/*
 * Checks DDMUploader: needUpload decides by the data category and throws for an unknown one.
 * uploadSingleFile must deliver a file's bytes to the server and fail with an error when nothing
 * listens. The upload server is local, stores what it gets in a folder, and is stopped in a
 * finally block.
 */
package com.galritec.ddm.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galritec.ddm.Settings;
import com.galritec.ddm.properties.GeneralProperties;
import com.galritec.message.MessageList;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.activation.FileDataSource;

import org.junit.Test;

import standin.StandInServer;

public class DDMUploaderTest {

	@Test
	public void uploadIsNeededByDataCategory() throws Exception {
		// both data category names are hidden and empty: an empty one means nothing to upload
		Settings.write("general.properties", "dataCategory", "");
		// The first category written must mean no upload.
		assertFalse(DDMUploader.needUpload(new GeneralProperties(), "uploads", false));
		Settings.write("general.properties", "dataCategory", "other");
		try {
			DDMUploader.needUpload(new GeneralProperties(), "uploads", false);
			// AssertionError is not a RuntimeException, so it escapes the catch below and fails
			// the test when no exception came.
			throw new AssertionError("an unknown data category is an error");
		} catch (RuntimeException expected) {
		}
	}

	@Test
	public void uploadSingleFileSendsTheContent() throws Exception {
		// A fresh folder in the working folder keeps this test's files apart from earlier runs.
		File folder = Files.createTempDirectory(new File("").getAbsoluteFile().toPath(), "uploads").toFile();
		File file = new File(folder, "entry.txt");
		Files.write(file.toPath(), "Alpha".getBytes("UTF-8"));
		HttpServer server = StandInServer.start(0, file, "ann", "secret", "hill", new File(folder, "stored"));
		GeneralProperties gen = new GeneralProperties();
		MessageList messages = new MessageList();
		try {
			gen.setUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/upload");
			// Must report success; the server stops in finally even when this fails.
			assertTrue(DDMUploader.uploadSingleFile(new FileDataSource(file), gen, messages));
		} finally {
			server.stop(0);
		}
		// Exactly one file must reach the stored folder, with the same bytes as the upload.
		File[] stored = new File(folder, "stored").listFiles();
		assertEquals(1, stored.length);
		assertArrayEquals("Alpha".getBytes("UTF-8"), Files.readAllBytes(stored[0].toPath()));
		assertFalse(messages.hasErrors());

		// Binding and closing a socket gives a port nothing listens on.
		ServerSocket socket = new ServerSocket(0);
		socket.close();
		gen.setUrl("http://127.0.0.1:" + socket.getLocalPort() + "/upload");
		// A refused connection gives false and adds an error to the list.
		assertFalse(DDMUploader.uploadSingleFile(new FileDataSource(file), gen, messages));
		assertTrue(messages.hasErrors());
	}
}
