/*
 * Stand-in for an IP camera's video side (part of the camera stand-in, see Camera.java). It serves
 * the JPEG files the camera was started with, one after another, in each video path of the
 * bundled models (res/raw/b100..b300), and checks the user and password on every request:
 *   /snapshot.jpg          one JPEG per request, Basic auth (b100; b202 reads its Content-Length)
 *   /cookie/snapshot.jpg   one JPEG per request, user and password in a Cookie (b200)
 *   /digest/snapshot.jpg   one JPEG per request, Digest auth (b201)
 *   /mjpeg.cgi             MJPEG parts with Content-Length on one connection, Basic auth (b203)
 *   /push.cgi              server push, parts separated by --myboundary, Basic auth (b204)
 *   /cgi-bin/hd.cgi        two steps on one socket: a short reply naming a one-time image path,
 *                          then that image (b300)
 * A wrong user or password gets "401 Unauthorized".
 */
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CameraVideo {
	static final String REALM = "camera";
	static final AtomicInteger frameCount = new AtomicInteger();
	static final Set<String> nonces = ConcurrentHashMap.newKeySet();

	/** Answers the request when it is one of the camera's video requests. */
	static boolean handle(Camera camera, Camera.Request r) throws IOException {
		switch (r.path) {
		case "/snapshot.jpg":
			if (basicAuth(camera, r))
				Camera.reply(r.out, "200 OK", "image/jpeg", frame(camera));
			else
				unauthorized(r.out, "Basic realm=\"" + REALM + "\"");
			return true;
		case "/cookie/snapshot.jpg":
			Map<String, String> cookie = new HashMap<>();
			String header = r.header("Cookie");
			for (String pair : (header == null ? "" : header).split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					cookie.put(pair.substring(0, eq).trim(), URLDecoder.decode(pair.substring(eq + 1).trim(), StandardCharsets.UTF_8));
			}
			if (camera.user.equals(cookie.get("user")) && camera.password.equals(cookie.get("pwd")))
				Camera.reply(r.out, "200 OK", "image/jpeg", frame(camera));
			else
				unauthorized(r.out, null);
			return true;
		case "/digest/snapshot.jpg":
			if (digestAuth(camera, r))
				Camera.reply(r.out, "200 OK", "image/jpeg", frame(camera));
			else {
				String nonce = UUID.randomUUID().toString().replace("-", "");
				nonces.add(nonce);
				unauthorized(r.out, "Digest realm=\"" + REALM + "\", qop=\"auth\", nonce=\"" + nonce + "\"");
			}
			return true;
		case "/mjpeg.cgi":
		case "/push.cgi":
			if (!basicAuth(camera, r)) {
				unauthorized(r.out, "Basic realm=\"" + REALM + "\"");
				return true;
			}
			boolean mjpeg = r.path.equals("/mjpeg.cgi");
			String boundary = mjpeg ? "b" : "myboundary";
			r.out.write(("HTTP/1.0 200 OK\r\nContent-Type: multipart/x-mixed-replace;boundary=" + boundary + "\r\n\r\n").getBytes());
			// parts until the app closes the connection or the camera stops
			while (!camera.server.isClosed()) {
				byte[] jpeg = frame(camera);
				r.out.write(("--" + boundary + "\r\nContent-Type: image/jpeg\r\n" + (mjpeg ? "Content-Length: " + jpeg.length + "\r\n" : "") + "\r\n").getBytes());
				r.out.write(jpeg);
				r.out.write("\r\n".getBytes());
				r.out.flush();
				pause(100);
			}
			return true;
		case "/cgi-bin/hd.cgi":
			if (!basicAuth(camera, r)) {
				unauthorized(r.out, "Basic realm=\"" + REALM + "\"");
				return true;
			}
			// step 1: the path of an image that only this connection may fetch
			String path = "/hd/" + UUID.randomUUID() + ".jpg";
			Camera.reply(r.out, "200 OK", "text/html", ("<img src=\"../" + path.substring(1) + "\">\r\n").getBytes());
			r.out.flush();
			// step 2: the same socket asks for it
			Camera.Request next = Camera.readRequest(r.in);
			if (next != null && path.equals(next.path))
				Camera.reply(r.out, "200 OK", "image/jpeg", frame(camera));
			else if (next != null)
				Camera.reply(r.out, "404 Not Found", "text/plain", "not found".getBytes());
			return true;
		default:
			return false;
		}
	}

	/** The next of the camera's files. */
	static byte[] frame(Camera camera) throws IOException {
		return Files.readAllBytes(Paths.get(camera.files[frameCount.getAndIncrement() % camera.files.length]));
	}

	static boolean basicAuth(Camera camera, Camera.Request r) {
		String header = r.header("Authorization");
		if (header == null || !header.startsWith("Basic "))
			return false;
		try {
			String pair = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
			return pair.equals(camera.user + ":" + camera.password);
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	/** RFC 2617 digest with qop=auth, on a nonce that this camera gave out. */
	static boolean digestAuth(Camera camera, Camera.Request r) {
		String header = r.header("Authorization");
		if (header == null || !header.startsWith("Digest "))
			return false;
		Map<String, String> p = new HashMap<>();
		Matcher m = Pattern.compile("(\\w+)=(?:\"([^\"]*)\"|([^,\\s]*))").matcher(header.substring(7));
		while (m.find())
			p.put(m.group(1), m.group(2) != null ? m.group(2) : m.group(3));
		if (!camera.user.equals(p.get("username")) || !nonces.contains(p.get("nonce")))
			return false;
		String ha1 = md5(camera.user + ":" + REALM + ":" + camera.password);
		String ha2 = md5(r.method + ":" + p.get("uri"));
		String expected = md5(ha1 + ":" + p.get("nonce") + ":" + p.get("nc") + ":" + p.get("cnonce") + ":" + p.get("qop") + ":" + ha2);
		return expected.equals(p.get("response"));
	}

	static String md5(String s) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.ISO_8859_1));
			return String.format("%032x", new BigInteger(1, d));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	static void unauthorized(OutputStream out, String challenge) throws IOException {
		byte[] body = "401 Unauthorized".getBytes();
		out.write(("HTTP/1.0 401 Unauthorized\r\n" + (challenge == null ? "" : "WWW-Authenticate: " + challenge + "\r\n")
				+ "Content-Type: text/plain\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
		out.write(body);
	}

	static void pause(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
