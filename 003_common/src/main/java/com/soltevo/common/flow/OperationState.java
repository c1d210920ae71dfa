package com.soltevo.common.flow;

/**
 * The operation state enum.
 */
public enum OperationState {
   /** The operation is currently paused. */
   PAUSED,
   /** The operation is currently running. */
   RUNNING,
   /** The operation is complete. */
   COMPLETE,
   /** The operation has failed. */
   FAILED,
   /** The operation result is incomplete. */
   INCOMPLETE,
   /** The operation ID is not valid. */
   INVALID_ID
}
