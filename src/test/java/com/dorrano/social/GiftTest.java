/*
 * Checks SocialGift against the HTTP server. Each of its four calls goes to /gift/index.php with
 * its own value of the a parameter. The canned reply for that action comes back to the listener
 * passed to that call. Every request carries the user id and the key pair given to the
 * constructor.
 */
package com.dorrano.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrano.social.services.SocialGift;

import org.junit.Test;

/** The gift service over HTTP. */
public class GiftTest extends SocialFixture {

	@Test
	public void listsSendsAndReceivesGifts() throws Exception {
		server.answer("/gift/index.php?a=sendList", "[{\"itemId\":\"5\"}]");
		server.answer("/gift/index.php?a=recevieList", "[]");
		server.answer("/gift/index.php?a=send", "{\"requestId\":\"r9\"}");
		server.answer("/gift/index.php?a=recevie", "{\"ok\":1}");
		SocialGift gift = new SocialGift("u1", "gkey", "gsecret");
		Recorder rec = new Recorder(), other = new Recorder();
		// Both list calls run before either answer is read, so answers routed to the wrong
		// listener would show up as swapped results.
		gift.getSendGiftList(rec);
		gift.getReceivedGiftList(other);
		assertEquals("each request answers its own listener", "[{\"itemId\":\"5\"}]", rec.next());
		assertEquals("[]", other.next());
		assertTrue(server.request("/gift/index.php").contains("gKey=gkey&sig_user=u1&auth_key=gsecret"));

		gift.doSendGift("u2", "5", 3, rec);
		assertEquals("{\"requestId\":\"r9\"}", rec.next());
		String sent = server.request("/gift/index.php");
		assertTrue(sent, sent.contains("a=send&") && sent.contains("recevieUid=u2&itemId=5&itemCount=3"));

		gift.doRecevieGift("r9", rec);
		assertEquals("{\"ok\":1}", rec.next());
		sent = server.request("/gift/index.php");
		assertTrue(sent, sent.contains("a=recevie&") && sent.contains("requestId=r9"));
	}
}
