/*
 * Holds certificate or CRL extensions keyed by OID and converts them to and from XML bytes. In
 * that form an extenList root holds one exten element per extension. encode builds a DOM, lets
 * encodeExten add the exten children, and writes it out with an identity transform. decode parses
 * the bytes into a DOM the same way, finds the first extenList and passes it to decodeExten, which
 * rebuilds each entry through ExtenFactory. All methods share one map, which decodeExten clears
 * before refilling.
 */
package cn.com.talvevo.pki.core.entity.extension;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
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

/**
 * 证书、CRL域扩展项列表类
 */
public class ExtenSet {

	/** 扩展项列表XML标记 */
	public static final String XMLTAG_EXTEN_LIST = "extenList";
	/** 具体扩展项XML标记 */
	public static final String XMLTAG_EXTEN = "exten";

	/** 扩展项Map，key为扩展项名称 */
	private Map extenMap = new Hashtable();

	/**
	 * 获取所有扩展项OID.<br>
	 * 
	 * @return 扩展项名称列表
	 */
	public String[] getExtenOIDs() {
		// The array is filled with the keys in Hashtable iteration order, not insertion order, and
		// is a new array that later map changes do not alter.
		Set oidSet = extenMap.keySet();
		String[] oids = new String[oidSet.size()];
		return (String[]) oidSet.toArray(oids);
	}

	/**
	 * 向扩展项列表中添加扩展项。
	 * 
	 * @param exten
	 *            扩展项
	 */
	public void addExten(IExtension exten) {
		// The key is the extension's own getOID(), so adding a second extension with the same OID
		// replaces the first; Hashtable throws NullPointerException if getOID() returns null.
		this.extenMap.put(exten.getOID(), exten);
	}

	/**
	 * 根据 OID 获取相应扩展项.<br>
	 * 如果找不到指定扩展项，则返回结果为NULL。
	 * 
	 * @param name
	 *            扩展项名称
	 * @return 扩展项对象
	 */
	public IExtension getExten(String name) {
		return (IExtension) this.extenMap.get(name);
	}

	/**
	 * 从此扩展项列表中移除指定OID的扩展项。
	 * 
	 * @param name
	 *            扩展项OID
	 */
	public void removeExten(String name) {
		this.extenMap.remove(name);
	}

	/**
	 * 从此扩展项列表中移除所有扩展项。
	 */
	public void clear() {
		this.extenMap.clear();
	}

	/**
	 * 获取此扩展项列表中的系统（标准）扩展项.
	 * 
	 * @return 标准扩展项列表
	 */
	public IExtension[] getStandardExtens() {
		return this.getExtenByType(IExtension.TYPE_STD_EXTEN);
	}

	/**
	 * 获取此扩展项列表中的私有扩展项.
	 * 
	 * @return 私有扩展项列表
	 */
	public IExtension[] getSelfExtens() {
		return this.getExtenByType(IExtension.TYPE_SELF_EXTEN);
	}

	/**
	 * 根据扩展项类型获取扩展项列表.
	 * 
	 * @param type
	 *            扩展项类型
	 * @return 扩展项列表
	 */
	private IExtension[] getExtenByType(String type) {
		// Only null and empty are refused; an unknown type string just yields an empty array.
		if (type == null || type.equals("")) {
			throw new IllegalArgumentException("unsupported extension type:"
					+ type);
		}

		List extenList = new ArrayList();
		// Keeps entries whose getType() equals the requested type exactly; an entry whose type is
		// null is never kept.
		Iterator iter = this.extenMap.keySet().iterator();
		while (iter.hasNext()) {
			IExtension exten = (IExtension) this.extenMap.get(iter.next());
			if (type.equals(exten.getType())) {
				extenList.add(exten);
			}
		}

		IExtension[] extenArray = new AbstractExten[extenList.size()];
		return (IExtension[]) extenList.toArray(extenArray);
	}

	/**
	 * 解码元素.<br>
	 * 将XML格式数据解码并填充扩展项列表。
	 * 
	 * @param extenList
	 *            XML标记
	 */
	public void decodeExten(Element extenList) {
		// Decoding replaces rather than merges: entries absent from the element are dropped. If
		// the factory throws for one entry, the entries added before it stay in the map.
		this.extenMap.clear();

		NodeList nodeList = extenList.getChildNodes();
		for (int i = 0; i < nodeList.getLength(); i++) {
			Node node = nodeList.item(i);
			if (node.getNodeType() != Node.ELEMENT_NODE) {
				continue;
			}

			// Only direct child elements named exten are used. Text, comments and other tags are
			// skipped, and exten elements nested deeper are never reached.
			if (!XMLTAG_EXTEN.equals(node.getNodeName())) {
				continue;
			}

			Element extenEntry = (Element) node;
			IExtension exten = ExtenFactory.newExten(extenEntry);
			// When two exten elements decode to the same OID, only the later one is kept.
			this.addExten(exten);
		}
	}

	/**
	 * 编码元素.<br>
	 * 将扩展项列表编码为XML文档。
	 * 
	 * @param doc
	 *            XLM文档
	 * @param policyList
	 *            目标节点
	 */
	public void encodeExten(Document doc, Element policyList) {
		// The exten elements appear in Hashtable key order, which can differ from the order in
		// which extensions were added.
		Iterator policyIter = this.extenMap.keySet().iterator();
		while (policyIter.hasNext()) {
			String name = (String) policyIter.next();
			IExtension exten = (IExtension) this.extenMap.get(name);

			Element policyElm = doc.createElement(XMLTAG_EXTEN);
			// The element is attached before the extension writes into it. Existing children of
			// the target are kept, so encoding twice into one parent appends every entry twice.
			policyList.appendChild(policyElm);
			// Decoding reads the name and type attributes of each exten element through
			// ExtenFactory, so each extension must write them here for the output to decode again.
			exten.encodeExten(doc, policyElm);
		}
	}

	/**
	 * 解码字节数组.<br>
	 * 将字节数组数据解码并填充扩展项列表。
	 * 
	 * @param data
	 *            字节数组
	 */
	public void decode(byte[] data) {

		// If the transformer cannot be configured, the stack trace is printed and the map is left
		// untouched. Unparsable bytes become an IllegalArgumentException wrapping the
		// TransformerException, and an IllegalArgumentException from the factory passes through as
		// is.
		try {
			// 获取DOM转换工厂和DOM转换器，禁止访问外部DTD和样式表
			TransformerFactory transformerFactory = TransformerFactory
					.newInstance();
			transformerFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
			transformerFactory.setAttribute(
					XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
			Transformer transformer = transformerFactory.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");

			// 创建DOM转换结果并对扩展列表数据进行DOM转换
			DOMResult docResult = new DOMResult();
			// An identity transform from a stream into a DOMResult parses the bytes into a new
			// Document.
			transformer.transform(new StreamSource(new ByteArrayInputStream(
					data)), docResult);
			Document doc = (Document) docResult.getNode();

			// 获取扩展项列表节点并进行解码
			NodeList nodeList = doc.getElementsByTagName(XMLTAG_EXTEN_LIST);
			nodeList.getLength();
			// Only the first extenList anywhere in the document is decoded; any others are
			// ignored.
			Element policyList = (Element) nodeList.item(0);
			this.decodeExten(policyList);
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			throw e;
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			throw new IllegalArgumentException("invalid extension list data", e);
		}
	}

	/**
	 * 编码字节数组.<br>
	 * 将扩展项列表编码为字节数组。
	 * 
	 * @return 字节数组
	 */
	public byte[] encode() {
		try {
			// 获取文档构建工厂，创建文档并编码
			DocumentBuilder domBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();
			Document doc = domBuilder.newDocument();
			// The root must be named extenList, because decode finds it by that tag name.
			Element policyList = doc.createElement(XMLTAG_EXTEN_LIST);
			doc.appendChild(policyList);
			this.encodeExten(doc, policyList);

			// 获取DOM转换工厂和DOM转换器
			Transformer transformer = TransformerFactory.newInstance()
					.newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.setOutputProperty(OutputKeys.INDENT, "no");

			// 创建DOM转换结果对象，对文件进行转换
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			StreamResult streamResult = new StreamResult(bos);
			// The identity transform writes the document as UTF-8 without indentation, so the
			// bytes hold only the elements the extensions wrote.
			transformer.transform(new DOMSource(doc), streamResult);

			// 返回转换结果数据
			return bos.toByteArray();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerConfigurationException e) {
			e.printStackTrace();
		} catch (TransformerFactoryConfigurationError e) {
			e.printStackTrace();
		} catch (TransformerException e) {
			e.printStackTrace();
		}
		// Reached only after one of the catches above printed its stack trace; callers get null
		// instead of an exception when building or writing the document fails.
		return null;
	}

	/**
	 * 获取扩展项Map，key为扩展项名称
	 * 
	 * @return the extenMap
	 */
	public Map getExtenMap() {
		// Returns the map itself, not a copy, so changes made through it are seen by every method
		// of this set.
		return extenMap;
	}

	/**
	 * 设置扩展项Map，key为扩展项名称
	 * 
	 * @param extenMap
	 *            the extenMap to set
	 */
	public void setExtenMap(Map extenMap) {
		// The given map is used directly by every method from now on; a null map makes later calls
		// throw NullPointerException.
		this.extenMap = extenMap;
	}

}
