/*
 * Parses INI text into a HashMap from section name to a HashMap of key to value. loadIniFromFile
 * opens the file and delegates to loadIniFromStream, which pulls trimmed non-blank lines from
 * readLineIgnoreBlank and sorts each into a section header, a key=value pair or a "->"
 * continuation using the private predicates. The map being built is kept in the section field and
 * replaced on every load, so one instance should not parse two streams concurrently.
 */
package cn.com.talvevo.ida.util.ini;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.StringTokenizer;

public class INIFileLoader {
    private static final String SPLIT_STR = "=";
    /**
     * Map from the most recent load; it is reassigned at the start of loadIniFromStream and
     * returned to the caller.
     */
    private HashMap section;

    public INIFileLoader() {
        // do nothing
    }

    public HashMap loadIniFromFile(File file) throws Exception {
        FileInputStream is = new FileInputStream(file);
        HashMap result = loadIniFromStream(is);
        is.close();
        return result;
    }

    public HashMap loadIniFromStream(InputStream is) throws Exception {
        InputStreamReader isReader = new InputStreamReader(is);
        BufferedReader br = new BufferedReader(isReader);
        section = new HashMap();
        String line = null;
        String getsection = null;
        String getkey = null;
        String getvalue = null;
        line = readLineIgnoreBlank(br);
        if (line == null) { // file contains only blank lines
            return section;
        }
        // The first non-blank line must be a header, because key lines are stored into the map of
        // the current section.
        if (!isSection(line)) {
            throw new Exception("INI file's format error.");
        }
        while (line != null) {
            if (isSection(line)) {
                getsection = getSection(line);
                section.put(getsection, new HashMap());
            } else if (isKey(line)) {
                // Key and value keep the spaces around '=': "a = b" stores key "a " and value "
                // b"; any later '=' stays in the value.
                getkey = getKey(line);
                getvalue = getValue(line);
                ((HashMap) section.get(getsection)).put(getkey, getvalue);
            } else if (isContinueValue(line)) {
                // a line starting with "->" continues the value of the previous key
                StringBuffer sb = new StringBuffer();
                sb.append((String) ((HashMap) section.get(getsection)).get(getkey));
                // The text after "->" is appended with no separator: "abc" followed by "->def"
                // gives "abcdef".
                sb.append(line.substring(2, line.length()));
                ((HashMap) section.get(getsection)).remove(getkey);
                ((HashMap) section.get(getsection)).put(getkey, sb.toString());
            } else {
                throw new Exception("INI file load error.");
            }
            line = readLineIgnoreBlank(br);
        }
        br.close();
        isReader.close();
        return section;
    }

    private String getSection(String line) {
        if (line == null) {
            return null;
        }
        if (line.indexOf("[") != 0) {
            return null;
        }
        if (!line.endsWith("]")) {
            return null;
        }
        // Tokenizing on both brackets returns the name between them, "[main]" giving "main"; "[]"
        // has no token and throws NoSuchElementException.
        StringTokenizer st = new StringTokenizer(line, "[]");
        return st.nextToken();

    }

    private String getKey(String line) {
        if (line == null) {
            return null;
        }
        if (line.indexOf("->") == 0) {
            return null;
        }
        return line.substring(0, line.indexOf(SPLIT_STR));
    }

    private String getValue(String line) {
        if (line == null) {
            return null;
        }
        return line.substring(line.indexOf(SPLIT_STR) + 1, line.length());
    }

    private boolean isSection(String line) {
        return (getSection(line) != null);
    }

    private boolean isKey(String line) {
        return (getKey(line) != null);
    }

    private boolean isContinueValue(String line) {
        return (line.indexOf("->") == 0);
    }

    /**
     * Skips whitespace-only lines and returns the next line trimmed, or null at end of stream.
     */
    private String readLineIgnoreBlank(BufferedReader br) throws Exception {
        String line = null;
        while (true) {
            line = br.readLine();
            if (line == null) {
                return line;
            } else {
                if (line.trim().length() == 0) {
                    continue;
                } else {
                    return line.trim();
                }
            }
        }
    }
}
