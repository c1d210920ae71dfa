package com.soltevo.common.flow;

import com.soltevo.common.logging.NALogger;
import com.soltevo.common.xml.DOMUtils;

import org.w3c.dom.Node;

/**
 * Contains the template of an {@link Operation} to execute for diagnostic
 * purposes. Diagnostic registers cannot take inputs; the failed operation's
 * id, client request id, type and registers are provided as registers.
 */
public class DiagnosticTemplate extends OperationTemplate {
	private static final NALogger logger = NALogger.getLogger(DiagnosticTemplate.class);
	
	/**
	 * None of the placeholders has an input name, so they satisfy the no-input rule below.
	 */
	protected static final RegisterTemplate REGISTER_OPERATION_ID =
		new RegisterTemplate("failedOperationId", "failedOperationId", null, "String");
	protected static final RegisterTemplate REGISTER_OPERATION_CLIENT_REQUEST_ID =
		new RegisterTemplate("failedOperationClientRequestId", "failedOperationClientRequestId", null, "String");
	protected static final RegisterTemplate REGISTER_OPERATION_TYPE =
		new RegisterTemplate("failedOperationType", "failedOperationType", null, "String");
	protected static final RegisterTemplate REGISTER_OPERATION_REGISTERS =
		new RegisterTemplate("failedOperationRegisters", "failedOperationRegisters", null, "java.util.Map<String, Object>");

	/**
	 * Load the diagnostic template from its XML
	 */
	DiagnosticTemplate(Node node, TaskInstanceFactory taskInstanceFactory) {
		// Every diagnostic template is named "_diagnostic". The thread pool comes from the
		// element's attribute.
		super("_diagnostic", DOMUtils.getAttribute(node, "threadpool"), taskInstanceFactory);
		
		// The root must be a Diagnostic element in the workflow namespace.
		if (!DOMUtils.isElement(node,FlowConstants.WORKFLOW_SCHEMA_NAMESPACE,"Diagnostic")) {
			throw new FlowException(logger.error(MsgKey.FLOW_CONFIGURATION_ROOT_ELEMENT_NOT_DIAGNOSTIC,new Object[] { node.getLocalName() }));
		}
		
		// Extract & create tasks
		logger.internal("Defining Diagnostic task list");
		Node tasksNode = null;
		Node abortsNode = null;
		// Unrecognized children are ignored. If Tasks or AbortTasks appears more than once, the
		// last one wins.
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (DOMUtils.isElement(child, FlowConstants.WORKFLOW_SCHEMA_NAMESPACE, "Register")) {
				loadRegister(child);
			} else if (DOMUtils.isElement(child, FlowConstants.WORKFLOW_SCHEMA_NAMESPACE, "Tasks")) {
				tasksNode = child;
			} else if (DOMUtils.isElement(child, FlowConstants.WORKFLOW_SCHEMA_NAMESPACE, "AbortTasks")) {
				abortsNode = child;
			}
		}

		// Ensure no register takes an input
		for (RegisterTemplate r : registerVars.values()) {
			// This applies only to registers declared in the XML. The placeholders added below
			// have no input.
			if (r.getInputName() != null) {
				throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_INPUTS_NOT_ALLOWED));
			}
		}

		// Add the register placeholders
		registerVars.put("failedOperationId", REGISTER_OPERATION_ID);
		// These puts come after the XML registers, so a declared register with a placeholder name
		// is replaced.
		registerVars.put("failedOperationClientRequestId", REGISTER_OPERATION_CLIENT_REQUEST_ID);
		registerVars.put("failedOperationType", REGISTER_OPERATION_TYPE);
		registerVars.put("failedOperationRegisters", REGISTER_OPERATION_REGISTERS);
		
		// All registers, including the placeholders, are in place before steps are loaded and
		// validated.
		taskSteps = loadSteps(tasksNode);
		abortSteps = loadSteps(abortsNode);
		
		// Validate steps
		validate();
	}
}
