/*
 * Operation template for the diagnostic operation, named "_diagnostic" and built from the
 * diagnostic section of the flow configuration. Configured registers may not take inputs. Four
 * fixed registers are added whose names match the parameter keys Engine.operationDiagnostic fills
 * with the failed operation's id, client request id, type and a copy of its persistent registers.
 */
package com.soltevo.common.flow;

import com.soltevo.common.MsgKey;
import com.soltevo.common.flow.xmlbeans.DiagnosticType;
import com.soltevo.common.logging.NALogger;

public class DiagnosticTemplate extends OperationTemplate
{
    private static final NALogger logger = NALogger.getLogger(DiagnosticTemplate.class);
    public static final String DIAGNOSTIC_OPERATION_NAME = "_diagnostic";
    public static final String FAILED_OPERATION_ID = "failedOperationId";
    public static final String FAILED_OPERATION_CLIENT_REQUEST_ID = "failedOperationClientRequestId"; 
    public static final String FAILED_OPERATION_TYPE = "failedOperationType";
    public static final String FAILED_OPERATION_REGISTERS = "failedOperationRegisters";
    
    protected static final RegisterTemplate REGISTER_OPERATION_ID = 
        new RegisterTemplate(FAILED_OPERATION_ID, FAILED_OPERATION_ID, null, "String");
    protected static final RegisterTemplate REGISTER_OPERATION_CLIENT_REQUEST_ID = 
        new RegisterTemplate(FAILED_OPERATION_CLIENT_REQUEST_ID, FAILED_OPERATION_CLIENT_REQUEST_ID, null, "String");
    protected static final RegisterTemplate REGISTER_OPERATION_TYPE = 
        new RegisterTemplate(FAILED_OPERATION_TYPE, FAILED_OPERATION_TYPE, null, "String");
    protected static final RegisterTemplate REGISTER_OPERATION_REGISTERS = 
        new RegisterTemplate(FAILED_OPERATION_REGISTERS, FAILED_OPERATION_REGISTERS, null, "java.util.Map<String, Object>");
    
    DiagnosticTemplate(EngineConfiguration engine, DiagnosticType op)
    {
        super(engine, DIAGNOSTIC_OPERATION_NAME, op.getThreadpool());
        
        logger.internal("Defining Diagnostic task list");
        
        this.registerVars = loadRegisters(op.getRegisterList());

        // Only the registers read from configuration are tested here. The four fixed ones are
        // added after the check, and any configured register with the same name is replaced by
        // them.
        for (RegisterTemplate r : registerVars.values())
        {
            if (r.getInputName() != null)
            {
                throw new FlowException(logger.error(MsgKey.FLOW_DIAGNOSTIC_INPUTS_NOT_ALLOWED));
            }
        }

        this.registerVars.put(FAILED_OPERATION_ID, REGISTER_OPERATION_ID);
        this.registerVars.put(FAILED_OPERATION_CLIENT_REQUEST_ID, REGISTER_OPERATION_CLIENT_REQUEST_ID);
        this.registerVars.put(FAILED_OPERATION_TYPE, REGISTER_OPERATION_TYPE);
        this.registerVars.put(FAILED_OPERATION_REGISTERS, REGISTER_OPERATION_REGISTERS);
        
        this.taskSteps = loadSteps(op.getTasks());
        this.abortSteps = loadSteps(op.getAbortTasks());
        
        // Validation runs last, once the registers and both the task and abort step lists are in
        // place.
        validate();
    }
}
