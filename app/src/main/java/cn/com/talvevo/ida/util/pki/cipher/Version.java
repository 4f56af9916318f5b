/*
 * Reads the "JIT-Version" attribute from the "JIT" manifest section of the jar that contains this
 * class, returning an empty string when something is missing or fails. main prints that version,
 * then initializes the hardware library through JCrypto, prints the session library's version and
 * finalizes it. parse is a private URL decoder that turns '+' into a space and decodes %XX runs as
 * UTF-8.
 */
package cn.com.talvevo.ida.util.pki.cipher;

import cn.com.talvevo.ida.util.pki.PKIException;
import cn.com.talvevo.ida.util.pki.cipher.lib.JHARDLib;

import java.net.URLDecoder;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Version {
	public static String getVersion(){
		try{
			String path = Version.class.getProtectionDomain().getCodeSource().getLocation().getFile();
			// Percent-escapes in the code-source location are decoded so JarFile receives a real
			// file path, for example "my%20dir" becomes "my dir".
			path = URLDecoder.decode(path, "UTF-8");
			if (path == null)
				return "";
			JarFile file = new JarFile(path);
			java.util.jar.Manifest mani = file.getManifest();
	        if (mani == null)
	        	return "";
	        java.util.jar.Attributes attr = mani.getAttributes("JIT");
	        if (attr == null)
	        	return "";
	        // Returns null when the section exists but lacks the attribute.
	        return attr.getValue(new java.util.jar.Attributes.Name("JIT-Version"));
		}catch(Exception e){
			// Any failure, such as the location not being a readable jar, is printed and results
			// in "".
			e.printStackTrace();
		}
		return "";
	}

    // URL 解码：'+' 转为空格，%XX 序列按 UTF-8 解码
    private static String parse(String s) throws Exception {
        int numChars = s.length();
        // For inputs longer than 500 characters, the initial capacity is halved, since escapes
        // shrink the decoded text.
        StringBuffer sb = new StringBuffer(numChars > 500 ? numChars / 2 : numChars);
        int i = 0;
        boolean needToChange = false;
        byte[] bytes = null;

        for (;i < numChars;) {
            char c = s.charAt(i);
            switch (c) {
            case '+':
                sb.append(' ');
                i++;
                needToChange = true;
                break;
            case '%':
                try {
                    if (bytes == null)
                        bytes = new byte[(numChars - i)/3];
                    int pos = 0;

                    // Consecutive escapes are collected first and then decoded together as UTF-8,
                    // so multi-byte characters are rebuilt; "%41%42" gives bytes 0x41 0x42, which
                    // decode to "AB".
                    while (((i+2) < numChars) && (c=='%')) {
                        bytes[pos++] = (byte)Integer.parseInt(s.substring(i+1,i+3), 16);
                        i += 3;
                        if (i < numChars)
                            c = s.charAt(i);
                    }

                    // A '%' followed by fewer than two characters ends the loop and is rejected
                    // here.
                    if ((i < numChars) && (c=='%'))
                        throw new IllegalArgumentException("URLDecoder: Incomplete trailing escape (%) pattern");

                    sb.append(new String(bytes, 0, pos, "UTF-8"));
                    needToChange = true;
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - " + e.getMessage());
                }
                break;
            default:
                sb.append(c);
                i++;
                break;
            }
        }
        // When no '+' or '%' was seen, the original string is returned unchanged.
        return (needToChange? sb.toString() : s);
    }

	/**
	 * Prints the jar version, then opens the hardware library's session under "PKITOOL" to print
	 * its version before finalizing it.
	 */
	public static void main(String[] args){
		System.out.println("PKITOOL version: "+Version.getVersion());
		JCrypto jcrypto = JCrypto.getInstance();
		try {
			jcrypto.initialize(JCrypto.JSJY05B_LIB, null);
			JHARDLib sess = (JHARDLib)jcrypto.openSession(JCrypto.JSJY05B_LIB, "PKITOOL");
			System.out.println("SessionDll version: "+sess.getSessVersion());
			jcrypto.finalize(JCrypto.JSJY05B_LIB, null);
		} catch (PKIException e) {
			e.printStackTrace();
		}
	}
}
