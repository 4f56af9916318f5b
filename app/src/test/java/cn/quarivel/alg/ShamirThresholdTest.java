/*
 * Checks ShamirThreshold's k-of-n split of a key string: dismember(k, n, key) yields n shares, and
 * assemble(k, shares) returns the key from any k of them. Too few shares, bad split sizes, a key
 * not below the prime and a repeated share either raise AlgException or, when assemble gets a
 * lowered k, give a different value.
 */
package cn.quarivel.alg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;

import java.util.Vector;

import org.junit.Test;

public class ShamirThresholdTest {

	private static final String KEY = "f23456781234567812345678";

	@Test
	public void anyKSharesGiveTheKeyBack() throws AlgException {
		ShamirThreshold st = new ShamirThreshold();
		Vector<SegmentKey> shares = st.dismember(3, 5, KEY);
		assertEquals(5, shares.size());

		Vector<SegmentKey> some = new Vector<SegmentKey>();
		// Shares 4, 1 and 3, taken out of order, show that any three of the five serve, not only
		// the first three.
		some.add(shares.get(4));
		some.add(shares.get(1));
		some.add(shares.get(3));
		assertEquals(KEY, st.assemble(3, some));
	}

	@Test
	public void fewerThanKSharesDoNotGiveTheKey() throws AlgException {
		ShamirThreshold st = new ShamirThreshold();
		Vector<SegmentKey> shares = st.dismember(3, 5, KEY);
		Vector<SegmentKey> two = new Vector<SegmentKey>(shares.subList(0, 2));

		// With k lowered to 2, assemble does not throw but yields a value other than the key;
		// asking for 3 with the same two shares throws.
		assertNotEquals(KEY, st.assemble(2, two));
		try {
			st.assemble(3, two);
			fail("two shares of a 3-of-5 split were accepted");
		} catch (AlgException expected) {
		}
	}

	@Test
	public void badSplitsAndRepeatedSharesAreRefused() throws AlgException {
		ShamirThreshold st = new ShamirThreshold();
		// A threshold of 1, and a threshold above the share count (4 of 3), must both be refused.
		String[][] bad = { { "1", "5" }, { "4", "3" } };
		for (String[] kn : bad) {
			try {
				st.dismember(Integer.parseInt(kn[0]), Integer.parseInt(kn[1]), KEY);
				fail("split " + kn[0] + " of " + kn[1] + " was accepted");
			} catch (AlgException expected) {
			}
		}
		try {
			st.dismember(2, 3, st.getPrimeZone());
			fail("a key not below p was accepted");
		} catch (AlgException expected) {
		}

		Vector<SegmentKey> shares = st.dismember(2, 3, KEY);
		Vector<SegmentKey> same = new Vector<SegmentKey>();
		same.add(shares.get(0));
		same.add(shares.get(0));
		try {
			st.assemble(2, same);
			fail("the same share twice was accepted");
		} catch (AlgException expected) {
		}
	}
}
