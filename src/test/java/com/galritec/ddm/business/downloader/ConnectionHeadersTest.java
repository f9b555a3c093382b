/*
 * Checks that ConnectionHeaders.getContentTypes keeps only the media type of each header value. It
 * uses a connection that never touches the network and returns fixed header fields by index.
 */
package com.galritec.ddm.business.downloader;

import static org.junit.Assert.assertArrayEquals;

import java.net.URL;
import java.net.URLConnection;

import org.junit.Test;

public class ConnectionHeadersTest {

	@Test
	public void contentTypesKeepThePartBeforeTheParameters() throws Exception {
		// the content type header's name is hidden and empty, so the headers are given under an empty name
		final String[] values = {"text/html; charset=UTF-8", "text/plain"};
		// An anonymous URLConnection: connect does nothing, and the address is never contacted.
		URLConnection connection = new URLConnection(new URL("http://127.0.0.1/")) {
			public void connect() {
			}

			// A null key past the last index ends the header list.
			public String getHeaderFieldKey(int n) {
				return n < values.length ? "" : null;
			}

			public String getHeaderField(int n) {
				return n < values.length ? values[n] : null;
			}
		};
		// "text/html; charset=UTF-8" loses its parameter; "text/plain" has none and stays as it
		// is.
		assertArrayEquals(new String[] {"text/html", "text/plain"}, ConnectionHeaders.getContentTypes(connection));
	}
}
