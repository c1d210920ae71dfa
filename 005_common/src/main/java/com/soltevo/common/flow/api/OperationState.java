package com.soltevo.common.flow.api;

import javax.xml.bind.annotation.XmlType;

/**
 * Java class for OperationState.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="operationState">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="PAUSED" />
 *     &lt;enumeration value="RUNNING" />
 *     &lt;enumeration value="COMPLETE" />
 *     &lt;enumeration value="FAILED" />
 *     &lt;enumeration value="INCOMPLETE" />
 *     &lt;enumeration value="INVALID_ID" />
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 */
@XmlType(name="operationState", namespace="http://www.vendor.example/smai/Operation")
public enum OperationState
{
    /**
     * JAXB writes these constants by name, so renaming one changes the value on the wire and in
     * the schema fragment above.
     */
    PAUSED, RUNNING, COMPLETE, FAILED, INCOMPLETE, INVALID_ID
}
