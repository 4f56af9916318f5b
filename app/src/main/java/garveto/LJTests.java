/*
 * Builds a JUnit 3 suite that gathers ten test classes of the garveto package, loading each by
 * name on the first suite() call and caching the Class in a static field so later calls reuse it.
 * The order of the addTestSuite calls fixes the order in which the classes run.
 */
package garveto;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

public class LJTests extends TestCase {
    /**
     * JUnit 3 passes the test method name through this constructor.
     */
    public LJTests(String name) {
        super(name);
    }
	/**
	 * Each field is null until suite() loads its class; the null check keeps Class.forName from
	 * running again.
	 */
	static Class testCMSSignedDataClass;
	static Class testJSoftLibClass;
	static Class testP7BParserClass;
	static Class testPKCS10ParserClass;
	static Class testPKCS12Class;
	static Class testPKCS7SignedDataClass;
	static Class testProFileClass;
    static Class testX509CRLGeneratorClass;
    static Class testX509CertClass;
    static Class testX509CertGeneratorClass;

    public static Test suite() {
        TestSuite suite = new TestSuite();
		suite.addTestSuite((testJSoftLibClass == null) ? (testJSoftLibClass = classForName("garveto.TestJSoftLib")) : testJSoftLibClass);
		suite.addTestSuite((testP7BParserClass == null) ? (testP7BParserClass = classForName("garveto.TestP7BParser")) : testP7BParserClass);
		suite.addTestSuite((testPKCS10ParserClass == null) ? (testPKCS10ParserClass = classForName("garveto.TestPKCS10Parser")) : testPKCS10ParserClass);
		suite.addTestSuite((testPKCS12Class == null) ? (testPKCS12Class = classForName("garveto.TestPKCS12")) : testPKCS12Class);
		suite.addTestSuite((testPKCS7SignedDataClass == null) ? (testPKCS7SignedDataClass = classForName("garveto.TestPKCS7SignedData")) : testPKCS7SignedDataClass);
		suite.addTestSuite((testProFileClass == null) ? (testProFileClass = classForName("garveto.TestProFile")) : testProFileClass);
		suite.addTestSuite((testCMSSignedDataClass == null) ? (testCMSSignedDataClass = classForName("garveto.TestCMSSignedData")) : testCMSSignedDataClass);
        suite.addTestSuite((testX509CertClass == null) ? (testX509CertClass = classForName("garveto.TestX509Cert")) : testX509CertClass);
        suite.addTestSuite((testX509CertGeneratorClass == null) ? (testX509CertGeneratorClass = classForName("garveto.TestX509CertGenerator")) : testX509CertGeneratorClass);
        suite.addTestSuite((testX509CRLGeneratorClass == null) ? (testX509CRLGeneratorClass = classForName("garveto.TestX509CRLGenerator")) : testX509CRLGeneratorClass);
        return suite;
    }
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so suite()
     * needs no throws clause but fails entirely if any listed class is absent.
     */
    static Class classForName(String className) {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
