/*
 * Turns workflow XML definitions into operation templates kept by name, with the reserved
 * diagnostic name stored apart as the one diagnostic template. Each definition goes through a
 * validating, namespace-aware, XInclude-aware parser whose entities resolve through a catalog.
 * Errors are collected, logged with their line numbers and then raised as a single FlowException.
 * Engine reads getOperationTemplates when it starts, to build one threadpool per pool name, and
 * reads getOperationTemplate or getDiagnosticTemplate when it starts an operation.
 */
package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.xml.CatalogEntityResolver;
import com.soltevo.common.xml.DefaultErrorHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class EngineConfiguration {
    private static final NALogger logger = NALogger.getLogger(EngineConfiguration.class);

    private Map<String, OperationTemplate> operations = new HashMap<>();
    private DiagnosticTemplate diagnosticTemplate;
    private DocumentBuilderFactory docFactory;
    private CatalogEntityResolver entityResolver = new CatalogEntityResolver();
    private TaskInstanceFactory taskInstanceFactory;

    /**
     * With validation on and the schema language set to W3C XML Schema, every parse checks the
     * document against the workflow schema rather than a DTD; the catalog is registered before any
     * builder exists.
     */
    public EngineConfiguration() {
        entityResolver.addCatalogs(FlowConstants.WORKFLOW_CATALOG_PATH);
        docFactory = DocumentBuilderFactory.newInstance();
        docFactory.setNamespaceAware(true);
        docFactory.setXIncludeAware(true);
        docFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage",
                "http://www.w3.org/2001/XMLSchema");
        docFactory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaSource",
                FlowConstants.WORKFLOW_SCHEMA_URI);
        docFactory.setValidating(true);
        docFactory.setIgnoringComments(true);
        taskInstanceFactory = new DefaultTaskInstanceFactory();
    }

    /**
     * @param name The name of the operation type. See {@link FlowConstants#OPERATION_NAME_REGEX} for valid names.
     * @param resource The configuration file containing the flow definition.
     */
    public void addOperation(String name, String resource) {
        // The resource is looked up through the calling thread's context class loader; a null
        // stream means it was not found.
        InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resource);
        if (is == null) {
            throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_FILE_NOT_FOUND, resource));
        }
        // The stream is closed in finally, so it is released even when parsing or validation
        // throws.
        try {
            addOperation(name, is);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // The definition has already been read; a failure to close is not significant.
            }
        }
    }

    /**
     * @param name The name of the operation type. See {@link FlowConstants#OPERATION_NAME_REGEX} for valid names.
     * @param stream An InputStream containing the operation definition.
     */
    public void addOperation(String name, InputStream stream) {
        // The duplicate check runs before parsing and only covers regular operations, so adding
        // the diagnostic name a second time replaces the earlier diagnostic template.
        if (operations.containsKey(name)) {
            throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_OPERATION_ALREADY_DEFINED, name));
        }
        logger.internal("Defining operation " + name);
        Document doc = null;
        try {
            DocumentBuilder builder = getDocumentBuilder();
            DefaultErrorHandler eh = new DefaultErrorHandler();
            builder.setErrorHandler(eh);
            doc = builder.parse(stream);
            // The error handler collects errors instead of aborting, so every validation problem
            // is logged before the one FlowException.
            if (eh.hasErrors()) {
                for (SAXParseException e : eh.getErrors()) {
                    logger.error(MsgKey.FLOW_CONFIGURATION_PARSE_EXCEPTION,
                            e.getLineNumber(), e.getMessage());
                }
                throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_ERROR));
            }
            Node root = doc.getDocumentElement();
            // The diagnostic name skips the regex check, which would reject it because it begins
            // with an underscore.
            if (FlowConstants.DIAGNOSTIC_OPERATION_NAME.equals(name)) {
                diagnosticTemplate = new DiagnosticTemplate(root, taskInstanceFactory);
            } else {
                if (!FlowConstants.OPERATION_NAME_REGEX.matcher(name).matches()) {
                    throw new FlowException(logger.error(MsgKey.FLOW_INVALID_OPERATION_NAME_DEFINED, name));
                }
                OperationTemplate operation = new OperationTemplate(name, root, taskInstanceFactory);
                operations.put(name, operation);
            }
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        } catch (SAXException e) {
            throw new RuntimeException(e);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * @return The list of defined operations.
     */
    List<OperationInformation> getRegisteredOperations() {
        // The diagnostic template is never included.
        List<OperationInformation> infos = new ArrayList<>();
        for (OperationTemplate operation : operations.values()) {
            infos.add(operation.getInformation());
        }
        return infos;
    }

    /**
     * Returns a new list on each call, with the diagnostic template appended last when one is
     * defined, so Engine also creates and starts its threadpool.
     */
    Collection<OperationTemplate> getOperationTemplates() {
        List<OperationTemplate> list = new ArrayList<>();
        list.addAll(operations.values());
        if (diagnosticTemplate != null) {
            list.add(diagnosticTemplate);
        }
        return list;
    }

    /**
     * Unknown names return null, and Engine turns that null into a FlowException.
     */
    OperationTemplate getOperationTemplate(String operationName) {
        if (operationName.equals(FlowConstants.DIAGNOSTIC_OPERATION_NAME)) {
            return diagnosticTemplate;
        } else {
            return operations.get(operationName);
        }
    }

    DiagnosticTemplate getDiagnosticTemplate() {
        return diagnosticTemplate;
    }

    /**
     * Synchronized because the shared DocumentBuilderFactory is not guaranteed to be thread-safe;
     * each parse gets a fresh builder.
     */
    private synchronized DocumentBuilder getDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilder builder = docFactory.newDocumentBuilder();
        if (entityResolver != null) {
            builder.setEntityResolver(entityResolver);
        }
        return builder;
    }

    /**
     * Adds a set of operations to the configuration.
     * @param operationResources The set of operations being configured.
     */
    public void setOperations(Set<OperationResource> operationResources) {
        // A duplicate or invalid definition throws partway through, and the operations added
        // before it stay registered.
        for (OperationResource resource : operationResources) {
            addOperation(resource.getOperationName(), resource.getWorkflowResource());
        }
    }

    /**
     * Templates take the factory when they are built, so a new factory only affects definitions
     * added after this call.
     */
    public void setTaskInstanceFactory(TaskInstanceFactory taskInstanceFactory) {
        this.taskInstanceFactory = taskInstanceFactory;
    }
}
