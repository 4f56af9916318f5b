/*
 * Keeps INI data in memory as a map from section name to a key-value map, filled through
 * INIFileLoader, changed with storeValue and createSection, and written back as "[section]" and
 * "key=value" lines ending in CRLF. Both load methods replace content only when parsing succeeds;
 * errors are printed and the previous content stays. getValue passes stored text through convert,
 * which removes '>' and trims. Sections and keys are written in HashMap iteration order, not in
 * the order they were loaded or stored.
 */
package cn.com.talvevo.ida.util.ini;

import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.HashMap;

/**
 * INI文件类
 * 本类用于读写标准ini文件。
 * ini文件节选：
 * 	[student]
 * 	name = demon
 * 	age = 22
 * 	
 * 	[course]1
 * 	name1 = 数据结构
 * 	mark1 = 90
 * 	name2 = 操作系统
 * 	mark2 = 89
 *
 */
public class ProFile {
    /**
     * Section name to HashMap of key to value; every accessor and writer reads this map.
     */
    private HashMap content = null;
    private INIFileLoader loader = null;

    public ProFile() {
        content = new HashMap();
    }
    /**
     * 装载
     * 对应到某一个ini文件
     *
     * @param path ini文件的路径名
     */

    public void load(String path) {
        // A missing file is created empty so loading it yields no sections; if creation fails the
        // error is printed and loading still runs, printing its own error.
        File f = new File(path);
        if (!f.exists()) {
            try {
                f.createNewFile();
            } catch (Exception e) {
                System.out.println(e.toString());
            }
        }
        loader = new INIFileLoader();
        try {
            // If parsing throws, this assignment never happens and content keeps its previous
            // value.
            content = loader.loadIniFromFile(f);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    public void load(InputStream is) {
        loader = new INIFileLoader();
        try {
            content = loader.loadIniFromStream(is);
        } catch (Exception ex) {
            System.out.println(ex.toString());
        }
    }

    /**
     * 返回全部[Section]
     *
     * @return 返回全部[Section],如果没有任何节则返回null。
     */
    public String[] getSections() {
        // Returns null, not an empty array, when there are no sections, because convertObj maps
        // empty input to null.
        return convertObj(content.keySet().toArray());
    }

    /**
     * 返回全节全部Key
     *
     * @param section [Section]名
     * @return 全节全部Key, 如果节不存在或没有Key则返回null。
     */
    public String[] getKeys(String section) {
        if (!isExistsSection(section)) {
            return null;
        }
        return convertObj(((HashMap) content.get(section)).keySet().toArray());
    }

    /**
     * 返回指定节、指定键的值
     *
     * @param section
     * [Section]名
     * @param key
     * [key]名
     * @return 指定节、指定键的值, 如果键不存在则返回null。
     */
    public String getValue(String section, String key) {
        if (!isExistsKey(section, key)) {
            return null;
        }
        // Stored text is cleaned by convert, so " a>b " comes back as "ab"; writeToFile outputs
        // the raw text instead.
        return this.convert((String) ((HashMap) content.get(section)).get(key));
    }

    /**
     * 保存指定节、指定键的值
     *
     * @param section [Section]名
     * @param key [Key]名
     * @param value[value]值
     */
    public void storeValue(String section, String key, String value) {
        // A missing section is created first, so storeValue always leaves the key present.
        if (isExistsSection(section)) {
            if (isExistsKey(section, key)) {
                ((HashMap) content.get(section)).remove(key);
            }
            ((HashMap) content.get(section)).put(key, value);
        } else {
            this.createSection(section);
            ((HashMap) content.get(section)).put(key, value);
        }
    }

    public void writeToFile(String path) throws Exception {
        FileWriter fw = new FileWriter(path);
        String[] allsections = getSections();
        // getSections gives null for an empty store; the empty array lets the loop write nothing
        // and leaves an empty file.
        if (allsections == null) {
            allsections = new String[0];
        }
        for (int i = 0; i < allsections.length; i++) {
            fw.write("[" + allsections[i] + "]");
            fw.write("\r\n");
            String[] keys = getKeys(allsections[i]);
            if (keys != null) {
                for (int j = 0; j < keys.length; j++) {
                    // Values are written raw; a value containing '=' still loads back intact
                    // because the loader splits at the first '='.
                    fw.write(keys[j] + "=" + (String) ((HashMap) content.get(allsections[i])).get(keys[j]));
                    fw.write("\r\n");
                }
            }
            fw.write("\r\n");
        }
        fw.close();
    }

    public void writeToOutputStream(OutputStream os) throws Exception {
        // PrintWriter encodes with the platform default charset, and closing it also closes the
        // caller's stream.
        PrintWriter pw = new PrintWriter(os);
        String[] allsections = getSections();
        if (allsections == null) {
            allsections = new String[0];
        }
        for (int i = 0; i < allsections.length; i++) {
            pw.write("[" + allsections[i] + "]");
            pw.write("\r\n");
            String[] keys = getKeys(allsections[i]);
            if (keys != null) {
                for (int j = 0; j < keys.length; j++) {
                    pw.write(keys[j] + "=" + (String) ((HashMap) content.get(allsections[i])).get(keys[j]));
                    pw.write("\r\n");
                }
            }
            pw.write("\r\n");
        }
        pw.close();
    }

    public void createSection(String section) {
        content.put(section, new HashMap());
    }

    public boolean isExistsSection(String section) {
        return (content.containsKey(section));
    }

    public boolean isExistsKey(String section, String key) {
        if (!isExistsSection(section)) {
            return false;
        }
        return ((HashMap) content.get(section)).containsKey(key);
    }

    /**
     * Empty input yields null, which getSections and getKeys pass on to their callers.
     */
    private String[] convertObj(Object[] values) {
        if (values.length == 0) {
            return null;
        }
        String[] result = new String[values.length];
        for (int i = 0; i < result.length; i++) {
            result[i] = values[i].toString();
        }
        return result;
    }

    // drops every '>' from the value and trims the result
    private String convert(String src) {
        StringBuffer sb = new StringBuffer();
        int pos = -1;
        // Each pass keeps the text before the next '>' and continues after it, so "a>b>c" becomes
        // "abc".
        while ((pos = src.indexOf(">")) != -1) {
            sb.append(src.substring(0, pos));
            src = src.substring(pos + 1);
        }
        sb.append(src);
        return sb.toString().trim();
    }

    public void clear() {
        // Replaces the loader and empties the stored content.
        loader = new INIFileLoader();
        content = new HashMap();
    }

    /**
     * Stores sample values and writes them to a fixed path; a write failure is swallowed silently.
     */
    public static void main(String[] args) {
        ProFile pf = new ProFile();
        pf.storeValue("Student Name", "001", "Testuserdfgsdfgsdfgdsfgdsfgdfsgsdfgsdfgsdfgsdgasdfasdfasdfasdddddddddddddddddddfffffffffffffffffffaweeeeeeeeeeeeeeeeeeefffffffffffffffffffasdf");
        pf.storeValue("Student Name", "002", "Sampleuser");
        pf.storeValue("Student Age", "testuser", "23");
        pf.storeValue("Student Age", "demouser", "23");
        System.out.println("\n".getBytes()[0]);
        try {
            pf.writeToFile("c:/111.ini");
        } catch (Exception ex) {
        }
    }
}
