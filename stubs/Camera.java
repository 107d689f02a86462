/*
 * Stand-in for an IP camera (a device that the app talks to; not the real firmware). It listens
 * on loopback and checks the user and password it was started with. This file holds the
 * connection loop, the request parsing and the settings call of CamSetup's "Switch to"
 * (cgi-bin/CGIProxy.fcgi); CameraVideo and CameraAudio answer the video and audio requests.
 *
 * The media port (the web port + 1, or any free port with 0) serves the newer cameras' binary
 * protocol (see CameraAudio).
 *
 * Start:  mvn -q test-compile && java -cp target/test-classes Camera <port> <user> <password> [files...]
 */
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

public class Camera {

	/** One HTTP request as read from a connection; the socket stays open for the handler. */
	public static class Request {
		public String method, path, query = "";
		public final Map<String, String> headers = new HashMap<>();
		public final Map<String, String> params = new HashMap<>();
		public Socket socket;
		public InputStream in;
		public OutputStream out;

		public String header(String name) {
			return headers.get(name.toLowerCase());
		}
	}

	public final String user, password;
	/** A second account without admin rights (none while null): settings calls answer it -3. */
	public String guestUser, guestPassword;
	public final String[] files;
	final ServerSocket server, media;

	public Camera(int port, String user, String password, String... files) throws IOException {
		this.user = user;
		this.password = password;
		this.files = files;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		media = CameraAudio.listenMedia(this, port == 0 ? 0 : port + 1);
		Thread accept = new Thread(() -> acceptLoop(server, this::serve), "camera-" + port);
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public int mediaPort() {
		return media.getLocalPort();
	}

	public void close() throws IOException {
		server.close();
		media.close();
	}

	/** Serves each connection to the listener on a thread of its own until the listener closes. */
	static void acceptLoop(ServerSocket listener, Consumer<Socket> serve) {
		while (!listener.isClosed()) {
			try {
				Socket socket = listener.accept();
				Thread t = new Thread(() -> serve.accept(socket));
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = new BufferedInputStream(s.getInputStream());
			if (CameraAudio.serveBinary(this, s, in))
				return;
			Request r = readRequest(in);
			if (r == null)
				return;
			r.socket = s;
			r.out = s.getOutputStream();
			if (!handle(r))
				reply(r.out, "404 Not Found", "text/plain", "not found".getBytes());
			r.out.flush();
		} catch (IOException e) {
			// the app closed the connection
		}
	}

	boolean handle(Request r) throws IOException {
		if (r.path.equals("/cgi-bin/CGIProxy.fcgi")) {
			boolean known = user.equals(r.params.get("usr")) && password.equals(r.params.get("pwd"));
			boolean guest = guestUser != null && guestUser.equals(r.params.get("usr")) && guestPassword.equals(r.params.get("pwd"));
			reply(r.out, "200 OK", "text/xml", ("<CGI_Result>\n<result>" + (known ? 0 : guest ? -3 : -2) + "</result>\n</CGI_Result>\n").getBytes());
			return true;
		}
		return CameraVideo.handle(this, r) || CameraAudio.handle(this, r);
	}

	/** Reads a request line and its headers; null at end of stream. */
	public static Request readRequest(InputStream in) throws IOException {
		String line = readLine(in);
		if (line == null || line.isEmpty())
			return null;
		Request r = new Request();
		r.in = in;
		String[] parts = line.split(" ");
		r.method = parts[0];
		String target = parts.length > 1 ? parts[1] : "/";
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		if (q >= 0) {
			r.query = target.substring(q + 1);
			for (String pair : r.query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					r.params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		while ((line = readLine(in)) != null && !line.isEmpty()) {
			int colon = line.indexOf(':');
			if (colon > 0)
				r.headers.put(line.substring(0, colon).trim().toLowerCase(), line.substring(colon + 1).trim());
		}
		return r;
	}

	/** One line without its CR LF; null at end of stream. */
	public static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n')
			if (c != '\r')
				line.write(c);
		if (c == -1 && line.size() == 0)
			return null;
		return line.toString(StandardCharsets.ISO_8859_1);
	}

	public static void reply(OutputStream out, String status, String type, byte[] body) throws IOException {
		out.write(("HTTP/1.0 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\n\r\n").getBytes());
		out.write(body);
	}

	public static void main(String[] args) throws Exception {
		String[] files = java.util.Arrays.copyOfRange(args, 3, args.length);
		Camera camera = new Camera(Integer.parseInt(args[0]), args[1], args[2], files);
		System.out.println("camera stand-in on 127.0.0.1:" + camera.port() + ", media port " + camera.mediaPort());
		Thread.currentThread().join();
	}
}
