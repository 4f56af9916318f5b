/*
 * Demo of a 5-of-10 key split: splits a hex key into ten shares with ShamirThreshold, rebuilds it
 * from the vector, and prints the key, every share and the rebuilt key.
 */
package cn.quarivel.alg;

import java.util.Vector;

public class AlgTest {
	
	public static void main(String[] args) {
		ShamirThreshold st = new ShamirThreshold();
		
		int k = 5;
		int n = 10;
		
		Vector<SegmentKey> subKeys = new Vector<SegmentKey>();
		String key = "f23456781234567812345678";
		
		try{
			// Shares come back with ids 1 to n, which assemble uses as the x coordinates.
			subKeys = st.dismember(k, n, key);
		} catch (AlgException ae) {
			ae.printStackTrace();
		}
		
		String oldKey = new String();
		try{
			// assemble reads only the first k entries, here the shares with ids 1 to 5.
			oldKey = st.assemble(k, subKeys);
		} catch (AlgException ae) {
			ae.printStackTrace();
		}
		
		System.out.println("The original key is: " + key);
		System.out.println("The subkeys is: ");
		for ( int i = 0; i < subKeys.size(); i ++ ) {
			System.out.println(subKeys.get(i).getId() + ": " + subKeys.get(i).getSubKey());
		}
		System.out.println("The reductive key is: " + oldKey);
	}

}
