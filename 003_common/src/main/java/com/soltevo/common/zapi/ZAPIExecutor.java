package com.soltevo.common.zapi;

import com.soltevo.common.logging.NALogger;

/**
 * {@code ZAPIExecutor} is the interface defining execution of ZAPICommands.
 *
 */
public interface ZAPIExecutor {
    /**
     * Interface fields are implicitly public static final, so this logger is visible to every
     * implementing class.
     */
    static final NALogger logger = NALogger.getLogger(ZAPIExecutor.class);

    /**
     * Executes the passed ZAPICommand.
     * @param command ZAPI command to execute
     * @return result of executing command
     * @throws ZAPIExecuteException
     */
    public ZAPIResult execute(ZAPICommand command) throws ZAPIExecuteException;
}
