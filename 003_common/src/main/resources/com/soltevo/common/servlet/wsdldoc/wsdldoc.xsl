<?xml version="1.0" encoding="UTF-8"?>
<!-- Renders a WSDL 1.1 document (SOAP binding, XML Schema types) as an HTML page: the
     service and its address, each operation with its messages, and the schema types.
     Used by WsdlDocumentationServlet (init parameter wsdlDocXSL). -->
<xsl:stylesheet version="1.0"
                xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
                xmlns:wsdl="http://schemas.xmlsoap.org/wsdl/"
                xmlns:soap="http://schemas.xmlsoap.org/wsdl/soap/"
                xmlns:xs="http://www.w3.org/2001/XMLSchema"
                exclude-result-prefixes="wsdl soap xs">

    <xsl:output method="html" encoding="UTF-8" indent="yes"/>

    <xsl:template match="/wsdl:definitions">
        <html>
            <head>
                <title><xsl:value-of select="wsdl:service/@name"/></title>
            </head>
            <body>
                <h1><xsl:value-of select="wsdl:service/@name"/></h1>
                <p>Namespace: <code><xsl:value-of select="@targetNamespace"/></code></p>
                <xsl:apply-templates select="wsdl:documentation"/>
                <xsl:for-each select="wsdl:service/wsdl:port">
                    <p>Port <b><xsl:value-of select="@name"/></b> at
                        <code><xsl:value-of select="soap:address/@location"/></code></p>
                </xsl:for-each>
                <h2>Operations</h2>
                <xsl:apply-templates select="wsdl:portType/wsdl:operation"/>
                <h2>Types</h2>
                <xsl:apply-templates select="wsdl:types/xs:schema/xs:complexType | wsdl:types/xs:schema/xs:simpleType"/>
            </body>
        </html>
    </xsl:template>

    <xsl:template match="wsdl:documentation">
        <p><xsl:value-of select="."/></p>
    </xsl:template>

    <xsl:template match="wsdl:operation">
        <xsl:variable name="name" select="@name"/>
        <h3 id="op-{@name}"><xsl:value-of select="@name"/></h3>
        <xsl:apply-templates select="wsdl:documentation"/>
        <xsl:variable name="action"
                      select="/wsdl:definitions/wsdl:binding/wsdl:operation[@name = $name]/soap:operation/@soapAction"/>
        <xsl:if test="string($action)">
            <p>SOAP action: <code><xsl:value-of select="$action"/></code></p>
        </xsl:if>
        <table border="1">
            <tr><th>Message</th><th>Part</th><th>Element or type</th></tr>
            <xsl:for-each select="wsdl:input | wsdl:output | wsdl:fault">
                <xsl:variable name="direction" select="local-name()"/>
                <xsl:variable name="local">
                    <xsl:choose>
                        <xsl:when test="contains(@message, ':')"><xsl:value-of select="substring-after(@message, ':')"/></xsl:when>
                        <xsl:otherwise><xsl:value-of select="@message"/></xsl:otherwise>
                    </xsl:choose>
                </xsl:variable>
                <xsl:for-each select="/wsdl:definitions/wsdl:message[@name = $local]/wsdl:part">
                    <tr>
                        <td><xsl:value-of select="$direction"/><xsl:text> </xsl:text><xsl:value-of select="$local"/></td>
                        <td><xsl:value-of select="@name"/></td>
                        <td><xsl:value-of select="@element | @type"/></td>
                    </tr>
                </xsl:for-each>
            </xsl:for-each>
        </table>
    </xsl:template>

    <xsl:template match="xs:complexType | xs:simpleType">
        <h3 id="type-{@name}"><xsl:value-of select="@name"/></h3>
        <xsl:if test="xs:restriction/xs:enumeration">
            <p>One of:
                <xsl:for-each select="xs:restriction/xs:enumeration">
                    <code><xsl:value-of select="@value"/></code><xsl:if test="position() != last()">, </xsl:if>
                </xsl:for-each>
            </p>
        </xsl:if>
        <xsl:if test=".//xs:element | .//xs:attribute">
            <table border="1">
                <tr><th>Field</th><th>Type</th><th>Occurs</th></tr>
                <xsl:for-each select=".//xs:element | .//xs:attribute">
                    <tr>
                        <td><xsl:value-of select="@name | @ref"/></td>
                        <td><xsl:value-of select="@type"/></td>
                        <td>
                            <xsl:choose>
                                <xsl:when test="@minOccurs"><xsl:value-of select="@minOccurs"/></xsl:when>
                                <xsl:otherwise>1</xsl:otherwise>
                            </xsl:choose>
                            <xsl:text>..</xsl:text>
                            <xsl:choose>
                                <xsl:when test="@maxOccurs"><xsl:value-of select="@maxOccurs"/></xsl:when>
                                <xsl:otherwise>1</xsl:otherwise>
                            </xsl:choose>
                        </td>
                    </tr>
                </xsl:for-each>
            </table>
        </xsl:if>
    </xsl:template>
</xsl:stylesheet>
