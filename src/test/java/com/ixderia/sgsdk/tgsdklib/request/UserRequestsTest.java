/*
 * Checks the user account requests (username login and register, partner login and register,
 * register info) against a social site built from served files. Each test sends requests through
 * send, which waits for that request's own callback and returns the query the server got as a set
 * of "key=value" strings. The listener appends success maps and error strings to one shared list
 * in order, so assertions read positions in it. Site roots other than the default are subfolders
 * served from the same temporary folder.
 */
package com.ixderia.sgsdk.tgsdklib.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixderia.sgsdk.tgsdklib.TGSDK;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;
import support.TGSDKHost;
import support.Wait;

@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private StubServer server;
	/**
	 * Holds each onSuccess user map and each onError string in arrival order.
	 */
	private final List<Object> heard = new ArrayList<>();
	private final BaseRequest.Listener listener = new BaseRequest.Listener() {
		@Override
		public void onSuccess(BaseRequest request, Map<String, String> userData) {
			heard.add(userData);
		}

		@Override
		public void onError(BaseRequest request, String error) {
			heard.add(error);
		}
	};

	private void answer(String path, String body) throws Exception {
		File file = new File(folder.getRoot(), path);
		// Nested paths such as "old/api_open.php" need their folder made first.
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), body);
	}

	@Before
	public void setUp() throws Exception {
		// The four answers cover a boolean true optcode with a new user, a string "true" optcode
		// with a known user, a false optcode carrying an error code and message, and no optcode at
		// all.
		answer("api_open.php", "{\"optcode\":true,\"user\":{\"id\":7,\"name\":\"bob\",\"is_new\":1}}");
		answer("old/api_open.php", "{\"optcode\":\"true\",\"user\":{\"id\":8,\"is_new\":0}}");
		answer("bad/api_open.php", "{\"optcode\":false,\"errcode\":12,\"message\":\"wrong password\"}");
		answer("plain/api_open.php", "{\"user\":{\"id\":9}}");
		server = new StubServer(folder.getRoot());
		TGSDKHost.fill("socialSite", server.url());
	}

	@After
	public void tearDown() {
		server.close();
	}

	/** Runs the request and returns the query the site got. */
	private Set<String> send(BaseRequest request) throws Exception {
		// Counting first lets the wait end on this request's own callback and finds its entry in
		// the server's log.
		int before = heard.size();
		int sent = server.requests().size();
		request.listener = listener;
		request.execute();
		Wait.until(() -> heard.size() > before);
		// When no request reached the server (no site set), the result is empty; otherwise the
		// query is split on "&" into a set, so field order does not matter.
		return sent == server.requests().size() ? Set.of()
				: new HashSet<>(Arrays.asList(server.requests().get(sent).query.split("&")));
	}

	@Test
	public void loginSendsTheUserAndCommonFieldsAndHandsOnTheUser() throws Exception {
		UsernameLoginRequest login = new UsernameLoginRequest();
		login.username = "bob";
		login.password = "pw";
		// Set equality means no extra fields are sent; tgid, appid, publisherid, deviceid and
		// channelid are the values TGSDKHost.fill put on the SDK.
		assertEquals(Set.of("c=user", "a=login", "username=bob", "password=pw", "tgid=tg1", "appid=app1",
				"publisherid=pub1", "version=1.6.0", "platform=android", "deviceid=dev1", "channelid=ch1"), send(login));
		assertEquals("/api_open.php", server.requests().get(0).path);
		// Values of the answer's user object reach the listener as strings, so id 7 becomes "7".
		assertEquals(List.of(Map.of("id", "7", "name", "bob", "is_new", "1")), heard);
	}

	@Test
	public void registerAndPartnerFormsSendTheirFieldsAndRegisterInfoTellsANewUser() throws Exception {
		UsernameRegisterRequest register = new UsernameRegisterRequest();
		register.username = "bob";
		register.password = "pw";
		// containsAll checks only the named fields, leaving the common ones unchecked here.
		assertTrue(send(register).containsAll(List.of("c=user", "a=register", "username=bob", "password=pw")));
		ParterLoginRequest partnerLogin = new ParterLoginRequest();
		partnerLogin.uid = "u1";
		partnerLogin.partner = "wx";
		assertTrue(send(partnerLogin).containsAll(List.of("c=user", "a=login", "p_uid=u1", "p_parter=wx", "type=parter")));
		ParterRegisterRequest partnerRegister = new ParterRegisterRequest();
		partnerRegister.uid = "u1";
		partnerRegister.partner = "wx";
		assertTrue(send(partnerRegister).containsAll(List.of("a=register", "p_uid=u1", "p_parter=wx", "type=parter")));
		RegisterInfoRequest info = new RegisterInfoRequest();
		info.uid = "u1";
		info.partner = "wx";
		assertTrue(send(info).containsAll(List.of("a=register", "p_uid=u1", "type=parter", "info=true", "setserver=1")));
		// The root answer has is_new 1, so the user counts as new.
		assertTrue(info.isNewUser());
		// The "old" answer has is_new 0 and a string optcode, which must still count as success.
		TGSDK.getInstance().settings.put("socialSite", server.url() + "/old");
		RegisterInfoRequest known = new RegisterInfoRequest();
		send(known);
		assertFalse(known.isNewUser());
		// The last entry in heard is this request's user map.
		assertEquals("8", ((Map<?, ?>) heard.get(heard.size() - 1)).get("id"));
	}

	@Test
	public void noSiteAnHttpErrorAndAMissingOrFalseOptcodeReachOnError() throws Exception {
		// With no socialSite no request is sent, so send returns an empty set and only the error
		// reaches heard.
		TGSDK.getInstance().settings.remove("socialSite");
		assertEquals(Set.of(), send(new UsernameLoginRequest()));
		// "/none" has no file and gives 404, "/plain" lacks optcode, and "/bad" has a false
		// optcode whose errcode and message are joined as "12 : wrong password".
		for (String path : List.of("/none", "/plain", "/bad")) {
			TGSDK.getInstance().settings.put("socialSite", server.url() + path);
			send(new UsernameLoginRequest());
		}
		assertEquals(List.of("Test Site not ready", "HTTP Error : 404", "optcode not found", "12 : wrong password"), heard);
	}
}
