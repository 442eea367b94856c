/*
 * Stand-in for the study's log server, which can't be had here. It accepts LogUploader's POST
 * (AppId, AppUid, AppCs, vc, AppData), checks AppCs against the checksum of the AppData lines the
 * way LogUploader.checksum makes it, appends the accepted lines to one file per AppUid and answers
 * {"status":"success"}; a bad checksum or body gets {"status":"failed"} and nothing is stored.
 *
 * Start: java stubs/logserver/LogServer.java [port] [folder]   (defaults: 8642, ./logserver-data)
 */
package logserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LogServer {

	private static final Pattern UID = Pattern.compile("\"AppUid\":\"([0-9A-Za-z-]+)\"");
	private static final Pattern CHECKSUM = Pattern.compile("\"AppCs\":\"([0-9a-f]*)\"");

	private final HttpServer server;
	private final File folder;

	public LogServer(int port, File folder) throws IOException {
		this.folder = folder;
		folder.mkdirs();
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	/** The file that holds the lines accepted for one AppUid. */
	public File linesOf(String appUid) {
		return new File(folder, appUid);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		boolean ok = false;
		try {
			ok = accept(body);
		} catch (RuntimeException e) {
			System.err.println("bad body: " + e);
		}
		byte[] reply = (ok ? "{\"status\":\"success\"}" : "{\"status\":\"failed\"}").getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, reply.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(reply);
		}
	}

	private synchronized boolean accept(String body) throws IOException {
		Matcher uid = UID.matcher(body);
		Matcher checksum = CHECKSUM.matcher(body);
		int data = body.indexOf("\"AppData\":[");
		if (!uid.find() || !checksum.find() || data < 0) return false;
		int start = body.indexOf('[', data);
		int end = closingBracket(body, start);
		// LogUploader hashes the array as it serialised it, with "\/" turned back into "/".
		String array = body.substring(start, end + 1).replace("\\/", "/");
		if (!checksum(array).equals(checksum.group(1))) return false;
		List<String> lines = elements(array);
		try (FileOutputStream out = new FileOutputStream(linesOf(uid.group(1)), true)) {
			for (String line : lines) out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
		}
		System.out.println(uid.group(1) + ": stored " + lines.size() + " lines");
		return true;
	}

	/** The same salted MD5 as LogUploader.checksum: its last 8 hex digits. */
	static String checksum(String s) {
		if (s.isEmpty()) return "";
		try {
			byte[] bytes = MessageDigest.getInstance("MD5").digest((s + "434u23u3z4z47").getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : bytes) hex.append(String.format("%02x", b & 0xff));
			return hex.substring(hex.length() - 8);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Index of the bracket that closes the one at open, skipping JSON strings. */
	private static int closingBracket(String s, int open) {
		int depth = 0;
		boolean inString = false;
		for (int i = open; i < s.length(); i++) {
			char c = s.charAt(i);
			if (inString) {
				if (c == '\\') i++;
				else if (c == '"') inString = false;
			} else if (c == '"') inString = true;
			else if (c == '[' || c == '{') depth++;
			else if ((c == ']' || c == '}') && --depth == 0) return i;
		}
		throw new IllegalArgumentException("unclosed AppData");
	}

	/** The top-level elements of a JSON array, as text. */
	private static List<String> elements(String array) {
		List<String> result = new ArrayList<>();
		int i = 1;
		while (i < array.length() - 1) {
			if (array.charAt(i) == ',') i++;
			int end = closingBracket(array, i);
			result.add(array.substring(i, end + 1));
			i = end + 1;
		}
		return result;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
		File folder = new File(args.length > 1 ? args[1] : "logserver-data");
		new LogServer(port, folder);
		System.out.println("log server stand-in on http://localhost:" + port + "/, storing in " + folder);
	}
}
