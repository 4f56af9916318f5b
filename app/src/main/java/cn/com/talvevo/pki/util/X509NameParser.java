/*
 * Splits, checks and rebuilds X.500 distinguished-name strings such as certificate subjects.
 * getValues splits the string by hand, cutting it at a comma or backslash only when an even run of
 * backslashes comes before it and isSplit finds a known attribute name with '=' right after it.
 * validate and getFormatedName both work on getValues' list of "NAME=value" items, while getCN
 * uses the Bouncy Castle X509Name parser instead. All methods are static and share no state.
 */
package cn.com.talvevo.pki.util;

import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class X509NameParser {

	private static final Logger log = LoggerFactory.getLogger(X509NameParser.class);
	
	/**
	 * Returns the first CN value the Bouncy Castle parser finds, or the whole input when there is
	 * no CN; any parse failure yields null because every Throwable is caught.
	 */
	public static String getCN(String subject) {
		try {
		    X509Name x509Name = new X509Name(subject);
	        Vector values = x509Name.getValues(X509Name.CN);
	        String cn = null;
	        if(values.size()>0) {
	            cn = (String) values.get(0);
	        } else {
	            cn = subject;
	        }
	        return cn;
		}catch (Throwable e) {
            return null;
        }
	}
	
    /**
     * Walks the string once: strBuf collects the current item and count holds the length of the
     * backslash run just before the current character. An item ends at an unescaped separator
     * followed by an attribute name, or at the last character; it is trimmed, split at its first
     * '=' and stored as "header=value" with spaces around '=' removed. For "CN=a\,b,O=x" the
     * backslash raises count to 1, so the next comma stays as text, and the result is "CN=a\,b"
     * and "O=x".
     */
    public static Vector getValues(String subject) {
        StringBuffer strBuf = new StringBuffer();
        int count = 0;
        Vector dnVector = new Vector();
        for (int i = 0; i < subject.length(); i++) {
            // This branch keeps a backslash that is directly followed by another backslash, and is
            // reached only when the whole string ends in a backslash.
            if ((((subject.charAt(i) == '\\') && (i != subject.length() - 1))
                    || ((i == subject.length() - 1) && (subject.charAt(i) != '\\')))
                    && subject.endsWith("\\") && (subject.charAt(i) == '\\')
                    && (subject.charAt(i + 1) == '\\')) {
                strBuf.append(subject.charAt(i));
                count++;
            } else if (((subject.charAt(i) == '\\') && (!subject.endsWith("\\")))) {
                strBuf.append(subject.charAt(i));
                count++;
            } else {
                // isSplit reads the text right after i as it stands, so in "CN=a, O=x" the space
                // stops the split and ", O=x" stays inside the CN value.
                if (((subject.charAt(i) == ',') && (count % 2 == 0) && (isSplit(subject,
                        i)))
                        || ((subject.charAt(i) == '\\') && (count % 2 == 0) && (isSplit(subject,
                                i))) || (i == subject.length() - 1)) {
                    // A separating comma is dropped, while a backslash separator or the final
                    // character stays in the item.
                    if (subject.charAt(i) != ',') {
                        strBuf.append(subject.charAt(i));

                    }
                    String item = strBuf.toString().trim();
                    int index = item.indexOf("=");
                    // An item without '=' ends parsing: the items gathered before it are returned
                    // and the rest is ignored, so "abc" yields an empty list.
                    if (index == -1) {
                        return dnVector;
                    }
                    String header = item.substring(0, index).trim();
                    String value = item.substring(index + 1).trim();
                    dnVector.add(header+"="+value);
                    strBuf = new StringBuffer();
                } else {
                    strBuf.append(subject.charAt(i));
                }
                count = 0;
            }
        }
        return dnVector;
    }

    /**
     * Replaces each of \ / : * ? " < > | with '_', the characters Windows forbids in file names,
     * and ';' as well.
     */
    public static String replaceSysCharacter(String name) {
        name = name.replace('\\', '_');
        name = name.replace('/', '_');
        name = name.replace(':', '_');
        name = name.replace('*', '_');
        name = name.replace('?', '_');
        name = name.replace('\"', '_');
        name = name.replace('<', '_');
        name = name.replace('>', '_');
        name = name.replace('|', '_');
        name = name.replace(';', '_');
        return name;
    }

    /**
     * True when the text after index, upper-cased, begins with one of the listed attribute names
     * followed by '='; no whitespace is skipped.
     */
    public static boolean isSplit(String subject, int index) {
        String temp = subject.substring(index + 1, subject.length()).toUpperCase();
        String[] DNTITLE = { "C", "O", "OU", "T", "CN", "SN", "L", "ST", "E", "DC", "UID",
                "GIVENNAME", "G", "SERIALNUMBER", "S", "SURNAME" };
        for (int i = 0; i < DNTITLE.length; i++) {
            if (temp.startsWith(DNTITLE[i] + "=")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns false for an empty item list, an empty value, or a bare comma or quote in a value; a
     * value wrapped in double quotes makes the method return true at once, leaving later items
     * unchecked.
     */
    public static boolean validate(String subject) {
    	long beginTime = System.currentTimeMillis();
        log.debug(new StringBuilder().append("BEGIN INPARAM:String subject=").append(subject).toString());
        
        Vector dnItems = getValues(subject);
        if (dnItems.size() == 0) {
            return false;
        }
        for (int i = 0; i < dnItems.size(); i++) {
            String value = (String) dnItems.get(i);
            String value1 = value.substring(value.indexOf("=") + 1);
            if (value1.trim().equals("") || (value1.equals("\\") && dnItems.size() == 1)) {
                return false;
            }
            if (value1.startsWith("\"") && value1.endsWith("\""))
                return true;

            char valueChars[] = value1.toCharArray();
            int count = 0;
            // count is the run of backslashes before tmp: an odd run must escape a comma or quote,
            // and an even run, including none, must not come before one, so "a\,b" passes while
            // "a\b" and "a,b" fail.
            for (int j = 0; j < valueChars.length; j++) {
                char tmp = valueChars[j];
                if (tmp == '\\') {
                    count++;
                } else {
                    if (((count % 2) > 0) && (tmp != ',') && (tmp != '\"')) {
                        return false;
                    }
                    if (((count % 2) == 0) && ((tmp == ',') || (tmp == '\"'))) {
                        return false;
                    }
                    if (((count % 2) > 0) && (valueChars[j - 1] == '\\') && (tmp != ',')
                            && (tmp != '\"') && (tmp != '\\')) {
                        return false;
                    }
                    count = 0;
                }
            }
        }
        
        long endTime = System.currentTimeMillis() - beginTime;
        log.debug(new StringBuilder().append("END TOTALTIME:").append(endTime)
        		.append(" OUTPARAM:boolean=").append(true).toString());
        return true;
    }

    /**
     * Rejoins the parsed items with bare commas, so "CN = a ,O=x" becomes "CN=a,O=x".
     */
    public static String getFormatedName(String subject) {
        Vector values = getValues(subject);
        StringBuffer strBuffer = new StringBuffer();
        for (int i = 0; i < values.size(); i++) {
            strBuffer.append(values.get(i));
            if (i < values.size() - 1) {
                strBuffer.append(",");
            }
        }
        return strBuffer.toString();
    }
    
}
