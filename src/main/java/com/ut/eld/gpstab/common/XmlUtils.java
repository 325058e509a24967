/*
 * Builds, queries, serializes and parses DOM trees with the JDK XML APIs, passing elements around
 * rather than documents. createDocument returns the root element of a new document, and the add
 * methods append children through that element's owner document; toString serializes the whole
 * owner document, and fromString parses text back into a root element. Lookups take the first
 * matching descendant and return null when nothing matches.
 */
package com.ut.eld.gpstab.common;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.CDATASection;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * XML simple utilities
 */
public class XmlUtils {
    /**
     * Returns the root element, not the Document; reach the document through getOwnerDocument.
     */
    public static Element createDocument(String rootName) throws ParserConfigurationException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db = dbf.newDocumentBuilder();
        Document doc = db.newDocument();
        Element el = doc.createElement(rootName);
        doc.appendChild(el);
        return el;
    }

    public static Element addElement(Element parent, String name) {
        Document doc = parent.getOwnerDocument();
        Element el = doc.createElement(name);
        parent.appendChild(el);
        return el;
    }

    public static Element addElementValue(Element parent, String name, String value) {
        Element el = addElement(parent, name);
        // setTextContent replaces any existing children with one text node; markup characters are
        // escaped when serialized.
        el.setTextContent(value);
        return el;
    }

    public static void addElementCDataValue(Element parent, String name, String cdata) {
        Document doc = parent.getOwnerDocument();
        Element el = doc.createElement(name);
        parent.appendChild(el);
        // The value is kept in a CDATA section, so characters such as < appear unescaped in the
        // output.
        CDATASection cdataSection = doc.createCDATASection(cdata);
        el.appendChild(cdataSection);
    }

    public static NodeList getNodeChildList(Element parent, String nodeName, String childName) {
        // getElementsByTagName searches all descendants, not only direct children, so the first
        // match in document order is used; null is returned when nodeName is absent, an empty list
        // when childName is.
        NodeList list = parent.getElementsByTagName(nodeName);
        Element el = list.getLength() > 0 ?  (Element)list.item(0) : null;
        return el != null ? el.getElementsByTagName(childName) : null;
    }

    public static String getElementValue(Element el, String elName) {
        NodeList nl = el.getElementsByTagName(elName);
        Element child = nl.getLength() > 0 ? (Element)nl.item(0) : null;
        // getTextContent joins the text of all descendants of the first match.
        return child != null ? child.getTextContent() : null;
    }

    public static String toString(Document doc) throws TransformerException {
        TransformerFactory tf = TransformerFactory.newInstance();
        Transformer transformer = tf.newTransformer();

        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(source, result);
        return writer.toString();
    }

    public static String toString(Element el) throws TransformerException {
        // Serializes the element's whole document, not just the element.
        return toString(el.getOwnerDocument());
    }

    public static Element fromString(String xmlString) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // Do not resolve external entities from the parsed text
        try {
            // A parser without these features throws, and parsing goes on with only
            // setExpandEntityReferences(false) applied.
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        } catch (ParserConfigurationException ignored) {
            // feature not supported by this parser
        }
        dbf.setExpandEntityReferences(false);
        DocumentBuilder db = dbf.newDocumentBuilder();
        InputSource inputSource = new InputSource(new StringReader(xmlString));
        Document doc = db.parse(inputSource);
        return doc.getDocumentElement();
    }
}
