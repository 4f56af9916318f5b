/*
 * Splits a distinguished-name string at commas and returns one trimmed token per nextToken call,
 * keeping a backslash-escaped comma as a literal comma. index holds the position of the last comma
 * consumed and starts at -1, so hasMoreTokens becomes false once a token has run to the end of the
 * string.
 */
package cn.com.talvevo.ida.util.pki.cert.dn;

/**
 * <p>
 * 描述: 把文本类型的 DN串封装成 token组
 * </p>
 */

public class DNTokenizer {

    private String oid;

    private int index;

    private StringBuffer buf = new StringBuffer();

    public DNTokenizer(String oid) {
        this.oid = oid;
        this.index = -1;
    }

    public boolean hasMoreTokens() {
        if (index != oid.length()) {
            return true;
        } else {
            return false;
        }
    }

    public String nextToken() {
        if (index == oid.length()) {
            return null;
        }
        int end = index + 1;
        boolean quoted = false;
        boolean escaped = false;

        buf.setLength(0);
        for (; end != oid.length(); end++) {
            char c = oid.charAt(end);
            if (c == ',') {
                break;
            }
            if (c == '\\') {
                char c1 = oid.charAt(end + 1);
                // Only a comma loses its backslash, so a\,b yields a,b while a\x stays a\x.
                if (c1 == ',') {
                    buf.append(c1);
                    end = end + 1;
                } else {
                    buf.append(c);
                }
            } else {
                buf.append(c);
            }
        }
        index = end;
        return buf.toString().trim();
    }
}
