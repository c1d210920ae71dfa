/**
 * Puts this package's JAXB-bound sysinfo elements, nested ones included, in the sysinfo namespace.
 */
@XmlSchema(namespace = "http://www.soltevo.com/common/sysinfo", elementFormDefault = XmlNsForm.QUALIFIED)
package com.soltevo.common.xml.sysinfo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
