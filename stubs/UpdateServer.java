/*
 * Stand-in for the camera vendor's update server www.camvendor.example (stubs/hosts points that
 * name at loopback). It serves the app's own SQL scripts from a res/raw directory:
 *   GET /ucam/ubabycam_android.db          -> <dir>/data       (CamSetup's Reload)
 *   GET /ucam/bcommands/<model_id>.db      -> <dir>/<model_id> (CamSetup's Save), 404 if absent
 * The app's URLs carry no port, so the app reaches it only on port 80.
 *
 * Start:  mvn -q test-compile && java -cp target/test-classes UpdateServer [port=80] [dir=src/main/res/raw]
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class UpdateServer {

	final HttpServer server;
	final File dir;

	public UpdateServer(int port, File dir) throws IOException {
		this.dir = dir;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/ucam/", this::serve);
		server.start();
	}

	public void close() {
		server.stop(0);
	}

	void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String name = null;
		if (path.equals("/ucam/ubabycam_android.db"))
			name = "data";
		else if (path.matches("/ucam/bcommands/[a-z0-9_]+\\.db"))
			name = path.substring("/ucam/bcommands/".length(), path.length() - 3);
		File file = name == null ? null : new File(dir, name);
		byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 80;
		File dir = new File(args.length > 1 ? args[1] : "src/main/res/raw");
		new UpdateServer(port, dir);
		System.out.println("update server stand-in on 127.0.0.1:" + port + ", serving " + dir);
	}
}
