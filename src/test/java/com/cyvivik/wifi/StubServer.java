package com.cyvivik.wifi;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test helper for the STAND-IN server (stubs/server.py), which replaces every server the app
 * calls. start() runs it on 127.0.0.1:18089 unless it already answers there.
 */
public final class StubServer {

	public static final int PORT = 18089;
	private static final String BASE = "http://127.0.0.1:" + PORT + "/_stub/";
	private static Process mProcess = null;

	private StubServer() {
	}

	public static synchronized void start() {
		if (isHealthy()) {
			return;
		}
		try {
			File root = new File(System.getProperty("user.dir"));
			mProcess = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(PORT))
					.directory(root).redirectErrorStream(true)
					.redirectOutput(ProcessBuilder.Redirect.INHERIT).start();
			final Process started = mProcess;
			Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
		} catch (IOException e) {
			throw new IllegalStateException("cannot start stubs/server.py", e);
		}
		for (int i = 0; i < 100; i++) {
			if (isHealthy()) {
				return;
			}
			if (!mProcess.isAlive()) {
				throw new IllegalStateException("stubs/server.py exited with " + mProcess.exitValue());
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				break;
			}
		}
		throw new IllegalStateException("stubs/server.py did not become healthy on port " + PORT);
	}

	/** Clears what the server received and its state; every portal is closed and none is active. */
	public static void reset() {
		call("POST", "reset");
	}

	/** Makes portal id the current network, closed (login needed) or open; id null means no portal. */
	public static void setPortal(String id, boolean closed) {
		call("POST", "portal?id=" + (id == null ? "none" : id) + "&state=" + (closed ? "closed" : "open"));
	}

	/** The JSON list of every request received since the last reset: method, path, query, headers, body. */
	public static String received() {
		return call("GET", "received");
	}

	private static boolean isHealthy() {
		try {
			HttpURLConnection conn = open("GET", "health");
			try {
				return conn.getResponseCode() == 200;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}

	private static String call(String method, String path) {
		try {
			HttpURLConnection conn = open(method, path);
			try {
				int code = conn.getResponseCode();
				InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				for (int n; in != null && (n = in.read(buf)) > 0;) {
					out.write(buf, 0, n);
				}
				String body = out.toString(StandardCharsets.UTF_8.name());
				if (code != 200) {
					throw new IllegalStateException(method + " /_stub/" + path + " -> " + code + " " + body);
				}
				return body;
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			throw new IllegalStateException(method + " /_stub/" + path + " failed", e);
		}
	}

	private static HttpURLConnection open(String method, String path) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(BASE + path).openConnection();
		conn.setConnectTimeout(2000);
		conn.setReadTimeout(10000);
		conn.setRequestMethod(method);
		if ("POST".equals(method)) {
			conn.setDoOutput(true);
			conn.getOutputStream().close();
		}
		return conn;
	}
}
