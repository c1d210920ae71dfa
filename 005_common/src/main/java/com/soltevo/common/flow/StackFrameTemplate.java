package com.soltevo.common.flow;

/**
 * This interface defines the functionality that the Operation workflow template defintions must fulfill
 * for a task instance template to be constructed.
 */
interface StackFrameTemplate {
    
    /**
     * Look up a register template by name.
     * 
     * @param templateName the name of the registered variable to look up.
     * @return The register template.
     */
    RegisterTemplate getRegisterInstanceTemplate(String templateName);

}
