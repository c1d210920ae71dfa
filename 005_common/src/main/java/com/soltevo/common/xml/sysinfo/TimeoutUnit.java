package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for timeoutUnit.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * <p>
 * <pre>
 * &lt;simpleType name="timeoutUnit">
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string">
 *     &lt;enumeration value="ms"/>
 *     &lt;enumeration value="s"/>
 *   &lt;/restriction>
 * &lt;/simpleType>
 * </pre>
 * 
 */
@XmlType(name = "timeoutUnit")
@XmlEnum
public enum TimeoutUnit {

    @XmlEnumValue("ms")
    MS("ms"),
    @XmlEnumValue("s")
    S("s");
    /**
     * The exact literal used in XML, which may differ from the constant name: MS stands for "ms".
     */
    private final String value;

    TimeoutUnit(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Case-sensitive exact match. "MS", "sec" or null all throw IllegalArgumentException rather
     * than returning null.
     */
    public static TimeoutUnit fromValue(String v) {
        for (TimeoutUnit c: TimeoutUnit.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
