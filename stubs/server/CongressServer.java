// Stand-in for the congress server, which can't be had here. It serves the update list and the
// files of a folder given at its start (<folder>/<kind>/<ja|en>/<file>: the files changed since the
// time asked, with their sizes), and keeps the bookmarks of the bookmark IDs that it knows.
// Start: java server.CongressServer <folder> <port> <bookmark ID>...
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CongressServer {
	private final HttpServer mServer;
	private final File mFolder;
	private final Set<String> mIds;
	/** Bookmarks by "ID lang kind". */
	private final Map<String, TreeSet<Integer>> mBookmarks = new HashMap<String, TreeSet<Integer>>();

	public CongressServer(File folder, int port, String... ids) throws IOException {
		mFolder = folder;
		mIds = new HashSet<String>(Arrays.asList(ids));
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/update", exchange -> answer(exchange, 200, updateList(query(exchange))));
		mServer.createContext("/files/", this::file);
		mServer.createContext("/bookmark", exchange -> answer(exchange, 200, bookmark(query(exchange),
				new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))));
		mServer.start();
	}

	public static void main(String[] args) throws IOException {
		CongressServer server = new CongressServer(new File(args[0]), Integer.parseInt(args[1]),
				Arrays.copyOfRange(args, 2, args.length));
		System.out.println(server.getURL());
	}

	public String getURL() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private static Map<String, String> query(HttpExchange exchange) {
		return form(exchange.getRequestURI().getRawQuery());
	}

	/** The names and values of a query or form, "name=value&...". */
	static Map<String, String> form(String raw) {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : (raw == null) ? new String[0] : raw.split("&")) {
			String[] nameValue = pair.split("=", 2);
			form.put(nameValue[0], URLDecoder.decode((nameValue.length > 1) ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
		return form;
	}

	static void answer(HttpExchange exchange, int status, String body) throws IOException {
		send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** The files of the kind and language modified after "since" (yyyy/MM/dd HH:mm:ss), to the second. */
	private String updateList(Map<String, String> query) {
		long since;
		try {
			since = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").parse(query.get("since")).getTime() / 1000;
		} catch (ParseException | NullPointerException e) {
			since = 0;
		}
		String path = query.get("kind") + "/" + query.get("lang");
		File[] files = new File(mFolder, path).listFiles();
		StringBuilder json = new StringBuilder();
		for (int i = 0; files != null && i < files.length; i++) {
			if (files[i].lastModified() / 1000 > since) {
				json.append((json.length() == 0) ? "" : ",").append(String.format("{\"url\":\"%s/files/%s/%s\",\"size\":%d}",
						getURL(), path, files[i].getName(), files[i].length()));
			}
		}
		return "{\"files\":[" + json + "]}";
	}

	private void file(HttpExchange exchange) throws IOException {
		File file = new File(mFolder, exchange.getRequestURI().getPath().substring("/files/".length()));
		if (!file.isFile() || file.getPath().contains("..")) {
			answer(exchange, 404, "");
			return;
		}
		send(exchange, 200, Files.readAllBytes(file.toPath()));
	}

	/** Adds the posted items to the ID's bookmarks of the kind and answers them all; error 1 for an unknown ID. */
	private synchronized String bookmark(Map<String, String> query, String body) {
		if (!mIds.contains(query.get("id"))) {
			return "{\"error\":1}";
		}
		TreeSet<Integer> bookmarks = mBookmarks.computeIfAbsent(query.get("id") + " " + query.get("lang") + " "
				+ query.get("kind"), key -> new TreeSet<Integer>());
		Matcher number = Pattern.compile("\\d+").matcher(body);
		while (number.find()) {
			bookmarks.add(Integer.parseInt(number.group()));
		}
		return "{\"error\":0,\"items\":" + bookmarks.toString().replace(" ", "") + "}";
	}
}
