/*
 * Builds, reads and serializes XML with the standard DOM and JAXP APIs. createDocument starts a
 * new document and returns its root element. The add methods grow a tree by creating children in
 * the parent's own document, the get methods search descendants by tag name, and toString and
 * fromString convert between a DOM tree and text. Because each element carries its owner document,
 * every helper works from an element alone.
 */
package com.ut.eld.api;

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

public class XmlUtils {

    /**
     * The root element is returned rather than the Document, and getOwnerDocument on it reaches
     * the document later.
     */
    public static Element createDocument(String tag) throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.newDocument();
        Element element = doc.createElement(tag);
        doc.appendChild(element);
        return element;
    }

    public static Element addElement(Element parent, String tag) {
        // The child must be created by the parent's owner document, because appending a node from
        // another document throws DOMException with WRONG_DOCUMENT_ERR.
        Document doc = parent.getOwnerDocument();
        Element child = doc.createElement(tag);
        parent.appendChild(child);
        return child;
    }

    public static Element addElementValue(Element parent, String tag, String value) {
        Element child = addElement(parent, tag);
        // setTextContent replaces any existing content with one text node, and serialization
        // escapes characters such as < and &.
        child.setTextContent(value);
        return child;
    }

    public static void addElementCDataValue(Element parent, String tag, String value) {
        Document doc = parent.getOwnerDocument();
        Element child = doc.createElement(tag);
        parent.appendChild(child);
        // Inside a CDATA section markup characters stay literal in the output; unlike
        // addElementValue, this method returns nothing.
        CDATASection cdata = doc.createCDATASection(value);
        child.appendChild(cdata);
    }

    public static void addElementCDataValue(Element parent, String tag, String value, String idName, String idValue) {
        Document doc = parent.getOwnerDocument();
        Element child = doc.createElement(tag);
        // This works like the overload above, but it also sets one attribute named idName before
        // the child is attached.
        child.setAttribute(idName, idValue);
        parent.appendChild(child);
        CDATASection cdata = doc.createCDATASection(value);
        child.appendChild(cdata);
    }

    /**
     * The first descendant named nodeName in document order, at any depth, is taken, and all of
     * its descendants named childNodeName are returned; when nodeName is absent the result is
     * null, not an empty list.
     */
    public static NodeList getNodeChildList(Element element, String nodeName, String childNodeName) {
        Element nodeElement = null;
        NodeList list = element.getElementsByTagName(nodeName);
        if (list.getLength() > 0)
            nodeElement = (Element) list.item(0);
        NodeList nodeList = null;
        if (nodeElement != null)
            nodeList = nodeElement.getElementsByTagName(childNodeName);
        return nodeList;
    }

    /**
     * Returns the joined text of the first matching descendant, including text inside its own
     * children. It returns null when no element matches and an empty string for an empty element.
     */
    public static String getElementValue(Element element, String nodeName) {
        Element nodeElement = null;
        String result = null;
        NodeList list = element.getElementsByTagName(nodeName);
        if (list.getLength() > 0)
            nodeElement = (Element) list.item(0);
        if (nodeElement != null)
            result = nodeElement.getTextContent();
        return result;
    }

    public static String toString(Document doc) throws TransformerException {
        // An identity transformer with default output settings copies the tree as it is, with no
        // indentation added.
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        DOMSource source = new DOMSource(doc);
        StringWriter writer = new StringWriter();
        StreamResult result = new StreamResult(writer);
        transformer.transform(source, result);
        return writer.toString();
    }

    public static String toString(Element element) throws TransformerException {
        // The whole owner document is serialized, not just this element, so passing a child still
        // produces the full tree from its root.
        return toString(element.getOwnerDocument());
    }

    public static Element fromString(String xml) throws ParserConfigurationException, SAXException, IOException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Refuse DOCTYPE declarations so external entities are never resolved
        try {
            // Once DOCTYPE is refused, any input that contains one fails to parse with
            // SAXException.
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException ignored) {
            // the parser does not support this feature
        }
        // With expansion off, entity references stay as reference nodes instead of being replaced
        // by their text.
        factory.setExpandEntityReferences(false);
        DocumentBuilder builder = factory.newDocumentBuilder();
        Document doc = builder.parse(new InputSource(new StringReader(xml)));
        // Only the root element is returned, and its owner document stays reachable from it.
        return doc.getDocumentElement();
    }
}
