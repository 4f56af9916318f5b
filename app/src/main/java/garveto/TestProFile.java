/*
 * Tests ProFile's INI reading and writing against one fixed text. The parse test loads INI_SOURCE
 * from a byte stream, then checks the section and key counts and every value. The generate test
 * builds the same data with storeValue and requires the written output to equal INI_SOURCE
 * exactly.
 */
package garveto;

import cn.com.talvevo.ida.util.ini.ProFile;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class TestProFile extends TestCase {

    /**
     * The exact layout counts for testGenerateIniFile: CRLF line endings, "key=value" with no
     * spaces, and a blank line after every section including the last. Changing any of it breaks
     * that test even if parsing still passes.
     */
    public static final String INI_SOURCE = "[section1]\r\n" + "value1=s1v1\r\n"
            + "value2=s1v2\r\n" + "\r\n" + "[section2]\r\n" + "value1=s2v1\r\n"
            + "value2=s2v2\r\n" + "value3=s2v3\r\n" + "\r\n";

    private ProFile iniFile = null;

    @Override
    protected void setUp() throws Exception {
        super.setUp();

        iniFile = new ProFile();
    }

    @Override
    protected void tearDown() throws Exception {
        iniFile = null;
        super.tearDown();
    }

    public void testParserIniFile() throws Exception {
        byte[] iniSource = INI_SOURCE.getBytes();
        ByteArrayInputStream bis = new ByteArrayInputStream(iniSource);

        iniFile.load(bis);

        String[] sectionNames = iniFile.getSections();
        // INI_SOURCE holds two sections, with two keys in section1 and three in section2.
        assertTrue(sectionNames.length == 2);

        String[] s1Keys = iniFile.getKeys("section1");
        assertTrue(s1Keys.length == 2);
        String[] s2Keys = iniFile.getKeys("section2");
        assertTrue(s2Keys.length == 3);

        String s1value1 = iniFile.getValue("section1", "value1");
        assertTrue(s1value1.equals("s1v1"));
        String s1value2 = iniFile.getValue("section1", "value2");
        assertTrue(s1value2.equals("s1v2"));

        String s2value1 = iniFile.getValue("section2", "value1");
        assertTrue(s2value1.equals("s2v1"));
        String s2value2 = iniFile.getValue("section2", "value2");
        assertTrue(s2value2.equals("s2v2"));
        String s2value3 = iniFile.getValue("section2", "value3");
        assertTrue(s2value3.equals("s2v3"));
    }

    public void testGenerateIniFile() throws Exception {
        // The values are stored in the order they appear in INI_SOURCE, because the output has to
        // match that text character for character.
        iniFile.clear();
        iniFile.storeValue("section1", "value1", "s1v1");
        iniFile.storeValue("section1", "value2", "s1v2");

        iniFile.storeValue("section2", "value1", "s2v1");
        iniFile.storeValue("section2", "value2", "s2v2");
        iniFile.storeValue("section2", "value3", "s2v3");
        
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        iniFile.writeToOutputStream(bos);
        byte[] outData = bos.toByteArray();
        String outStr = new String(outData);

        assertTrue(outStr.equals(INI_SOURCE));
    }

}
