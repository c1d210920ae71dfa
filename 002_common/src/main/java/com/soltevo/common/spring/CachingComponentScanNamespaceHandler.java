package com.soltevo.common.spring;

import org.springframework.beans.factory.xml.NamespaceHandlerSupport;

/**
 * Handler of the namespace <tt>http://www.soltevo.com/common/spring</tt> (META-INF/spring.handlers): its element
 * <tt>component-scan</tt> is parsed by {@link CachingComponentScanBeanDefinitionParser}.
 */
public class CachingComponentScanNamespaceHandler extends NamespaceHandlerSupport {

    public void init() {
        registerBeanDefinitionParser("component-scan", new CachingComponentScanBeanDefinitionParser());
    }
}
