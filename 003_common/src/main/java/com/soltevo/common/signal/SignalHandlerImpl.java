package com.soltevo.common.signal;

import com.soltevo.common.MsgKey;
import com.soltevo.common.logging.NALogger;

import sun.misc.Signal;
import sun.misc.SignalHandler;

/**
 * When a signal in received then it will be handled by this class. Depending on the installed signal type it will log
 * an local message into the logfile and then calls the old {@link SignalHandler}.
 *  
 */
public class SignalHandlerImpl implements SignalHandler
{
    protected SignalHandler oldHandler;
    protected boolean isFatal;
    protected String signalName;
    protected ProgramType programType;

    public enum ProgramType
    {
        SERVER, GUI, CLI
    };

    private static final NALogger logger = NALogger.getLogger(SignalHandlerImpl.class);

    public SignalHandlerImpl(String signalName, boolean isFatal, ProgramType programType)
    {
        logger.internal("Adding signal handler for '" + "SIG" + signalName + "'");
        oldHandler = Signal.handle(new Signal(signalName), this);
        this.isFatal = isFatal;
        this.programType = programType;
        this.signalName = signalName;
    }

    public void replace()
    {
        logger.internal("Replacing signal handler for '" + "SIG" + signalName + "'");
        // We don't want to chain calls to old handlers after we are replaced, so the old handler will be no longer
        // called. Of course it is still referenced by the new outer handler if one was set.
        oldHandler = null;
    }

    /*
     * (non-Javadoc)
     * 
     * @see sun.misc.SignalHandler#handle(sun.misc.Signal)
     */
    public void handle(Signal sig)
    {
        // log short message
        if (programType == ProgramType.SERVER)
        {
            if (isFatal)
            {
                logger.error(MsgKey.CLI_SIGNAL_FATAL_SIGNAL, sig);
            } else
            {
                logger.warn(MsgKey.CLI_SIGNAL_NONFATAL_SIGNAL, sig);
            }
        } else
        {
            if (isFatal)
            {
                logger.error(MsgKey.CLI_SIGNAL_FATAL_SIGNAL, sig);
            } else
            {
                logger.warn(MsgKey.CLI_SIGNAL_NONFATAL_SIGNAL, sig);
            }
        }

        try
        {
            if (oldHandler != null && oldHandler != SIG_DFL && oldHandler != SIG_IGN)
            {
                logger.internal("Calling original handler for signal " + sig);
                oldHandler.handle(sig);
            }
        } catch (Throwable t)
        {
            logger.internal("Original signal handler failed, reason " + t);
        }

        logger.internal("Handler for signal " + sig + " finished.");

        // Terminate program for signal causing program termination
        if (isFatal)
        {
            System.exit(1);
        }
    }

}
