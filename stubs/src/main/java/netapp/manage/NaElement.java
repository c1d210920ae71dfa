/*
 * STUB: a small replacement for the storage system SDK's NaElement. The SDK is the storage
 * system maker's and can't be had; this class holds only the members the project's code calls,
 * written from those callers. It is a real element tree: NaServer sends it as XML and reads the
 * answer back into it.
 */
package netapp.manage;

import java.util.ArrayList;
import java.util.List;

/**
 * One element of a ZAPI request or response: a name with either text content or child elements.
 */
public class NaElement {

    private final String name;
    private String content;
    private final List<NaElement> children = new ArrayList<NaElement>();

    /**
     * @param name the element's name, e.g. "volume-list-info"
     */
    public NaElement(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void addChildElem(NaElement child) {
        children.add(child);
    }

    /**
     * @return the child elements in the order they were added; empty, never null
     */
    public List<NaElement> getChildren() {
        return children;
    }

    /**
     * @return the first child with the given name, or null when there is none
     */
    public NaElement getChildByName(String childName) {
        for (NaElement child : children) {
            if (child.getName().equals(childName)) {
                return child;
            }
        }
        return null;
    }

    /**
     * @return the element as XML text, e.g. {@code <volume>vol0</volume>}
     */
    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append('<').append(name).append('>');
        if (content != null) {
            buffer.append(escape(content));
        }
        for (NaElement child : children) {
            buffer.append(child.toString());
        }
        buffer.append("</").append(name).append('>');
        return buffer.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
