package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the servers the SDK talks to (the video ad server, the aggregator's social and
 * counter sites, the file hosts): it answers each path with the file of the same path under the
 * folder its caller names, 404 when there is none, and records every request it gets. It listens
 * on 127.0.0.1 on a free port.
 */
public class StubServer implements AutoCloseable {

	/** One request as it arrived. */
	public static class Request {
		public final String method, path, query, body;

		Request(String method, String path, String query, String body) {
			this.method = method;
			this.path = path;
			this.query = query;
			this.body = body;
		}
	}

	private final HttpServer server;
	private final List<Request> requests = new ArrayList<>();

	public StubServer(File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			String path = exchange.getRequestURI().getPath();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			try (InputStream in = exchange.getRequestBody()) {
				in.transferTo(body);
			}
			synchronized (requests) {
				requests.add(new Request(exchange.getRequestMethod(), path,
						exchange.getRequestURI().getRawQuery(), body.toString(StandardCharsets.UTF_8)));
				requests.notifyAll();
			}
			File file = new File(folder, path);
			byte[] answer = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
			exchange.sendResponseHeaders(file.isFile() ? 200 : 404, answer.length == 0 ? -1 : answer.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(answer);
			}
		});
		server.start();
	}

	/** The address to point a setting at, such as http://127.0.0.1:PORT */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	/** The requests so far, oldest first. */
	public List<Request> requests() {
		synchronized (requests) {
			return new ArrayList<>(requests);
		}
	}

	/** Waits up to ten seconds until count requests to the path have arrived; returns the last. */
	public Request await(String path, int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		synchronized (requests) {
			while (true) {
				List<Request> seen = new ArrayList<>();
				for (Request request : requests) {
					if (request.path.equals(path)) seen.add(request);
				}
				if (seen.size() >= count) return seen.get(count - 1);
				long left = end - System.currentTimeMillis();
				if (left <= 0) throw new AssertionError("no request " + count + " to " + path);
				requests.wait(left);
			}
		}
	}

	@Override
	public void close() {
		server.stop(0);
	}
}
