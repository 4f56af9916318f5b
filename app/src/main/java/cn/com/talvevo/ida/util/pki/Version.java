/*
 * Reads a version string from the manifest of the jar that holds this class, returning an empty
 * string whenever it cannot. getVersion takes the class's resource URL, percent-decodes its path
 * with parse, cuts a jar URL down to the jar file's path, and reads the JIT-Version attribute of
 * the manifest section named JIT.
 */
package cn.com.talvevo.ida.util.pki;

import java.net.URL;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;

public class Version {
    public static String getVersion() {
        try {
            // Resolves this class's package directory; inside a jar the URL uses the jar protocol.
            URL url = Version.class.getResource("");
            String path = url.getPath();

            path = parse(path);
            if (path == null) {
                return "";
            }

            if ("jar".equalsIgnoreCase(url.getProtocol())) {
                // A jar URL path looks like file:/lib/app.jar!/cn/com/..., so it is parsed again
                // as a URL and cut at !/ to leave /lib/app.jar.
                url = new URL(path);
                path = url.getPath();
                int i = path.indexOf("!/");
                if (i != -1) {
                    path = path.substring(0, i);
                }
            }

            // When the classes come from a directory rather than a jar, opening it as a jar fails
            // and the catch returns an empty string.
            JarFile jarFile = new JarFile(path);
            Manifest mf = jarFile.getManifest();
            if (mf == null) {
                return "";
            }

            Attributes attrs = mf.getAttributes("JIT");
            if (attrs == null) {
                return "";
            }
            return attrs.getValue(new Attributes.Name("JIT-Version"));
        } catch (Exception e) {
            e.printStackTrace();

            return "";
        }
    }

    /**
     * Turns + into a space and each run of %xy escapes into UTF-8 bytes; for example, a%20b+c
     * becomes "a b c". Returns the input object itself when nothing was decoded.
     */
    private static String parse(String path) throws Exception {
        boolean needToChange = false;
        int numChars = path.length();
        StringBuffer sb = new StringBuffer(numChars > 500 ? numChars / 2 : numChars);
        int i = 0;
        byte[] bytes = null;
        while (i < numChars) {
            char c = path.charAt(i);
            switch (c) {
                case '+' :
                    sb.append(' ');
                    i++;
                    needToChange = true;
                    break;
                case '%' :
                    /*
                     * Starting with this instance of %, process all consecutive substrings of the form
                     * %xy. Each substring %xy will yield a byte. Convert all consecutive bytes obtained
                     * this way to the character(s) they represent in UTF-8.
                     */

                    int numBytesToRead = (numChars - i) / 3;
                    // Allocated once, from the length remaining at the first %; later runs have
                    // fewer characters left, so they still fit.
                    if (bytes == null)
                        bytes = new byte[numBytesToRead];

                    int pos = 0;

                    while (((i + 2) < numChars) && (c == '%')) {
                        try {
                            bytes[pos++] = (byte) Integer.parseInt(path.substring(i + 1, i + 3), 16);
                        } catch (NumberFormatException e) {
                            throw new IllegalArgumentException("URLDecoder: Illegal hex characters in escape (%) pattern - "
                                    + e.getMessage());
                        }
                        i += 3;
                        if (i < numChars) {
                            c = path.charAt(i);
                        }
                    }

                    // A trailing, incomplete byte encoding such as
                    // "%x" will cause an exception to be thrown

                    if ((i < numChars) && (c == '%')) {
                        throw new IllegalArgumentException("URLDecoder: " + "Incomplete trailing escape (%) pattern");
                    }

                    sb.append(new String(bytes, 0, pos, "UTF-8"));
                    needToChange = true;
                    break;

                default :
                    sb.append(c);
                    i++;
                    break;
            }
        }

        return (needToChange ? sb.toString() : path);
    }
}
