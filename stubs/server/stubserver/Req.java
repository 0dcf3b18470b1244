// Stand-in for the app's servers: one request as the stub server sees it (proxy form, any host).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class Req {

	/** One uploaded file of a multipart body. */
	static class Part {
		String name, fileName;
		byte[] data;
	}

	String method, host, path;
	final Map<String, String> query = new HashMap<String, String>();
	final Map<String, String> form = new HashMap<String, String>();
	final List<Part> files = new ArrayList<Part>();

	/** A request without parameters (first pages built inside the server). */
	Req() {
	}

	Req(HttpExchange ex) throws IOException {
		method = ex.getRequestMethod().toUpperCase();
		URI uri = ex.getRequestURI();
		host = uri.getHost() != null ? uri.getHost() : ex.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceAll(":\\d+$", "").toLowerCase();
		path = ("/" + (uri.getRawPath() == null ? "" : uri.getRawPath())).replaceAll("/+", "/");
		decodePairs(uri.getRawQuery(), query);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, type);
		} else if (body.length > 0) {
			decodePairs(new String(body, StandardCharsets.UTF_8), form);
		}
	}

	/** A form field, else the query parameter of that name (the form copy wins when it is not empty). */
	String p(String name) {
		String v = form.get(name);
		if (v == null || v.isEmpty()) {
			String q = query.get(name);
			if (q != null)
				return q;
		}
		return v == null ? "" : v;
	}

	int i(String name, int def) {
		try {
			return Integer.parseInt(p(name).trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	long l(String name) {
		try {
			return Long.parseLong(p(name).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The last path segment as a number (ids in paths such as /Activity/301). */
	int lastId() {
		try {
			return Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private static void decodePairs(String s, Map<String, String> into) {
		if (s == null)
			return;
		for (String pair : s.split("&")) {
			if (pair.isEmpty())
				continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			if (!into.containsKey(dec(k)))
				into.put(dec(k), dec(v));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void parseMultipart(byte[] body, String type) {
		String boundary = type.replaceAll("(?i).*boundary=\"?([^\";]+)\"?.*", "$1");
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-')
				break;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, delim, start);
			if (headEnd < 0 || next < 0)
				break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			int dataEnd = next - 2; // the CRLF before the delimiter
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			data.write(body, headEnd + 4, Math.max(0, dataEnd - headEnd - 4));
			String name = head.replaceAll("(?is).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) {
				Part part = new Part();
				part.name = name;
				part.fileName = head.replaceAll("(?is).*filename=\"([^\"]*)\".*", "$1");
				part.data = data.toByteArray();
				files.add(part);
			} else {
				form.put(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
			}
			pos = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer: for (int i = from; i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j])
					continue outer;
			return i;
		}
		return -1;
	}
}
