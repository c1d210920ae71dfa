/*
 * Loads the flow configuration from an XML document. The document is parsed with XMLBeans and
 * checked against its schema. Its release and interface versions, task definitions, operations and
 * optional diagnostic section are then turned into templates kept by name. Loading from a file
 * reads a classpath resource and passes the stream on. The engine later reads the stored templates
 * to build its pools and to resolve operation names.
 */
package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.DiagnosticType;
import com.soltevo.common.flow.xmlbeans.FlowConfigDocument;
import com.soltevo.common.flow.xmlbeans.OperationType;
import com.soltevo.common.flow.xmlbeans.TaskdefType;
import com.soltevo.common.logging.NALogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.xmlbeans.XmlError;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;

public class EngineConfiguration
{
    private static final NALogger logger =
        NALogger.getLogger(EngineConfiguration.class);

    private String releaseVersion;
    private String interfaceVersion;
    /**
     * Task templates keyed by task name; a repeated name in the configuration is rejected.
     */
    private Map<String, TaskTemplate> tasks = new HashMap<String, TaskTemplate>();
    /**
     * Operation templates keyed by operation name; a later operation with the same name replaces
     * an earlier one. The diagnostic template is kept apart.
     */
    private Map<String, OperationTemplate> operations = new HashMap<String, OperationTemplate>();
    private DiagnosticTemplate diagnosticTemplate; 

    public void setConfigurationByStream(InputStream inputStream)
    {
        try
        {
            FlowConfigDocument object =
                FlowConfigDocument.Factory.parse(inputStream);
            
            // Schema validation runs before anything is read, so an invalid document leaves this
            // object unchanged.
            validateConfiguration(object);
            
            releaseVersion = object.getFlowConfig().getReleaseVersion();
            interfaceVersion = object.getFlowConfig().getInterfaceVersion();
            // Task definitions are loaded before operations and the diagnostic, whose templates
            // are given this configuration and so can reach the tasks already stored.
            loadTaskdefs(object.getFlowConfig().getTaskdefList());
            loadOperations(object.getFlowConfig().getOperationList());
            DiagnosticType diagType = object.getFlowConfig().getDiagnostic();
            if (diagType != null)
            {                
                DiagnosticTemplate template = new DiagnosticTemplate(this, object.getFlowConfig().getDiagnostic());
                this.diagnosticTemplate = template;
            }
        }
        catch (XmlException e)
        {
            // Parse and read failures are rethrown as FlowException, with the original kept as the
            // cause.
            throw new FlowException(logger.error(MsgKey.FLOW_ERROR_LOADING_CONFIGURATION, e), e);
        }
        catch (IOException e)
        {
            throw new FlowException(logger.error(MsgKey.FLOW_ERROR_LOADING_CONFIGURATION, e), e);
        }
    }

    private void validateConfiguration(FlowConfigDocument object)
    {
        // validate the configuration document
        ArrayList<XmlError> validationErrors = new ArrayList<XmlError>();
        XmlOptions validationOptions = new XmlOptions();
        validationOptions.setErrorListener(validationErrors);        
        if (!object.validate(validationOptions))
        {
            // Every validation error message is appended in list order, with nothing between them.
            StringBuffer validationErrorMessage = new StringBuffer();
            for (XmlError validationError : validationErrors)
            {
                validationErrorMessage.append(validationError.getMessage());
            }
            
            throw new FlowException(logger.error(MsgKey.FLOW_ERROR_VALIDATING_CONFIGURATION,
                validationErrorMessage.toString()));
        }
    }
    
    public void setConfigurationByFile(String file)
    {
        InputStream inputStream =
            this.getClass().getClassLoader().getResourceAsStream(file);
        if (inputStream != null)
        {
            try
            {
                setConfigurationByStream(inputStream);
            }
            finally
            {
                // The stream is closed even when loading throws, and a failure to close is
                // ignored.
                try
                {
                    inputStream.close();
                }
                catch (IOException e)
                {
                    // nothing more can be done once the stream is read
                }
            }
        }
        else
        {
            throw new FlowException(logger.warn(MsgKey.FLOW_CONFIGURATION_FILE_NOT_FOUND,
                file));
        }
    }

    public String getReleaseVersion()
    {
        return releaseVersion;
    }

    public String getInterfaceVersion()
    {
        return interfaceVersion;
    }
    
    private void loadTaskdefs(List<TaskdefType> taskdefTypes)
    {
        for (TaskdefType taskdef : taskdefTypes)
        {
            TaskTemplate template = new TaskTemplate(taskdef.getName(), taskdef.getClassname());
            // A duplicate name throws, naming the task and the class of the new definition; task
            // definitions loaded before it stay stored.
            if (tasks.containsKey(template.getName()))
            {
                throw new FlowException(logger.error(MsgKey.FLOW_TASK_REDEFINED,
                    template.getName(), template.getTaskClass().getName()));
            }
            tasks.put(template.getName(), template);
            logger.debug(MsgKey.FLOW_TASK_DEFINED, template.getName(), template
                .getTaskClass().getName());
        }
    }

    private void loadOperations(List<OperationType> operationTypes)
    {
        for (OperationType opType : operationTypes)
        {
            OperationTemplate template = new OperationTemplate(this, opType);
            operations.put(template.getName(), template);
            logger.debug(MsgKey.FLOW_OPERATION_DEFINED, template.getName());
        }
    }

    /**
     * Lists information for the configured operations only; the diagnostic template is not
     * included.
     */
    List<OperationInformation> getRegisteredOperations()
    {
        List<OperationInformation> infos = new ArrayList<OperationInformation>();
        for (OperationTemplate operation : operations.values())
        {
            infos.add(operation.getInformation());
        }
        return infos;
    }

    TaskTemplate getTaskTemplate(String taskName)
    {
        return tasks.get(taskName);
    }
    
    /**
     * Returns a new list of all operation templates, with the diagnostic template added last when
     * present; Engine.start builds a pool for each.
     */
    Collection<OperationTemplate> getOperationTemplates()
    {
        List<OperationTemplate> list = new ArrayList<OperationTemplate>();
        list.addAll(operations.values());
        if (diagnosticTemplate != null)
        {
            list.add(diagnosticTemplate);
        }
        return list;
    }
    
    OperationTemplate getOperationTemplate(String operationName)
    {
        // The diagnostic name is checked first and returns the diagnostic template, which is null
        // when none is configured. operationName must not be null, because equals is called on it.
        if (operationName.equals(DiagnosticTemplate.DIAGNOSTIC_OPERATION_NAME))
        {
            return diagnosticTemplate;
        }
        return operations.get(operationName);
    }
    
    DiagnosticTemplate getDiagnosticTemplate()
    {
        return diagnosticTemplate;
    }
}
