/*
 * Checks the network layer without the stub server: the application's HttpApi URLs follow the
 * youshi.server property, request bodies keep field order, and response classes parse the ret_code
 * and result envelope. A request to a closed port gives null, and list parsing of distances
 * ignores the default locale.
 */
package com.example.youshi.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.net.httpReq.LoginReq;
import com.example.youshi.net.httpRes.GetMessageFromCategoryRes;
import com.example.youshi.net.httpRes.LoginRes;

import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class NetLayerTest {

	@Test
	public void applicationHoldsHttpApiPointedBySetting() {
		YouShiApplication app = (YouShiApplication) RuntimeEnvironment.getApplication();
		String server = System.getProperty("youshi.server");
		assertEquals(server, app.getHttpApi().base_url);
		// http_url is base_url with the fixed index.php route prefix appended.
		assertEquals(server + "/index.php?g=Home&m=AppDefault&a=", app.getHttpApi().http_url);
		// No one is logged in at start, so the shared user has id 0.
		assertEquals(0, YouShiApplication.mUseInfo.getId());
	}

	@Test
	public void reqFormBodyKeepsOrder() {
		List<String> body = new ArrayList<String>();
		// The form pairs follow the constructor arguments in order, action code first; the empty
		// fifth argument still yields a wei_id= pair.
		for (NameValuePair pair : new LoginReq(102, 1, "li", "e10a", "", "q").getList()) {
			body.add(pair.getName() + "=" + pair.getValue());
		}
		assertEquals("[action_code=102, user_type=1, user_name=li, pwd=e10a, wei_id=, qq_id=q]", body.toString());
	}

	@Test
	public void envelopeSuccessRefusalAndNoReply() throws Exception {
		LoginRes ok = new LoginRes();
		ok.getResult("{\"ret_code\":\"0\",\"result\":{\"app_user\":{\"id\":7,\"user_name\":\"li\",\"use_type\":1}}}");
		assertEquals("0", ok.ret_code);
		assertEquals(7, ok.app_user.getId());
		assertEquals(1, ok.app_user.getUse_type());

		LoginRes refused = new LoginRes();
		refused.getResult("{\"ret_code\":\"-1\",\"result\":{}}");
		assertEquals("-1", refused.ret_code);
		// A refusal's empty result leaves app_user unset instead of throwing.
		assertNull(refused.app_user);

		HttpApi api = new HttpApi();
		api.http_url = "http://127.0.0.1:9/index.php?g=Home&m=AppDefault&a=";
		// Loopback port 9 is closed, so the connection fails and Login returns null instead of a
		// response.
		assertNull(api.Login(1, "li", "123456", "", ""));
	}

	@Test
	public void listResReadsHaveNextAndItems() throws Exception {
		GetMessageFromCategoryRes res = new GetMessageFromCategoryRes();
		res.getResult("{\"ret_code\":\"0\",\"result\":{\"have_next\":1,\"info\":["
				+ "{\"id\":3,\"title\":\"a\",\"time\":\"2026-12-01 10:00:00\",\"distance\":1.234},"
				+ "{\"id\":4,\"title\":\"b\",\"time\":\"2026-12-02 11:00:00\"}]}}");
		assertEquals(1, res.have_next);
		assertEquals(2, res.mMessageList.size());
		assertEquals(3, res.mMessageList.get(0).getId());
		// getTime holds only the date part of the server's timestamp.
		assertEquals("2026-12-02", res.mMessageList.get(1).getTime());
		assertTrue(res.mMessageList.get(0).getDistance() > 1.2);

		Locale locale = Locale.getDefault();
		// A German default locale writes a comma as the decimal separator; the distance must still
		// read as 2.5.
		Locale.setDefault(Locale.GERMANY);
		try {
			res.getResult("{\"ret_code\":\"0\",\"result\":{\"info\":[{\"id\":5,\"distance\":2.5}]}}");
			assertEquals(2.5, res.mMessageList.get(res.mMessageList.size() - 1).getDistance(), 0);
		} finally {
			Locale.setDefault(locale);
		}
	}
}
