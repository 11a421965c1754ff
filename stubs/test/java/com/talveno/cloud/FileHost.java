package com.talveno.cloud;

import com.alibaba.fastjson.JSON;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Stands in for the maker's file hosts and Qiniu's upload host.
 * <ul>
 * <li>The file host is the HTTP proxy that the JVM's http.proxyHost/http.proxyPort point at: a
 * GET or HEAD names the file by absolute URL ("GET http://www.vendor.example/Customer/...") and is
 * answered from the files the cloud holds (seed files and pictures, uploads), else 404. A CONNECT
 * (https through the proxy) gets 403, so https requests fail at once without leaving the
 * machine; only the app's internet probe, CONNECT www.baidu.com:443, is tunnelled into TLS with
 * the build's key for that name (javax.net.ssl.keyStore), where GET / answers 200. The
 * translation that the photo editor's caption asks (GET http://openapi.baidu.com/public/2.0/bmt/translate)
 * is a stand-in: the service can't be had, and it answers with the text untranslated.</li>
 * <li>The upload host takes the Qiniu SDK's form upload: a multipart POST to "/" with the fields
 * token, key and file. The file is kept at the cloud's file base URL + key. Every answer carries
 * an X-Reqid header, as Qiniu's do (the SDK counts an answer without it as not Qiniu's).</li>
 * </ul>
 */
class FileHost implements Closeable {

	/** The one CONNECT that is answered: the host that MainActivity probes for the internet. */
	private static final String PROBE = "www.baidu.com:443";

	/** The translation service that AddTextActivity asks. */
	private static final String TRANSLATE = "http://openapi.baidu.com/public/2.0/bmt/translate?";

	private final CloudServer cloud;
	private ServerSocket proxy;
	private ServerSocket upload;
	private final AtomicLong reqIds = new AtomicLong(System.currentTimeMillis());

	FileHost(CloudServer cloud) {
		this.cloud = cloud;
	}

	void open(String proxyHost, int proxyPort, String uploadHost, int uploadPort) throws IOException {
		proxy = bind(proxyHost, proxyPort);
		upload = bind(uploadHost, uploadPort);
		accept(proxy, false);
		accept(upload, true);
	}

	private static ServerSocket bind(String host, int port) throws IOException {
		ServerSocket socket = new ServerSocket();
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
		return socket;
	}

	private void accept(final ServerSocket server, final boolean isUpload) {
		final String name = isUpload ? "upload host" : "file host";
		CloudServer.daemon(name + " accept", new Runnable() {
			public void run() {
				while (!server.isClosed()) {
					try {
						final Socket socket = server.accept();
						CloudServer.daemon(name, new Runnable() {
							public void run() {
								serve(socket, isUpload);
							}
						});
					} catch (IOException e) {
						if (!server.isClosed()) {
							System.out.println("[cloud] " + name + ": " + e);
						}
					}
				}
			}
		});
	}

	public void close() throws IOException {
		if (upload != null) {
			upload.close();
		}
		if (proxy != null) {
			proxy.close();
		}
	}

	/** One request; the connection is closed after the answer. */
	private void serve(Socket socket, boolean isUpload) {
		try {
			socket.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(socket.getInputStream());
			OutputStream out = socket.getOutputStream();
			String requestLine = readLine(in);
			Map<String, String> headers = new HashMap<String, String>();
			String line;
			while ((line = readLine(in)) != null && line.length() > 0) {
				int colon = line.indexOf(':');
				if (colon > 0) {
					headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
				}
			}
			String[] parts = requestLine == null ? new String[0] : requestLine.split(" ");
			if (parts.length < 2) {
				answer(out, 400, "Bad Request", "text/plain", "bad request".getBytes(CloudServer.UTF8), true, null);
			} else if (isUpload) {
				if ("100-continue".equalsIgnoreCase(headers.get("expect"))) {
					out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(CloudServer.UTF8));
					out.flush();
				}
				upload(out, parts[0], parts[1], headers, readBody(in, headers));
			} else if (parts[0].equals("CONNECT") && parts[1].equals(PROBE)) {
				out.write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(CloudServer.UTF8));
				out.flush();
				probe(socket);
			} else if (parts[0].equals("CONNECT")) {
				System.out.println("[cloud] file host: refused CONNECT " + parts[1]);
				answer(out, 403, "Forbidden", "text/plain", "no connections leave this machine".getBytes(CloudServer.UTF8), true, null);
			} else if (parts[0].equals("GET") && parts[1].startsWith(TRANSLATE)) {
				translate(out, new URI(parts[1]));
			} else if (parts[0].equals("GET") || parts[0].equals("HEAD")) {
				URI uri = new URI(parts[1]);
				String hostHeader = headers.get("host");
				String host = uri.getHost() != null ? uri.getHost() : hostHeader == null ? "" : hostHeader.split(":")[0];
				CloudServer.StoredFile file = cloud.file(host, uri.getPath());
				System.out.println("[cloud] file host: " + parts[0] + " " + parts[1] + (file == null ? " -> 404" : " -> 200, " + file.data.length + " bytes"));
				if (file == null) {
					answer(out, 404, "Not Found", "text/plain", "not found".getBytes(CloudServer.UTF8), parts[0].equals("GET"), null);
				} else {
					answer(out, 200, "OK", file.type, file.data, parts[0].equals("GET"), null);
				}
			} else {
				answer(out, 405, "Method Not Allowed", "text/plain", "method not allowed".getBytes(CloudServer.UTF8), true, null);
			}
		} catch (IOException e) {
			System.out.println("[cloud] file host: " + e);
		} catch (URISyntaxException e) {
			System.out.println("[cloud] file host: " + e);
		} finally {
			try {
				socket.close();
			} catch (IOException e) {
				// closed
			}
		}
	}

	/** The probed host inside the tunnel: TLS as www.baidu.com, GET / answers 200, else 404. */
	private static void probe(Socket socket) throws IOException {
		SSLSocket tls = (SSLSocket) ((SSLSocketFactory) SSLSocketFactory.getDefault()).createSocket(socket, null,
				socket.getPort(), true);
		tls.setUseClientMode(false);
		InputStream in = new BufferedInputStream(tls.getInputStream());
		String requestLine = readLine(in);
		String line;
		while ((line = readLine(in)) != null && line.length() > 0) {
			// headers: none needed
		}
		boolean root = requestLine != null && requestLine.startsWith("GET / ");
		System.out.println("[cloud] file host: " + PROBE + " " + requestLine + (root ? " -> 200" : " -> 404"));
		// Only GET / answers 200, and its body is the two bytes "ok" as text/plain. The real site
		// answers with its HTML page.
		answer(tls.getOutputStream(), root ? 200 : 404, root ? "OK" : "Not Found", "text/plain",
				(root ? "ok" : "not found").getBytes(CloudServer.UTF8), true, null);
		tls.close();
	}

	/**
	 * The translation service's answer: trans_result with src, the text asked (q), and dst, its
	 * translation, URL-encoded as AddTextActivity decodes it. The stand-in translates nothing: dst
	 * is the text itself.
	 */
	private static void translate(OutputStream out, URI uri) throws IOException {
		String text = "";
		for (String pair : uri.getRawQuery().split("&")) {
			if (pair.startsWith("q=")) {
				text = URLDecoder.decode(pair.substring(2), "UTF-8");
			}
		}
		Map<String, Object> result = new LinkedHashMap<String, Object>();
		result.put("src", text);
		result.put("dst", URLEncoder.encode(text, "UTF-8"));
		System.out.println("[cloud] file host: translate " + text);
		answer(out, 200, "OK", "application/json", JSON.toJSONString(Collections.singletonMap("trans_result",
				Collections.singletonList(result))).getBytes(CloudServer.UTF8), true, null);
	}

	private static void answer(OutputStream out, int status, String reason, String type, byte[] body, boolean withBody,
			String reqId) throws IOException {
		// Every answer says Connection: close, and serve closes the socket after one request. No
		// connection is kept alive, as HTTP/1.1 servers and proxies normally allow.
		String head = "HTTP/1.1 " + status + " " + reason + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
				+ (reqId == null ? "" : "\r\nX-Reqid: " + reqId) + "\r\nConnection: close\r\n\r\n";
		out.write(head.getBytes(CloudServer.UTF8));
		if (withBody) {
			out.write(body);
		}
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		StringBuilder line = new StringBuilder();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				line.append((char) c);
			}
		}
		return c == -1 && line.length() == 0 ? null : line.toString();
	}

	/** The request body, by Content-Length or in chunks. */
	private static byte[] readBody(InputStream in, Map<String, String> headers) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		DataInputStream data = new DataInputStream(in);
		if ("chunked".equalsIgnoreCase(headers.get("transfer-encoding"))) {
			int size;
			while ((size = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0) {
				byte[] chunk = new byte[size];
				data.readFully(chunk);
				body.write(chunk);
				readLine(in);
			}
			readLine(in);
		} else if (headers.containsKey("content-length")) {
			byte[] all = new byte[Integer.parseInt(headers.get("content-length"))];
			data.readFully(all);
			body.write(all);
		}
		return body.toByteArray();
	}

	/** Qiniu's form upload; every answer carries X-Reqid, spelled as the SDK looks for it. */
	private void upload(OutputStream out, String method, String target, Map<String, String> headers, byte[] body)
			throws IOException {
		String reqId = Long.toHexString(reqIds.incrementAndGet());
		String path;
		try {
			path = new URI(target).getPath();
		} catch (URISyntaxException e) {
			path = "";
		}
		if (!method.equals("POST") || !path.equals("/")) {
			error(out, 404, "no such entry", reqId);
			return;
		}
		Map<String, byte[]> fields = new HashMap<String, byte[]>();
		Map<String, String> types = new HashMap<String, String>();
		String contentType = headers.get("content-type");
		// Only the token, key and file fields are read. Any other field is ignored, where Qiniu's
		// host also acts on fields such as crc32, which it checks against the file, and x:
		// variables.
		if (contentType == null || !parseMultipart(contentType, body, fields, types) || !fields.containsKey("file")) {
			error(out, 400, "file is missing", reqId);
			return;
		}
		byte[] data = fields.get("file");
		String token = fields.containsKey("token") ? new String(fields.get("token"), CloudServer.UTF8) : null;
		String hash = UpTokens.etag(data);
		// Without a key Qiniu keeps the file under its hash.
		String key = fields.containsKey("key") ? new String(fields.get("key"), CloudServer.UTF8) : hash;
		String problem = cloud.upTokens.check(token, key, cloud.bucket);
		if (problem != null) {
			error(out, 401, problem, reqId);
			return;
		}
		String type = types.get("file");
		if (type == null || type.equals("application/octet-stream")) {
			type = CloudServer.typeOf(key);
		}
		cloud.putFile(cloud.fileBase + key, data, type);
		System.out.println("[cloud] upload host: stored " + key + " (" + data.length + " bytes) at " + cloud.fileBase + key);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("key", key);
		reply.put("hash", hash);
		answer(out, 200, "OK", "application/json", JSON.toJSONString(reply).getBytes(CloudServer.UTF8), true, reqId);
	}

	private static void error(OutputStream out, int status, String text, String reqId) throws IOException {
		System.out.println("[cloud] upload host: " + status + " " + text);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("error", text);
		answer(out, status, status == 401 ? "Unauthorized" : status == 404 ? "Not Found" : "Bad Request", "application/json",
				JSON.toJSONString(reply).getBytes(CloudServer.UTF8), true, reqId);
	}

	/**
	 * Splits a multipart/form-data body into its fields by name (value bytes) and their
	 * Content-Types. False when the body is not multipart.
	 */
	static boolean parseMultipart(String contentType, byte[] body, Map<String, byte[]> fields, Map<String, String> types) {
		int at = contentType.indexOf("boundary=");
		if (!contentType.toLowerCase().startsWith("multipart/") || at < 0) {
			return false;
		}
		String boundary = contentType.substring(at + 9).split(";")[0].trim();
		if (boundary.startsWith("\"")) {
			boundary = boundary.substring(1, boundary.length() - 1);
		}
		byte[] delimiter = ("--" + boundary).getBytes(CloudServer.UTF8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(CloudServer.UTF8), start);
			int next = indexOf(body, ("\r\n--" + boundary).getBytes(CloudServer.UTF8), start);
			if (headEnd < 0 || next < 0 || headEnd > next) {
				return false;
			}
			String name = null;
			String type = null;
			for (String header : new String(body, start, headEnd - start, CloudServer.UTF8).split("\r\n")) {
				String lower = header.toLowerCase();
				if (lower.startsWith("content-disposition:")) {
					int n = lower.indexOf(" name=\"");
					if (n < 0) {
						n = lower.indexOf(";name=\"");
					}
					if (n >= 0) {
						int from = n + 7;
						name = header.substring(from, header.indexOf('"', from));
					}
				} else if (lower.startsWith("content-type:")) {
					type = header.substring(13).trim();
				}
			}
			byte[] value = new byte[next - (headEnd + 4)];
			System.arraycopy(body, headEnd + 4, value, 0, value.length);
			if (name != null) {
				fields.put(name, value);
				if (type != null) {
					types.put(name, type);
				}
			}
			pos = next + 2;
		}
		return true;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
