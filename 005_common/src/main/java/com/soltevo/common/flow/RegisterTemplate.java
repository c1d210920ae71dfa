package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.util.ClassUtils;
import com.soltevo.common.util.StringUtils;
import com.soltevo.common.xml.DOMUtils;

import java.lang.reflect.Type;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * The register data type. This encapsulates various information about the register.
 */
class RegisterTemplate implements Comparable<RegisterTemplate> {
    
    private static final NALogger logger = NALogger.getLogger(RegisterTemplate.class);
    
    /**
     * Equality, hash code and ordering use only the name, so two templates with the same name but
     * different types are equal.
     */
    private String name;
    private Type type;
    private String inputName;
    private String outputName;
    
    /**
     * Construct a new register template.
     * @param name The name of the register
     * @param type The type of the register
     */
    public RegisterTemplate(String name, Type type) {
        this.name = name;
        this.type = type;
    }
    
    /**
     * get a new register template
     * @param name The name of the register
     * @param inputName The input name of the register (if specified) or null
     * @param outputName The output name of the register (if specified) or null
     * @param typeName The type of the register expressed in the shorthand format
     */
    public RegisterTemplate(String name, String inputName, String outputName, String typeName) {
        // A ClassNotFoundException and an IllegalArgumentException from parsing are both reported
        // as FLOW_TYPE_CLASS_NOT_FOUND.
        this.name = name;
        this.inputName = inputName;
        this.outputName = outputName;
        
        try {
            this.type = ClassUtils.parseTypeDeclaration(typeName);
        } catch (ClassNotFoundException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
        } catch (IllegalArgumentException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
        }
    }
    
    /**
     * profile the name of the register and determine the java type.
     * 
     * @param xml The Register element
     */
    public RegisterTemplate(Node xml) {
        NamedNodeMap attrs = xml.getAttributes();
        // The name attribute is required: getNamedItem returns null when it is absent, and this
        // line then throws NullPointerException.
        this.name = attrs.getNamedItem("name").getNodeValue();
        
        Node inputNode = null;
        Node outputNode = null;
        Node typeNode = null;
        // If Type, Input or Output appears more than once, the last occurrence is used.
        for (Node child = xml.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Type")) {
                typeNode = child;
            } else if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Input")) {
                inputNode = child;
            } else if (DOMUtils.isElement(child, "http://www.soltevo.com/common/flow/workflow", "Output")) {
                outputNode = child;
            }
        }

        // Determine register type. Resolution order:
        //    type attribute
        //    <Type> element
        //    Object
        String typeName = null;
        if (attrs.getNamedItem("type") != null) {
            typeName = attrs.getNamedItem("type").getNodeValue();
        }
        // A blank type attribute falls through to the Type element. For example, type="" with a
        // Type element of String yields String.
        if (StringUtils.isBlank(typeName) && typeNode != null) {
            typeName = typeNode.getTextContent().trim();
        }
        if (StringUtils.isBlank(typeName)) {
            typeName = "Object";
        }
        try {
            this.type = ClassUtils.parseTypeDeclaration(typeName);
        } catch (ClassNotFoundException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
        } catch (IllegalArgumentException e) {
            throw new FlowException(logger.error(MsgKey.FLOW_TYPE_CLASS_NOT_FOUND, typeName));
        }
        
        // determine input name from element attribute or register name
        if (inputNode != null) {
            this.inputName = DOMUtils.getAttribute(inputNode, "name");
            this.inputName = StringUtils.coalesce(inputName, name);
        }
        
        // determine output name from element attribute or register name
        if (outputNode != null) {
            this.outputName = DOMUtils.getAttribute(outputNode, "name");
            this.outputName = StringUtils.coalesce(outputName, name);
        }
    }

    /**
     * Get the name of the register
     * @return the name of the register
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * get the Java type of this register
     * @return Java Type object or Class object
     */
    public Type getType() {
        return this.type;
    }
    
    /**
     * check to see if the register is an input register
     * @return whether this register is an input
     */
    public boolean isInput() {
        // An empty input name counts as "not an input", the same as null.
        return !StringUtils.isEmpty(this.inputName);
    }
    
    /**
     * Get the input name for the register.
     * @return the input name or null if the register is not an input
     */
    public String getInputName() {
        return this.inputName;
    }

    /**
     * check to see if the register is an output register
     * @return whether this register is an output
     */
    public boolean isOutput() {
        return !StringUtils.isEmpty(this.outputName);
    }
    
    /**
     * Get the output name for the register.
     * @return the output name or null if the register is not an output
     */
    public String getOutputName() {
        return this.outputName;
    }

    @Override
    public String toString() {
        return this.type.toString() + " " + this.name;
    }
    
    @Override
    public boolean equals(Object obj) {
        return obj instanceof RegisterTemplate && this.name.equals(((RegisterTemplate)obj).name);
    }
    
    @Override
    public int hashCode() {
        return this.name.hashCode();
    }
    
    /* (non-Javadoc)
     * Compare registers by name
     */
    @Override
    public int compareTo(RegisterTemplate o) {
        return name.compareTo(o.name);
    }
}
