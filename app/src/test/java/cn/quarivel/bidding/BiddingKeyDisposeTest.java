/*
 * Splits a key among five openers with a threshold of three, and checks that three remaining
 * shares open it and two do not.
 */
package cn.quarivel.bidding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import cn.quarivel.alg.AlgException;

import org.junit.Test;

public class BiddingKeyDisposeTest {

	private static final String KEY = "f23456781234567812345678";

	@Test
	public void anyMOfTheOpenersOpenTheKeyFewerDoNot() throws AlgException {
		BiddingKeyDispose dispose = new BiddingKeyDispose();
		BiddingKeys keys = dispose.bid(5, 3, KEY);
		assertEquals(5, keys.getTenderOpenKeys().size());

		keys.getTenderOpenKeys().remove(0);
		// After remove(0), the former index 2 sits at 1, so shares 1, 3 and 4 of the original five
		// remain.
		keys.getTenderOpenKeys().remove(1);
		assertEquals(KEY, dispose.biddingOpen(3, keys));

		keys.getTenderOpenKeys().remove(0);
		try {
			dispose.biddingOpen(3, keys);
			fail("two of the opener shares opened a 3-of-5 bid");
		} catch (AlgException expected) {
		}
	}
}
