/*
 * Adds, replaces or removes Tomcat Connector elements in conf/server.xml under a given install
 * directory, keyed by port. Each public operation first calls resolveServerXml, which parses the
 * file and stores the document, the first Service element and that element's child list in fields.
 * The operation then edits that stored DOM. writeToXml writes the DOM back to the same file, and
 * format reads the file again and returns a pretty-printed copy that is written over it. The
 * fields are replaced on every call, so each operation works only on the state its own
 * resolveServerXml call loaded. HTTPS connectors come in a BKS form or a JKS form, and buildNode
 * picks one.
 */
package com.ralvalor.pki.common.util.tomcat;

import com.ralvalor.pki.common.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.Charset;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.InputSource;

public class ServerXmlResolver{

    /**
     * The first Service element found under the root, in document order; every Connector is added
     * to, replaced in or removed from this element.
     */
    private Element serviceItem;
    /**
     * Live child list of serviceItem; it holds text nodes as well as elements, which is why the
     * loops check the node name before casting to Element.
     */
    private NodeList childNodes;
    private Document doc;
    /**
     * Path of server.xml; writeToXml reuses it as the output target, so the file is overwritten in
     * place.
     */
    private File file;

    /**
     * Builds <tomcatPath>/conf/server.xml and parses it with external general and parameter
     * entities turned off. If the file has no Service element, item(0) returns null and the
     * getChildNodes call throws a NullPointerException.
     */
    private void resolveServerXml(String tomcatPath) throws Exception{
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setIgnoringElementContentWhitespace(true);
        // 禁止加载外部实体
        dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
        dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        file = new File(new StringBuilder(tomcatPath)
                .append(File.separator).append("conf")
                .append(File.separator).append("server.xml")
                .toString());

        DocumentBuilder db = dbf.newDocumentBuilder();
        doc = db.parse(file);
        Element root = doc.getDocumentElement();
        NodeList service = root.getElementsByTagName("Service");
        serviceItem = (Element)service.item(0);
        childNodes = serviceItem.getChildNodes();
    }

    /**
     * Runs an identity Transformer with no output properties, so the edited DOM is written
     * unindented; format tidies it afterwards.
     */
    private void writeToXml() throws Exception{
        TransformerFactory readF = TransformerFactory.newInstance();
        Transformer transformer = readF.newTransformer();
        Source source = new DOMSource(doc);
        Result result = new StreamResult(file);
        transformer.transform(source, result);
    }

    /**
     * The four public HTTPS variants map to (isJks, isClientAuth) as follows: this one is (false,
     * false) and WithClientAuth is (false, true), both BKS; ClientAuthByJKS is (true, true);
     * WithJks is (true, false) and passes a null sslProtocol, which only reaches the JKS builder,
     * and that builder does not take it.
     */
    public void addTomcatHttpsPort(String tomcatPath,String sslProtocol,int port) throws Exception {
        addTomcatHttpsPort(tomcatPath, sslProtocol, port,false,false);
    }

    public void addTomcatHttpsPortWithClientAuth(String tomcatPath,String sslProtocol,int port) throws Exception {
        addTomcatHttpsPort(tomcatPath, sslProtocol, port, false, true);
    }

    public void addTomcatHttpsPortWithClientAuthByJKS(String tomcatPath,String sslProtocol,int port) throws Exception {
        addTomcatHttpsPort(tomcatPath, sslProtocol, port, true, true);
    }

    public void addTomcatHttpsPortWithJks(String tomcatPath, int port) throws Exception {
        addTomcatHttpsPort(tomcatPath, null, port, true, false);
    }

    /**
     * Replace-or-append: every Connector whose port attribute matches is swapped for a newly built
     * one in the same position, and a new one is appended only if none matched. For example, port
     * 8443 with an existing port="8443" connector is replaced in place, while port 9443 with no
     * match gets a new connector at the end of Service.
     */
    private void addTomcatHttpsPort(String tomcatPath, String sslProtocol, int port, boolean isJks, boolean isClientAuth) throws Exception{
        resolveServerXml(tomcatPath);

        boolean flag=false;

        for(int i=0;i<childNodes.getLength();i++){
            Node item = childNodes.item(i);
            String nodeName = childNodes.item(i).getNodeName();
            // The case-insensitive name test also skips text and comment nodes, whose names never
            // equal Connector, before the cast to Element.
            if(nodeName.equalsIgnoreCase("Connector")){
                Element element = (Element)item;
                // This compares strings, so an attribute written as "08443" does not match port
                // 8443, and a new connector would be appended instead.
                if(element.getAttribute("port").equalsIgnoreCase(String.valueOf(port))){
                    Element node = buildNode(isJks, port, sslProtocol, isClientAuth);

                    // replaceChild keeps the child count the same, so index i still points to the
                    // right node after the swap.
                    serviceItem.replaceChild(node,element);
                    flag=true;
                }
            }
        }
        if(!flag){
            Element node = buildNode(isJks, port, sslProtocol, isClientAuth);

            serviceItem.appendChild(node);
        }
        //更新server.xml文件内容
        writeToXml();
        // This is the same path that resolveServerXml built; format reads the file writeToXml has
        // just written.
        String xmlPath = new StringBuilder(tomcatPath)
                .append(File.separator).append("conf")
                .append(File.separator).append("server.xml")
                .toString();
        FileUtil.writeStringToFile(xmlPath, format(xmlPath));
    }

    /**
     * Must run after resolveServerXml because it creates the element from the stored doc. Each
     * call creates a fresh element, so a replaced connector and an appended one never share a
     * node.
     */
    private Element buildNode(boolean isJks, int port, String sslProtocol, boolean isClientAuth){
        Element connect = doc.createElement("Connector");

        Element node;
        if(isJks){
            node = createTLSHttpsElement(connect, port, isClientAuth);
        }else{
            node = createSSLHttpsElement(connect, port, sslProtocol, isClientAuth);
        }
        return node;
    }

    /**
     * The same replace-or-append flow as the HTTPS version, but it builds a plain HTTP/1.1
     * connector.
     */
    public void addTomcatHttpPort(String tomcatPath, int port) throws Exception {
        resolveServerXml(tomcatPath);

        boolean flag=false;

        for(int i=0;i<childNodes.getLength();i++){
            Node item = childNodes.item(i);
            String nodeName = childNodes.item(i).getNodeName();
            if(nodeName.equalsIgnoreCase("Connector")){
                Element element = (Element)item;
                if(element.getAttribute("port").equalsIgnoreCase(String.valueOf(port))){
                    Element connect = doc.createElement("Connector");
                    Element node = createHttpElement(connect, port);

                    serviceItem.replaceChild(node,element);
                    flag=true;
                }
            }
        }
        if(!flag){
            Element connect = doc.createElement("Connector");
            Element node = createHttpElement(connect, port);

            serviceItem.appendChild(node);
        }
        //更新server.xml文件内容
        writeToXml();
        String xmlPath = new StringBuilder(tomcatPath)
                .append(File.separator).append("conf")
                .append(File.separator).append("server.xml")
                .toString();
        FileUtil.writeStringToFile(xmlPath, format(xmlPath));
    }

    /**
     * Removes each Connector on the given port. For https-scheme connectors it also deletes
     * conf/cert/<port>, the directory that TomcatUtil.saveKeyStore fills with that port's
     * keystores. The file is rewritten even when no connector matched.
     */
    public void closeTomcatPort(String path, int port) throws Exception {
        resolveServerXml(path);
        for(int i=0;i<childNodes.getLength();i++){
            Node item = childNodes.item(i);
            String nodeName = childNodes.item(i).getNodeName();
            if(nodeName.equalsIgnoreCase("Connector")){
                Element element = (Element) item;
                if(String.valueOf(port).equalsIgnoreCase(element.getAttribute("port"))){
                    if("https".equalsIgnoreCase(element.getAttribute("scheme"))){
                        String certPath = new StringBuilder(path).append(File.separator).append("conf").append(File.separator).append("cert")
                                .append(File.separator).append(port).toString();
                        FileUtil.deleteDirectory(certPath);
                    }
                    serviceItem.removeChild(element);
                }
            }
        }
        //更新server.xml文件内容
        writeToXml();
        String xmlPath = new StringBuilder(path)
                .append(File.separator).append("conf")
                .append(File.separator).append("server.xml")
                .toString();
        FileUtil.writeStringToFile(xmlPath, format(xmlPath));
    }

    /**
     * redirectPort is always 8443, whatever HTTPS port the other methods configure.
     */
    private Element createHttpElement(Element connect,int port){
        connect.setAttribute("port",String.valueOf(port));
        connect.setAttribute("protocol","HTTP/1.1");
        connect.setAttribute("connectionTimeout", "20000");
        connect.setAttribute("redirectPort", "8443");
        return connect;
    }

    /**
     * BKS form: it uses the store provider BC and a custom sslImplementationName. Keystore and
     * truststore paths are relative to the Tomcat directory and point into conf/cert/<port>/.
     * sslProtocol comes from the caller, and with the shown callers it is never null on this path.
     */
    private Element createSSLHttpsElement(Element connect, int port, String sslProtocol, boolean isClientAuth){
        connect.setAttribute("port", String.valueOf(port));
        connect.setAttribute("protocol", "org.apache.coyote.http11.Http11NioProtocol");
        connect.setAttribute("maxThreads", "150");
        connect.setAttribute("scheme", "https");
        connect.setAttribute("SSLEnabled", "true");
        connect.setAttribute("sslProtocol", sslProtocol);
        connect.setAttribute("secure", "true");
        connect.setAttribute("sslImplementationName", "com.ralvalor.pki.gmssl.tomcat.plugin.XDJAJSSEImplementation");
        connect.setAttribute("keystoreFile", new StringBuilder("conf/cert/").append(port).append("/server.keystore").toString());
        connect.setAttribute("keystorePass", "password");
        connect.setAttribute("keystoreProvider", "BC");
        connect.setAttribute("keystoreType", "BKS");
        connect.setAttribute("truststoreFile", new StringBuilder("conf/cert/").append(port).append("/trust.keystore").toString());
        connect.setAttribute("truststorePass", "password");
        connect.setAttribute("truststoreProvider", "BC");
        connect.setAttribute("truststoreType", "BKS");
        // Tomcat reads the clientAuth attribute as a string, so both branches write it out
        // explicitly.
        if(isClientAuth){
            connect.setAttribute("clientAuth", "true");
        }else{
            connect.setAttribute("clientAuth", "false");
        }
        return connect;
    }

    /**
     * JKS form: sslProtocol is fixed at TLSV1.2, and no sslImplementationName or store provider is
     * set, so Tomcat's default implementation is used.
     */
    private Element createTLSHttpsElement(Element connect, int port, boolean isClientAuth){
        connect.setAttribute("port", String.valueOf(port));
        connect.setAttribute("protocol", "org.apache.coyote.http11.Http11NioProtocol");
        connect.setAttribute("maxThreads", "150");
        connect.setAttribute("scheme", "https");
        connect.setAttribute("SSLEnabled", "true");
        connect.setAttribute("sslProtocol", "TLSV1.2");
        connect.setAttribute("secure", "true");
        connect.setAttribute("keystoreFile", new StringBuilder("conf/cert/").append(port).append("/server.keystore").toString());
        connect.setAttribute("keystorePass", "password");
        connect.setAttribute("keystoreType", "JKS");
        connect.setAttribute("truststoreFile", new StringBuilder("conf/cert/").append(port).append("/trust.keystore").toString());
        connect.setAttribute("truststorePass", "password");
        connect.setAttribute("truststoreType", "JKS");
        if(isClientAuth){
            connect.setAttribute("clientAuth", "true");
        }else{
            connect.setAttribute("clientAuth", "false");
        }
        return connect;
    }

    /**
     * Reads the file into a string, parses it again, and serializes it through DOM Load-and-Save
     * with pretty-printing on. It returns the text and does not write it; callers do that. Only
     * IOException is wrapped here, because parse failures already come out of parseXmlFile as
     * RuntimeException.
     */
    public static String format(String filePath) throws Exception {
        try {
            // 读取文件以String输出
            File file = new File(filePath);
            String file2String = FileUtil.readStringFromFile(filePath);

            // 解析文件成Document

            Document document = parseXmlFile(file2String);
            // 基于Document使用LSSerializer加载含有空格填充的文件String
            DOMImplementationRegistry registry = DOMImplementationRegistry
                    .newInstance();
            DOMImplementationLS impls = (DOMImplementationLS) registry
                    .getDOMImplementation("LS");
            LSOutput domOutput = impls.createLSOutput();
            domOutput.setEncoding(Charset.defaultCharset().name());
            StringWriter stringWriter = new StringWriter();
            domOutput.setCharacterStream(stringWriter);
            // This second setEncoding replaces the platform default set above, so the output
            // declares UTF-8.
            domOutput.setEncoding("UTF-8");
            LSSerializer domWriter = impls.createLSSerializer();
            DOMConfiguration domConfig = domWriter.getDomConfig();
            domConfig.setParameter("format-pretty-print", true);
            // Keeps element-content whitespace nodes so the serializer can lay out indentation
            // around them.
            domConfig.setParameter("element-content-whitespace", true);
            domWriter.write(document, domOutput);
            // The character stream is the StringWriter set above, so toString returns the
            // serialized document.
            return domOutput.getCharacterStream().toString();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** 解析xml文件 */
    private static Document parseXmlFile(String in) {
        // Any failure, whether parser configuration or malformed XML, is rethrown as an unchecked
        // RuntimeException.
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // 禁止加载外部实体
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            InputSource is = new InputSource(new StringReader(in));
            return db.parse(is);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
