/*
 * Checks RequestManager with GetRequest and PostRequest: answers are delivered to the listener on
 * the main looper, GET params are URL-encoded into the query, a POST carries its body, and
 * failures reach onError with a code. Each test serves files from a temporary folder, and one test
 * adds a separate JDK HttpServer that answers 500. The shared heard list gets response strings and
 * RequestError objects in order.
 */
package com.mivodor.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.os.Looper;

import com.mivodor.net.request.GetRequest;
import com.mivodor.net.request.PostRequest;
import com.mivodor.net.task.RequestError;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	private final List<Object> heard = new ArrayList<>();
	private final ResponseListener listener = new ResponseListener() {
		@Override
		public void onResponse(String response) {
			// Fails the test if a response is delivered off the main looper.
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			heard.add(response);
		}

		@Override
		public void onError(RequestError error) {
			heard.add(error);
		}
	};

	@Before
	public void setUp() throws Exception {
		// The file has two lines, and the expected response "line oneline two" has them joined
		// with no newline.
		Files.writeString(new File(folder.getRoot(), "echo").toPath(), "line one\nline two");
		server = new StubServer(folder.getRoot());
	}

	@After
	public void tearDown() {
		server.close();
	}

	@Test
	public void getCarriesItsParamsInTheQuery() throws Exception {
		Map<String, String> params = new LinkedHashMap<>();
		params.put("id", "7");
		params.put("name", "a&b");
		// url's result must be cast back to GetRequest before params can be chained.
		GetRequest request = ((GetRequest) new GetRequest().url(server.url() + "/echo")).params(params);
		RequestManager.getInstance().submitGet(request.setListener(listener));
		Wait.until(() -> !heard.isEmpty());
		assertEquals(List.of("line oneline two"), heard);
		// LinkedHashMap keeps id before name, and the "&" inside a value is encoded as %26 so it
		// is not read as a separator.
		assertEquals("id=7&name=a%26b", server.requests().get(0).query);
	}

	@Test
	public void postSendsItsBody() throws Exception {
		RequestManager.getInstance().submitPost(new PostRequest().setBody("{\"k\":1}")
				.setUrl(server.url() + "/echo").setListener(listener));
		Wait.until(() -> !heard.isEmpty());
		assertEquals(List.of("line oneline two"), heard);
		assertEquals("POST", server.requests().get(0).method);
		assertEquals("{\"k\":1}", server.requests().get(0).body);
	}

	@Test
	public void aMissingResourceReportsCode4AServerErrorCode7AndAnEmptyBodyIsPassedOn() throws Exception {
		RequestManager.getInstance().submitGet(new GetRequest().setUrl(server.url() + "/none").setListener(listener));
		Wait.until(() -> !heard.isEmpty());
		// A path with no file gives 404, which is reported as code 4.
		assertEquals(4, ((RequestError) heard.get(0)).getCode());

		// Port 0 takes any free port; the handler sends 500 with length -1, meaning no body, which
		// is reported as code 7.
		HttpServer failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		failing.start();
		try {
			RequestManager.getInstance().submitPost(new PostRequest().setBody("{}")
					.setUrl("http://127.0.0.1:" + failing.getAddress().getPort() + "/").setListener(listener));
			Wait.until(() -> heard.size() == 2);
			assertEquals(7, ((RequestError) heard.get(1)).getCode());
		} finally {
			failing.stop(0);
		}

		// An empty file is an empty but successful answer, so "" reaches onResponse rather than
		// onError.
		Files.writeString(new File(folder.getRoot(), "empty").toPath(), "");
		RequestManager.getInstance().submitGet(new GetRequest().setUrl(server.url() + "/empty").setListener(listener));
		Wait.until(() -> heard.size() == 3);
		assertEquals("", heard.get(2));
	}
}
