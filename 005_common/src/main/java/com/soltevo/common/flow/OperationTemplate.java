package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.xml.DOMUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Node;

/**
 * Relate an Operation with its tasks and the location of those tasks in the flow diagram.
 */
class OperationTemplate implements StackFrameTemplate {
    
    private static final NALogger logger = NALogger.getLogger(OperationTemplate.class);

    /**
     * The threadpool that this operation should be executed in.
     */
    private String threadpool;
    
    /**
     * The name of our operation
     */
    private String name;
    
    /**
     * Mapping of all register class variables defined for the operation.
     */
    protected Map<String, RegisterTemplate> registerVars = new HashMap<String, RegisterTemplate>();

    /**
     * Create a sequential list of task references. <p>The {@link #loadSteps(Node)} method is
     * used to parse and build the actual task instances from the XML description.
     */
    protected List<ExecutionStep> taskSteps;
    
    /**
     * Create a list of task to execute when the operation is aborted.
     */
    protected List<ExecutionStep> abortSteps;
    
    
    private TaskInstanceFactory taskInstanceFactory;

    /**
     * Create a new Operation Framework from the description contained in the XML.
     * 
     * @param name The name of the operation template
     * @param node The XML description of the flow
     * @param taskInstanceFactory The mechanism for creating instances of task classes
     */
    OperationTemplate(String name, Node node, TaskInstanceFactory taskInstanceFactory) {
        this.name = name;
        this.taskInstanceFactory = taskInstanceFactory;
        
        // The root must be an Operation element in the workflow namespace; otherwise a
        // FlowException is thrown, carrying the node's local name.
        if (!DOMUtils.isElement(node, "http://www.soltevo.com/common/flow/workflow", "Operation")) {
            throw new FlowException(logger
                    .error(MsgKey.FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_OPERATION, node.getLocalName()));
        }
        this.threadpool = DOMUtils.getAttribute(node, "threadpool");
        
        Node taskStepsNode = null;
        Node abortStepsNode = null;
        
        // Only element children in the workflow namespace are read, so text, comments and foreign
        // elements are skipped. Registers load in document order, so a duplicate name fails on its
        // second occurrence.
        for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (Node.ELEMENT_NODE == child.getNodeType()
                    && "http://www.soltevo.com/common/flow/workflow".equals(child.getNamespaceURI())) {
                if ("Register".equals(child.getLocalName())) {
                    loadRegister(child);
                } else if ("Tasks".equals(child.getLocalName())) {
                    // This assert only runs when assertions are enabled; without it, a second
                    // Tasks element replaces the first.
                    assert taskStepsNode == null;
                    taskStepsNode = child;
                } else if ("AbortTasks".equals(child.getLocalName())) {
                    assert abortStepsNode == null;
                    abortStepsNode = child;
                }
            }
        }
        
        // A missing Tasks or AbortTasks element gives an empty list here, not null, so validate
        // can iterate both.
        this.taskSteps = loadSteps(taskStepsNode);
        this.abortSteps = loadSteps(abortStepsNode);
        // This must follow both loads, because task checkpoints refer to abort checkpoints by
        // name.
        validate();
    }
    
    /**
     * Create a new Operation Framework from programmatically built components.
     * 
     * @param name The name of the operation template
     * @param threadpool The threadpool to submit the operation's tasks to
     * @param taskInstanceFactory The mechanism for creating instances of task classes
     */
    OperationTemplate(String name, String threadpool, TaskInstanceFactory taskInstanceFactory) {
        this.name = name;
        this.threadpool = threadpool;
        this.taskInstanceFactory = taskInstanceFactory;
    }
    
    /**
     * @return The threadpool to submit the operation's tasks to
     */
    public String getThreadpool() {
        return this.threadpool;
    }
    
    /**
     * @return The list of tasks to execute
     */
    public List<ExecutionStep> getTaskSteps() {
        return this.taskSteps;
    }
    
    /**
     * @return The list of tasks to execute when the operation is aborted
     */
    public List<ExecutionStep> getAbortSteps() {
        return this.abortSteps;
    }
    
    /**
     * Get the register template with the given name
     * 
     * @param name The name of the register
     * @return The register template, or null if not defined
     */
    @Override
    public RegisterTemplate getRegisterInstanceTemplate(String name) {
        return this.registerVars.get(name);
    }
    
    /**
     * Get information about this operation.
     * 
     * @return The input and output parameter information for this operation
     */
    public OperationInformation getInformation() {
        // Both maps are keyed by input or output name, not register name, and one register may
        // appear in both. If two registers share an input name, the one seen later in HashMap
        // order wins.
        OperationInformation info = new OperationInformation();
        info.setName(this.name);
        for (RegisterTemplate register : this.registerVars.values()) {
            if (register.isInput()) {
                info.getInputs().put(register.getInputName(), register.getType());
            }
            if (register.isOutput()) {
                info.getOutputs().put(register.getOutputName(), register.getType());
            }
        }
        return info;
    }
    
    /**
     * Set membership relies on RegisterTemplate equality, which compares register names only.
     */
    protected Set<RegisterTemplate> getInputs() {
        Set<RegisterTemplate> inputs = new HashSet<RegisterTemplate>();
        for (RegisterTemplate register : this.registerVars.values()) {
            if (register.isInput()) {
                inputs.add(register);
            }
        }
        return inputs;
    }
    
    protected Set<RegisterTemplate> getOutputs() {
        Set<RegisterTemplate> outputs = new HashSet<RegisterTemplate>();
        for (RegisterTemplate register : this.registerVars.values()) {
            if (register.isOutput()) {
                outputs.add(register);
            }
        }
        return outputs;
    }
    
    /**
     * Load a register definition
     * 
     * @param node The Register element
     */
    protected void loadRegister(Node node) {
        // Registers are keyed by register name, and a repeated name throws instead of overwriting.
        RegisterTemplate template = new RegisterTemplate(node);
        
        // validate that there is no redefinition
        if (registerVars.containsKey(template.getName())) {
            throw new FlowException(logger.error(MsgKey.FLOW_REGISTER_REDEFINED,
                    template.getName()));
        }
        registerVars.put(template.getName(), template);
        logger.internal("Defining register %s", template.toString());
    }

    /**
     * Load a sequential list of tasks to execute.
     *
     * @param taskList the DOM tasks, or null for none.
     * 
     * @return The sequential task list.
     */
    protected List<ExecutionStep> loadSteps(Node taskList) {
        List<ExecutionStep> stepList = new ArrayList<ExecutionStep>();

        if (taskList != null) {
            for (Node child = taskList.getFirstChild(); child != null; child = child.getNextSibling()) {
                // Non-element children such as whitespace text are skipped here, so
                // loadExecutionStep only sees elements.
                if (Node.ELEMENT_NODE == child.getNodeType()) {
                    ExecutionStep step = loadExecutionStep(child);
                    if (step != null) {
                        stepList.add(step);
                    }
                }
            }
        }

        return stepList;
    }
    
    /**
     * Load the configuration for execution step.
     * 
     * @param node The XML node that represents the step to execute.
     * @return The execution step
     */
    protected ExecutionStep loadExecutionStep(Node node) {
        ExecutionStep step = null;
        // Only Checkpoint and For are matched by namespace; any other element, in any namespace,
        // becomes a task instance.
        if (DOMUtils.isElement(node, "http://www.soltevo.com/common/flow/workflow", "Checkpoint")) {
            String stepName = DOMUtils.getAttribute(node, "name");
            String abortPoint = DOMUtils.getAttribute(node, "abortPoint");
            step = new CheckpointTemplate(stepName, abortPoint);
        } else if (DOMUtils.isElement(node, "http://www.soltevo.com/common/flow/workflow", "For")) {
            step = new ForLoopTemplate(this, node, taskInstanceFactory);
        } else if (Node.ELEMENT_NODE == node.getNodeType()) {
            step = new TaskInstanceTemplate(this, node, taskInstanceFactory);
        }
        return step;
    }
    
    /**
     * Make sure we have a valid set of execution steps
     */
    protected void validate() {
        // Abort steps are collected first, so a task checkpoint may name any abort checkpoint
        // regardless of position. Example: a Tasks Checkpoint with abortPoint="undo" needs an
        // AbortTasks Checkpoint named "undo". Only top-level steps are checked, not those nested
        // in a For.
        Set<String> checkpoints = new HashSet<String>();
        Set<String> abortPoints = new HashSet<String>();
        // first validate the abort steps
        for (ExecutionStep step : this.abortSteps) {
            if (step instanceof CheckpointTemplate) {
                CheckpointTemplate checkpoint = (CheckpointTemplate)step;
                if (checkpoint.getName() != null && abortPoints.contains(checkpoint.getName())) {
                    throw new FlowException(logger.error(MsgKey.FLOW_ABORT_CHECKPOINT_REDEFINED, 
                            checkpoint.getName(), this.name));
                }
                abortPoints.add(checkpoint.getName());
            }
        }
        for (ExecutionStep step : this.taskSteps) {
            if (step instanceof CheckpointTemplate) {
                CheckpointTemplate checkpoint = (CheckpointTemplate)step;
                // Task checkpoints with a null name are exempt from the duplicate check and may
                // repeat.
                if (checkpoint.getName() != null && checkpoints.contains(checkpoint.getName())) {
                    throw new FlowException(logger.error(MsgKey.FLOW_CHECKPOINT_REDEFINED, 
                            checkpoint.getName(), this.name));
                }
                if (checkpoint.hasAbortPoint() && !abortPoints.contains(checkpoint.getAbortPoint())) {
                    throw new FlowException(logger.error(MsgKey.FLOW_ABORT_CHECKPOINT_NOT_FOUND, 
                            checkpoint.getAbortPoint(), this.name));
                }
                checkpoints.add(checkpoint.getName());
            }
        }
    }
    
    /**
     * @return the name of the operation template
     */
    public String getName() {
        return this.name;
    }
    
    /**
     * This scans only top-level task steps; unnamed checkpoints never match.
     */
    protected boolean checkpointExists(String name) {
        for (ExecutionStep step : this.taskSteps) {
            if (step instanceof CheckpointTemplate) {
                CheckpointTemplate checkpoint = (CheckpointTemplate)step;
                if (name.equals(checkpoint.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
    
    protected boolean abortCheckpointExists(String name) {
        for (ExecutionStep step : this.abortSteps) {
            if (step instanceof CheckpointTemplate) {
                CheckpointTemplate checkpoint = (CheckpointTemplate)step;
                if (name.equals(checkpoint.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
