package com.soltevo.common.zapi;

import com.soltevo.common.MsgKey;

import java.io.IOException;

import netapp.manage.NaAPIFailedException;
import netapp.manage.NaElement;
import netapp.manage.NaServer;

/**
 * Runs ZAPICommands over the NaServer connection that a subclass sets up.
 */
public abstract class AbstractZAPIExecutor implements ZAPIExecutor {

    /**
     * Name of the storage system the commands are for.
     */
    protected String filer;
    private NaServer naServer;

    protected AbstractZAPIExecutor(String filer) {
        this.filer = filer;
    }

    protected void setNaServer(NaServer naServer) {
        this.naServer = naServer;
    }

    /**
     * A failed answer throws ZAPIExecuteException; an I/O failure throws ZAPIRunnerException whose
     * cause is the IOException.
     */
    public ZAPIResult execute(ZAPICommand command) throws ZAPIExecuteException {
        NaElement request = command.toNaElement();
        logger.debug(MsgKey.ZAPI_EXECUTOR_ZAPI_REQUEST, filer, request);
        try {
            NaElement response = naServer.invokeElem(request);
            logger.debug(MsgKey.ZAPI_EXECUTOR_ZAPI_RESPONSE, filer, response);
            return new ZAPIResult(response);
        } catch (NaAPIFailedException e) {
            logger.warn(MsgKey.ZAPI_EXECUTOR_API_RETURNED_FAILURE, command.getApiName(), filer, e.getErrno(), e.getReason());
            throw new ZAPIExecuteException(e);
        } catch (IOException e) {
            throw new ZAPIRunnerException(logger.error(MsgKey.ZAPI_EXECUTOR_EXCEPTION_DURING_EXECUTE, e,
                    command.getApiName(), filer, e.getLocalizedMessage()), e);
        }
    }
}
