/**
 * Puts this package's JAXB-bound catalog elements, nested ones included, in the catalog namespace.
 */
@XmlSchema(namespace = "http://www.soltevo.com/common/catalog", elementFormDefault = XmlNsForm.QUALIFIED)
package com.soltevo.common.xml.catalog;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
