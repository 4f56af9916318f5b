/*
 * Formats and parses timestamps with one shared SimpleDateFormat, shifts dates, checks dotted IPv4
 * strings, joins and splits delimited strings, fills numbered "{i}" placeholders, and takes the CN
 * value from an X.509 subject string. The placeholder filler keeps a static table of regex
 * patterns, proRegs, which it grows when a call passes more replacements than the table holds. The
 * test methods and main only print sample results to standard output.
 */
package cn.com.talvevo.pki.util;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.Vector;

import org.bouncycastle.asn1.x509.X509Name;

public class SCAUtil {
    /** 平常使用的时间格式（精确到毫秒） */
    private static SimpleDateFormat normalSdf = getNormalSdf();

    /**
     * A new formatter is built on each call, so a caller can use the result without locking
     * normalSdf.
     */
    public static SimpleDateFormat getNormalSdf() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS");
    }

    public static Date parseNormalDate(String date) throws Exception {
        synchronized (normalSdf) {
            return normalSdf.parse(date);
        }
    }

    public static String formatNormalDate(Date date) {
        synchronized (normalSdf) {
            return normalSdf.format(date);
        }
    }

    /**
     * The offset is in raw milliseconds and may be negative; an int argument picks the days
     * overload below, and a long argument picks this one.
     */
    public static Date getAdjustedDate(Date date, long millions) {
        return new Date(date.getTime() + millions);
    }

    public static Date getAdjustedDate(Date date, int days) {
        // The 1000L makes the product long, so days = 30 gives 2,592,000,000 ms without int
        // overflow.
        return new Date(date.getTime() + 1000L * 60 * 60 * 24 * days);
    }

    public static void assertNullEmptyException(String value, Exception ex)
        throws Exception {
        // The caller's own exception is rethrown unchanged for a null or zero-length value.
        if (value == null || value.length() == 0)
            throw ex;
    }

    /**
     * Every failure becomes false, including a null ip, whose NullPointerException the outer catch
     * also takes.
     */
    public static boolean validateIP(String ip) {
        try {
            // The dot is escaped because split takes a regex; "1.2.3" gives 3 pieces and fails.
            String arr[] = ip.split("\\.");
            if (arr.length != 4)
                throw new Exception((new StringBuilder()).append(
                    "Error Pices:").append(arr.length).append(",should be 4")
                    .toString());
            for (int i = 0; i < arr.length; i++) {
                String item = arr[i];
                int aa;
                try {
                    // Non-numeric pieces throw here and end as false; a value such as "256" fails
                    // the range check below.
                    aa = Integer.parseInt(item, 10);
                }
                catch (Exception e) {
                    throw new Exception(
                        "Each filed should be number, and in 10 radix format.");
                }
                if (aa > 255 || aa < 0)
                    throw new Exception(
                        "Each field should be a number from 0-255");
            }
        }
        catch (Exception e) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unchecked")
    public static String joinArray(Object obj[], String splitor) {
        // A null or empty array gives "" without reaching joinList.
        if (obj == null || obj.length <= 0)
            return "";
        AbstractList tempList = new ArrayList();
        for (int i = 0; i < Array.getLength(obj); i++)
            tempList.add(Array.get(obj, i));
        return joinList(tempList, splitor);
    }

    public static String joinList(AbstractList list, String splitor) {
        if (list.size() == 0)
            return "";
        // The initial capacity is a guess of 100 chars per element; the buffer grows if needed.
        StringBuffer buf = new StringBuffer(list.size() * 100);
        // The first element is written without a separator and each later one after it, so
        // ["a","b"] with "," gives "a,b".
        buf.append(list.get(0));
        for (int i = 1; i < list.size(); i++) {
            buf.append(splitor);
            buf.append(list.get(i));
        }

        return buf.toString();
    }

    @SuppressWarnings("unchecked")
    public static Vector splitString(String source, String splitor) {
        // StringTokenizer treats each char of splitor as a delimiter and drops empty tokens, so
        // "a||b" with "|" gives [a, b].
        Vector ret = new Vector();
        for (StringTokenizer tokens = new StringTokenizer(source, splitor); tokens
            .hasMoreTokens();) {
            ret.add(tokens.nextToken());
        }

        return ret;
    }

    /**
     * Replaces each "{i}" placeholder in source with replacements[i];
     * null replacements become empty strings.
     */
    public static String adjustProString(String source, String replacements[]) {
        // A null array returns source unchanged.
        if (replacements == null)
            return source;
        try {
            try {
                // The table grows to its old length plus the replacement count, e.g. 12
                // replacements against 10 slots gives 22.
                if (replacements.length > proRegs.length)
                    proRegs = extendProRegs(proRegs, proRegs.length
                        + replacements.length);
                for (int i = 0; i < replacements.length; i++)
                    source = source.replaceAll(proRegs[i],
                        replacements[i] != null ? replacements[i] : "");

            }
            catch (Throwable throwable) {
            }
            // Any throwable is swallowed and the source as replaced so far is returned.
            return source;
        }
        catch (Throwable throwable2) {
        }
        return source;
    }

    public static String adjustProString(String source, String rep0) {
        return adjustProString(source, ((String[]) (new String[] { rep0 })));
    }

    public static String adjustProString(String source, String rep0, String rep1) {
        return adjustProString(source, ((String[]) (new String[] { rep0, rep1 })));
    }

    public static String adjustProString(String source, String rep0,
        String rep1, String rep2) {
        return adjustProString(source, ((String[]) (new String[] { rep0, rep1,
            rep2 })));
    }

    /**
     * Starts with 10 patterns covering "{0}" through "{9}".
     */
    private static String proRegs[] = extendProRegs(null, 10);

    /** Grows the placeholder regex table, filling new slots with "\{i\}". */
    private static String[] extendProRegs(String oldRegs[], int newLen) {
        if (oldRegs == null)
            oldRegs = new String[0];
        String newRegs[] = new String[newLen];
        // Existing patterns are kept; only indexes from the old length upward are built.
        System.arraycopy(oldRegs, 0, newRegs, 0, oldRegs.length);
        for (int i = oldRegs.length; i < newRegs.length; i++)
            newRegs[i] = (new StringBuilder()).append("\\{").append(i).append(
                "\\}").toString();

        return newRegs;
    }

    public static void testPros() {
        // rs has 8 entries, so "{11}" stays literal, and rs[1] is null, so "{1}" becomes empty.
        String ss[] = { "hi{0},good afternoon{1}{11},", "{0}{0}{1}{2}{3}{1}{2}{6}{5}" };
        String rs[] = { "lanfeng", null, "你好", "吃了么？", "那再吃一点", "回家吃去", "回见", "明儿见" };
        for (int i = 0; i < ss.length; i++) {
            System.out.println(ss[i]);
            System.out.println(adjustProString(ss[i], rs));
        }

    }

    public static void testArray() {
        String source = "2|2!2";
        String splitor = "|";
        System.out.println((new StringBuilder()).append("Source String:")
            .append(source).toString());
        Vector list = splitString(source, splitor);
        System.out.println((new StringBuilder()).append("Be splited into:")
            .append(list.size()).toString());
        for (int i = 0; i < list.size(); i++)
            System.out.println((new StringBuilder()).append(i).append("\t\t:")
                .append(list.get(i)).toString());

        // Joining the 2 tokens "2" and "2!2" with "|" rebuilds "2|2!2".
        String mystring = joinList(list, splitor);
        System.out.println((new StringBuilder()).append("new String:").append(
            mystring).toString());
    }

    public static void main(String args[]) {
    	testArray();
    }
    
    public static String getCommonName(String subject) {
    	X509Name x509Name = new X509Name(subject);
    	// Values of every CN attribute come back in DN order and only the first is used; a subject
    	// with no CN returns the whole string, e.g. "CN=foo,O=bar" gives "foo".
    	Vector values = x509Name.getValues(X509Name.CN);
    	String cn = null;
    	if (values.size() > 0) {
    		cn = (String)values.get(0);
    	}
    	else {
    		cn = subject;
    	}
    	return cn;
    }
}
