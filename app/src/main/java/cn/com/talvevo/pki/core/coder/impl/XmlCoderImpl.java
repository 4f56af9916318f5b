/*
 * Converts between two string maps, one for a header area and one for a body area, and a flat XML
 * document: a protocol element holds a header and a body element, and each entry is a child
 * element named by its key with its value as text. Callers fill the maps with putHead and putBody
 * and then call encode. Or they call decode on received bytes and read the values back with
 * getHead and getBody. The maps carry values between calls, while the DOM fields only hold the
 * tree of the latest encode or decode.
 */
package cn.com.talvevo.pki.core.coder.impl;

import cn.com.talvevo.pki.core.coder.ICoder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XmlCoderImpl implements ICoder {

	public static final String PROTOCOL = "protocol";
	public static final String HEAD = "header";
	public static final String BODY = "body";
	public static final String ENTRY = "entry";

	/**
	 * These hold the tree of the latest encode or decode. Decode never assigns protocol, so after
	 * a decode it may still point into a tree built by an earlier encode.
	 */
	protected Document doc;
	protected Element protocol;
	protected Element head;
	protected Element body;

	/**
	 * These map element name to text, with null where an element had no content. Decode adds to
	 * these maps without clearing them, so keys from earlier puts or decodes stay unless a new
	 * entry overwrites them.
	 */
	private Map headBuf = new HashMap();
	private Map bodyBuf = new HashMap();

	/**
	 * 解码
	 * 
	 * @param buf
	 * @throws TransformerConfigurationException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 */
	@Override
	public void decode(byte[] buf) throws TransformerConfigurationException,
			TransformerFactoryConfigurationError, TransformerException {

		TransformerFactory factory = TransformerFactory.newInstance();
		// 禁止解析外部实体和外部样式表
		try {
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			factory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		} catch (IllegalArgumentException e) {
			// 实现不支持该属性
		}
		// An identity transformer with no stylesheet copies the parsed input unchanged into the
		// DOMResult, which then supplies the Document.
		Transformer transformer = factory.newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "no");

		DOMResult docResult = new DOMResult();
		transformer.transform(new StreamSource(new ByteArrayInputStream(buf)),
				docResult);
		doc = (Document) docResult.getNode();

		// The tag search covers the whole document, so the first header element in document order
		// is taken wherever it is nested. If none is found, head keeps whatever an earlier call
		// left in it.
		NodeList nl = doc.getElementsByTagName(HEAD);
		if (nl.getLength() > 0) {
			head = (Element) nl.item(0);
		}

		nl = doc.getElementsByTagName(BODY);
		if (nl.getLength() > 0) {
			body = (Element) nl.item(0);
		}

		Doc2Buf(head, headBuf);
		Doc2Buf(body, bodyBuf);

	}

	/**
	 * 编码
	 * 
	 * @throws TransformerConfigurationException
	 * @throws TransformerFactoryConfigurationError
	 * @throws TransformerException
	 * @throws ParserConfigurationException
	 */
	@Override
	public byte[] encode() throws TransformerConfigurationException,
			TransformerFactoryConfigurationError, TransformerException,
			ParserConfigurationException {

		// Each call builds a new document and replaces all four DOM fields. Entry order follows
		// HashMap iteration, not the order of the puts.
		DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance()
				.newDocumentBuilder();
		doc = domBuilder.newDocument();

		protocol = doc.createElement(PROTOCOL);
		doc.appendChild(protocol);
		head = doc.createElement(HEAD);
		protocol.appendChild(head);
		body = doc.createElement(BODY);
		protocol.appendChild(body);

		// For example, putHead("a","1") and putBody("b",null) yield protocol > header > a with
		// text 1, and protocol > body > an empty b element.
		Buf2Doc(doc, head, headBuf);
		Buf2Doc(doc, body, bodyBuf);

		Transformer transformer = TransformerFactory.newInstance()
				.newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.setOutputProperty(OutputKeys.INDENT, "no");

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		StreamResult result = new StreamResult(bos);
		transformer.transform(new DOMSource(doc), result);
		return bos.toByteArray();
	}

	/**
	 * Keys become element names, so a key that is not a legal XML name makes createElement throw a
	 * DOMException. A null value leaves the element empty, and decode reads that back as null.
	 */
	private void Buf2Doc(Document doc, Element appender, Map buf) {
		Set keys = buf.keySet();
		for (Iterator iter = keys.iterator(); iter.hasNext();) {
			String key = (String) iter.next();

			Element entryElement = doc.createElement(key);
			String value = (String) buf.get(key);
			if (value != null) {
				Text textElement = doc.createTextNode(value);
				entryElement.appendChild(textElement);
			}
			appender.appendChild(entryElement);
		}

	}

	/**
	 * Walks only the direct children of provider and stores each child's name with the value of
	 * that child's own first child node. An element whose first child is another element therefore
	 * maps to null. A text node lying between elements would be stored under the DOM name #text
	 * with null. Later siblings with the same name overwrite earlier ones.
	 */
	private void Doc2Buf(Element provider, Map buf) {

		Node nd = provider.getFirstChild();
		while (nd != null) {
			String key = nd.getNodeName();
			String value = null;
			if (nd.hasChildNodes()) {
				value = nd.getFirstChild().getNodeValue();
			}
			buf.put(key, value);
			nd = nd.getNextSibling();
		}

	}

	/**
	 * 获取申请包体区域键对应的值
	 * 
	 * @param key
	 * @return 键对应的值
	 */
	@Override
	public String getBody(String key) {
		// Returns null both for a key that is absent and for an element that had no text.
		return (String) bodyBuf.get(key);
	}

	/**
	 * 获取申请包头区域键对应的值
	 * 
	 * @param key
	 * @return 键对应的值
	 */
	@Override
	public String getHead(String key) {
		return (String) headBuf.get(key);
	}

	/**
	 * 将一个键值对放入申请包的体区域
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void putBody(String key, String value) {
		bodyBuf.put(key, value);
	}

	/**
	 * 将一个键值对放入申请包的头区域
	 * 
	 * @param key
	 * @param value
	 */
	@Override
	public void putHead(String key, String value) {
		headBuf.put(key, value);
	}

}
