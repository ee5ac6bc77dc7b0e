/*
 * Calls the application's HttpApi against a reset stub content server and checks the parsed
 * replies. Login accepts only the right password, category lists page with have_next, and a newly
 * published message shows up on its category's first page.
 */
package com.example.youshi.net;

import static org.junit.Assert.assertEquals;

import com.example.youshi.app.YouShiApplication;
import com.example.youshi.bean.ProductMessage;
import com.example.youshi.net.httpRes.GetMessageFromCategoryRes;
import com.example.youshi.net.httpRes.LoginRes;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.ContentServer;

/**
 * HttpApi against the stub content server.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerApiTest {
	private HttpApi mApi;

	@Before
	public void setUp() {
		// Resetting before each test restores the server's initial data, so a message published by
		// one test cannot change another's counts.
		ContentServer.start().reset();
		mApi = ((YouShiApplication) RuntimeEnvironment.getApplication()).getHttpApi();
	}

	@Test
	public void loginChecksThePassword() {
		assertEquals("-1", mApi.Login(1, "zhangsan", "wrong", "", "").retCode);
		MyHttpResponse res = mApi.Login(1, "zhangsan", "123456", "", "");
		assertEquals("0", res.retCode);
		assertEquals("zhangsan", ((LoginRes) res.retObject).app_user.getUser_name());
		assertEquals(1, ((LoginRes) res.retObject).app_user.getId());
	}

	@Test
	public void listsPageWithHaveNext() {
		GetMessageFromCategoryRes first = (GetMessageFromCategoryRes) mApi.getMessageFromCategory(1, 1, 20, 24.71, 118.43).retObject;
		// Page 1 of size 20 is full with have_next 1; page 2 holds the last 2, so category 1 has
		// 22 messages and have_next drops to 0.
		assertEquals(1, first.have_next);
		assertEquals(20, first.mMessageList.size());
		GetMessageFromCategoryRes last = (GetMessageFromCategoryRes) mApi.getMessageFromCategory(1, 2, 20, 24.71, 118.43).retObject;
		assertEquals(0, last.have_next);
		assertEquals(2, last.mMessageList.size());
	}

	@Test
	public void publishedMessageAppearsInItsCategory() {
		// The image argument ends with the $$$ separator; the stored image path comes back without
		// it.
		assertEquals("0", mApi.publishMessage(2, 1, "Wanted: granite slabs", "Call me", "/Uploads/img/message.png$$$").retCode);
		GetMessageFromCategoryRes res = (GetMessageFromCategoryRes) mApi.getMessageFromCategory(2, 1, 20, 24.71, 118.43).retObject;
		ProductMessage found = null;
		for (ProductMessage m : res.mMessageList) {
			if (m.getTitle().equals("Wanted: granite slabs")) {
				found = m;
			}
		}
		assertEquals("/Uploads/img/message.png", found.getImg());
	}
}
