package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for two servers that can't be had here, on one loopback port: the schedule site that ScheduleDownloader
 * reads and logs in to (at /), and the AMS upload service that DDMUploader.uploadSingleFile sends files to (at
 * /upload).
 * 
 * java standin.StandInServer PORT PAGE_FILE USER_NAME PASSWORD SCHOOL UPLOAD_FOLDER
 */
public class StandInServer {

	private static final String ENVELOPE = "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
			+ "<soapenv:Body>%s</soapenv:Body></soapenv:Envelope>";
	/** The first element after the SOAP body's start that holds only text: the request's first argument. */
	private static final Pattern FIRST_ARGUMENT = Pattern
			.compile("<(?:\\w+:)?Body[^>]*>.*?<([\\w.:-]+)[^>/]*>([^<]*)</\\1>", Pattern.DOTALL);

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args[2], args[3], args[4], new File(args[5]));
		System.out.println("Listening on http://127.0.0.1:" + server.getAddress().getPort() + "/");
	}

	public static HttpServer start(int port, final File pageFile, final String userName, final String password,
			final String school, final File uploadFolder) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", exchange -> {
			if (!"POST".equals(exchange.getRequestMethod())) {
				answer(exchange, 200, Files.readAllBytes(pageFile.toPath()));
				return;
			}
			Map<String, String> form = new HashMap<String, String>();
			for (String pair : read(exchange).split("&")) {
				String[] keyValue = pair.split("=", 2);
				form.put(URLDecoder.decode(keyValue[0], "UTF-8"), keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
			}
			if (userName.equals(form.get("userName")) && password.equals(form.get("password")) && school.equals(form.get("school"))) {
				exchange.getResponseHeaders().set("Set-Cookie", "session=" + UUID.randomUUID());
				answer(exchange, 200, "Logged in".getBytes("UTF-8"));
			} else {
				answer(exchange, 403, "Refused".getBytes("UTF-8"));
			}
		});
		server.createContext("/upload", exchange -> {
			Matcher argument = FIRST_ARGUMENT.matcher(read(exchange));
			exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
			if (!argument.find() || argument.group(2).trim().isEmpty()) {
				answer(exchange, 500, String.format(ENVELOPE, "<soapenv:Fault><faultcode>soapenv:Client</faultcode>"
						+ "<faultstring>No content</faultstring></soapenv:Fault>").getBytes("UTF-8"));
				return;
			}
			uploadFolder.mkdirs();
			OutputStream out = new FileOutputStream(File.createTempFile("upload", ".txt", uploadFolder));
			out.write(Base64.getMimeDecoder().decode(argument.group(2).trim()));
			out.close();
			answer(exchange, 200, String.format(ENVELOPE, "").getBytes("UTF-8"));
		});
		server.start();
		return server;
	}

	private static String read(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		InputStream in = exchange.getRequestBody();
		byte[] buffer = new byte[4096];
		int count;
		while ((count = in.read(buffer)) != -1) {
			bytes.write(buffer, 0, count);
		}
		return bytes.toString("UTF-8");
	}

	private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
		exchange.sendResponseHeaders(code, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}
}
