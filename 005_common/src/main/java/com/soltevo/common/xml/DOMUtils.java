package com.soltevo.common.xml;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * DOM helpers.
 */
public final class DOMUtils {

	private DOMUtils() {
	}

	/**
	 * @param node an element
	 * @param name the attribute's (unqualified) name
	 * @return the attribute's value, null when the node has no such attribute or is no element
	 */
	public static String getAttribute(Node node, String name) {
		if (!(node instanceof Element)) {
			return null;
		}
		Attr attr = ((Element) node).getAttributeNode(name);
		return attr == null ? null : attr.getValue();
	}

	/**
	 * @return true when node is an element with this namespace URI and local name
	 */
	public static boolean isElement(Node node, String namespaceURI, String localName) {
		return node != null && node.getNodeType() == Node.ELEMENT_NODE
				&& namespaceURI.equals(node.getNamespaceURI()) && localName.equals(node.getLocalName());
	}
}
