package com.soltevo.common.flow;

import com.soltevo.common.flow.api.OperationState;
import com.soltevo.common.flow.api.OperationUpdateTag;
import com.soltevo.common.logging.LogMessage;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The <code>Result</code> class represents an operations return value.
 */
public class Result implements Serializable {
   private static final long serialVersionUID = 1L;

   /** The operation ID. */
   protected String id;
   /** The client request ID. */
   protected String clientRequestId;
   /** The type of operation. */
   protected String type;
   /** The state of the operation. */
   protected OperationState state;
   /** The time the operation was created. */
   protected Date createTime;
   /** The time the operation was last active. */
   protected Date lastActiveTime;
   /** The error object that the failing task's exception offers to clients, or null. */
   protected Object clientAccessibleError;
   /** The messages returned by the operation. */
   protected List<LogMessage> messages;
   /** The value returned by the operation. */
   protected Map<String, Object> output;

   /**
    * Constructor to support serialization.
    */
   public Result() {
   }

   /**
    * Creates a new result.
    *
    * @param id The operation ID.
    */
   public Result(OperationId id) {
      // Stores the string form from getId, not the OperationId itself.
      this.id = id.getId();
   }

   /**
    * Sets the operation ID.
    *
    * @param id The ID.
    */
   public void setId(String id) {
      this.id = id;
   }

   /**
    * Gets the operation ID.
    *
    * @return The ID.
    */
   public String getId() {
      return id;
   }

   /**
    * Sets the client request ID for this operation.
    * @param clientRequestId The client request ID.
    */
   public void setClientRequestId(String clientRequestId) {
      this.clientRequestId = clientRequestId;
   }

   /**
    * Returns the client request ID for this operation.
    * @return The client request ID.
    */
   public String getClientRequestId() {
      return clientRequestId;
   }

   /**
    * Sets the type (operation template name).
    *
    * @param type The type.
    */
   public void setType(String type) {
      this.type = type;
   }

   /**
    * Returns the operation type.
    *
    * @return The operation type.
    */
   public String getType() {
      return type;
   }

   /**
    * Sets the last active time.
    *
    * @param lastActiveTime The time the operation was last active.
    */
   public void setLastActiveTime(Date lastActiveTime) {
      // getResult passes the context's checkpoint time here, which is the time of the last
      // persist.
      this.lastActiveTime = lastActiveTime;
   }

   /**
    * Returns the last active time.
    *
    * @return The time the operation was last active.
    */
   public Date getLastActiveTime() {
      return lastActiveTime;
   }

   /**
    * Sets the creation time.
    *
    * @param createTime The time the operation was created.
    */
   public void setCreateTime(Date createTime) {
      this.createTime = createTime;
   }

   /**
    * Returns the creation time.
    *
    * @return The time the operation was created.
    */
   public Date getCreateTime() {
      return createTime;
   }

   /**
    * Sets the error object offered to clients.
    *
    * @param clientAccessibleError The object from the failing task's exception, or null.
    */
   public void setClientAccessibleError(Object clientAccessibleError) {
      this.clientAccessibleError = clientAccessibleError;
   }

   /**
    * Returns the error object offered to clients.
    *
    * @return The object from the failing task's exception, or null.
    */
   public Object getClientAccessibleError() {
      return clientAccessibleError;
   }

   /**
    * A result has no update tag of its own; the web service sets one from the last activity and
    * the messages' times.
    *
    * @return null.
    */
   public OperationUpdateTag getLastUpdate() {
      return null;
   }

   /**
    * Sets the output values.
    *
    * @param output The output mapping.
    */
   public void setOutput(Map<String, Object> output) {
      this.output = output;
   }

   /**
    * Gets the output map.
    *
    * @return The output map.
    */
   public Map<String, Object> getOutput() {
      // Null until an output is added. It stays null for any state but COMPLETE and for operations
      // without outputs.
      return output;
   }

   /**
    * Sets the operation state.
    *
    * @param state The operation state.
    */
   public void setState(OperationState state) {
      this.state = state;
   }

   /**
    * Returns the operation's state.
    *
    * @return The state.
    */
   public OperationState getState() {
      return state;
   }

   /**
    * Returns the list of messages.
    *
    * @return The list of messages.
    */
   public List<LogMessage> getMessages() {
      // Null unless set. For terminal states getResult stores an unmodifiable list here when the
      // manager returns messages.
      return messages;
   }

   /**
    * Sets the messages to send back as a result.
    *
    * @param messages The messages.
    */
   public void setMessages(List<LogMessage> messages) {
      this.messages = messages;
   }

   /**
    * Adds an output.
    *
    * @param name The name of the output.
    * @param value The value of the output.
    */
   protected void addOutput(String name, Object value) {
      // The map is created on the first output, so results without outputs keep a null map. A
      // repeated name replaces the earlier value.
      if (output == null) {
         output = new HashMap<String, Object>();
      }

      output.put(name, value);
   }
}
