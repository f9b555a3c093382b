/*
 * Downloads one schedule site's page over HTTP and turns it into entry files, reporting the
 * outcome as messages. login posts the credentials and keeps the Set-Cookie header in cookie. open
 * then adds that cookie to every later request, so login must come first for the other calls to
 * run in the session. getEntries pulls name/body pairs out of the page with ENTRY and writes only
 * the ones listStore has not seen as files under folderPath. It then leaves the new entries or the
 * FAILED status in the base class's fields, which report reads, so report belongs after
 * getEntries.
 */
package com.galritec.ddm.business.downloader;

import com.galritec.message.Message;
import com.galritec.message.MessageList;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Date;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

/**
 * Downloads the entries of a schedule site over HTTP. The site's address, the user name, the password and the school
 * stand in the base class's title, source, destination and category.
 * 
 */
public class ScheduleDownloader extends AbstractDownloader {

	private static final Logger log = Logger.getLogger(ScheduleDownloader.class);
	/**
	 * Group 1 is the name attribute and group 2 the body; DOTALL lets a body span lines and the
	 * lazy .*? ends each match at its first closing tag, so `<entry name="a">Alpha</entry>` gives
	 * name a and value Alpha.
	 */
	private static final Pattern ENTRY = Pattern.compile("<entry name=\"([^\"]*)\">(.*?)</entry>", Pattern.DOTALL);
	/**
	 * Written to status when getEntries fails; report checks for it before anything else.
	 */
	private static final int FAILED = -1;
	/**
	 * Null until a log-in gets a 200 reply; stays null when that reply carries no Set-Cookie
	 * header.
	 */
	private String cookie;

	public ScheduleDownloader(Integer id, String host, String userName, String password, String school, Date startDate,
			Date expiryDate) {
		super(id, host, userName, password, school, startDate, expiryDate);
	}

	/**
	 * @return the text of the site's page, or null when it could not be fetched
	 */
	public String fetchPageXml() {
		try {
			// The whole body is read and decoded as UTF-8; a refused connection, a bad address or
			// an HTTP error status (getInputStream throws for those) all end in the catch and give
			// null.
			return new String(readAll(open().getInputStream()), "UTF-8");
		} catch (Exception e) {
			log.error("Could not fetch " + this.title + ": " + e.getMessage(), e);
			return null;
		}
	}

	/**
	 * @return an error naming the site when its page could not be fetched, else the result of the expiry check
	 */
	public Message checkInput(String pageXml) {
		// The page text itself is not examined: anything non-null goes straight on to the expiry
		// check.
		if (pageXml == null) {
			return new Message(Message.ERROR, "The schedule site could not be reached", this.title, "host");
		}
		return checkExpiry();
	}

	/**
	 * Logs in with the user name, password and school and keeps the session cookie.
	 */
	public void login(MessageList messages) {
		try {
			HttpURLConnection connection = open();
			connection.setRequestMethod("POST");
			// Needed before getOutputStream can be called; without it the request body could not
			// be written.
			connection.setDoOutput(true);
			OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
			// Form-encoded body: URLEncoder turns a space into + and & into %26, so a school "a&b
			// c" is sent as a%26b+c; a null field throws here and ends in the catch as a failed
			// log-in.
			writer.write("userName=" + URLEncoder.encode(this.source, "UTF-8") + "&password="
					+ URLEncoder.encode(this.destination, "UTF-8") + "&school=" + URLEncoder.encode(this.category, "UTF-8"));
			// Closing flushes the body before the response is asked for below.
			writer.close();
			int code = connection.getResponseCode();
			// Any other code counts as refused, 201 and 204 included, and the old cookie, if any,
			// is kept.
			if (code != HttpURLConnection.HTTP_OK) {
				messages.addMessage(new Message(Message.ERROR, "The log-in was refused", String.valueOf(code), "password"));
				return;
			}
			// The header is sent back as-is, attributes after its first semicolon included; when
			// the reply sets several cookies, getHeaderField returns only the last.
			this.cookie = connection.getHeaderField("Set-Cookie");
		} catch (Exception e) {
			log.error("Could not log in to " + this.title + ": " + e.getMessage(), e);
			// Nothing is rethrown, so the caller goes on to download even after a failed log-in.
			messages.addMessage(new Message(Message.ERROR, "The log-in failed", this.title, "host"));
		}
	}

	/**
	 * Echoes the site's page, fetched with the session cookie, line by line.
	 */
	public void probeHomePage() {
		try {
			// run is called directly, so the echo finishes on this thread before the method
			// returns; a failure to connect is only logged.
			new StreamPrinter(this, open().getInputStream(), this.title).run();
		} catch (Exception e) {
			log.error("Could not fetch " + this.title + ": " + e.getMessage(), e);
		}
	}

	@Override
	public Vector<KeyValue> getEntries() {
		try {
			// Fetched again here, independently of any fetch done for checkInput.
			String pageXml = fetchPageXml();
			if (pageXml == null) {
				// Thrown so a missing page takes the same path as every other failure in the catch
				// below.
				throw new DownloadException("No page from " + this.title);
			}
			Vector<KeyValue> found = new Vector<KeyValue>();
			Matcher matcher = ENTRY.matcher(pageXml);
			// Matches are found left to right; two entries with the same name both land in found.
			while (matcher.find()) {
				found.add(new KeyValue(matcher.group(1), matcher.group(2)));
			}
			// Only entries missing from the stored list come back, so entries seen on an earlier
			// run are not written again.
			Vector<KeyValue> newEntries = this.listStore.filterNew(found);
			for (KeyValue entry : newEntries) {
				// The name is joined to folderPath without a separator, so a folderPath of dl/ and
				// name a gives dl/a.txt; an existing file of that name is overwritten.
				OutputStream out = new FileOutputStream(this.folderPath + entry.getName() + ".txt");
				out.write(entry.getValue().getBytes("UTF-8"));
				out.close();
			}
			// The whole current list is saved, and only after every file is written, so a failed
			// write leaves the list unsaved and those entries count as new next time.
			this.listStore.save(found);
			this.entries = newEntries;
			return newEntries;
		} catch (Exception e) {
			log.error("The download from " + this.title + " failed: " + e.getMessage(), e);
			// entries is left untouched; report stops at the FAILED check and never reads it.
			this.status = FAILED;
			return new Vector<KeyValue>();
		}
	}

	@Override
	public void report(MessageList messages, boolean compact) {
		if (this.status == FAILED) {
			messages.addMessage(new Message(Message.ERROR, "The download failed", this.title, "host"));
			return;
		}
		// entries is null when getEntries never got this far.
		Vector<KeyValue> downloaded = this.entries == null ? new Vector<KeyValue>() : this.entries;
		// With entries a and b the text is "2 entries downloaded a b", or only "2 entries
		// downloaded" when compact.
		StringBuilder text = new StringBuilder().append(downloaded.size()).append(" entries downloaded");
		if (!compact) {
			for (KeyValue entry : downloaded) {
				text.append(' ').append(entry.getName());
			}
		}
		// Severity 1 is below Message.ERROR, so this report never makes hasErrors true.
		messages.addMessage(new Message(1, text.toString(), this.title, "host"));
	}

	private HttpURLConnection open() throws Exception {
		// title is the site address; openConnection does not connect yet, so the cookie header can
		// still be added before the request goes out.
		HttpURLConnection connection = (HttpURLConnection) new URL(this.title).openConnection();
		if (this.cookie != null) {
			connection.setRequestProperty("Cookie", this.cookie);
		}
		return connection;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		// read returns -1 only at the end of the stream, so a read of 0 bytes just loops again.
		while ((read = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, read);
		}
		// The stream is closed only after a full read; callers get the bytes, not the stream.
		in.close();
		return bytes.toByteArray();
	}
}
