package com.soltevo.common.flow;

import com.soltevo.common.logging.LogMessage;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface PersistenceManager {
   public OperationContext createContext(OperationTemplate template, Map<String, ?> inputs);
   public OperationContext getContext(String id);
   /**
   * Returns and locks the first operation that has an id in clientRequestIds.
   *
   * @param clientRequestIds The client request IDs to search for.
   * @return The first context or null if none is available.
   */
   public OperationContext getRunnableContext(Set<String> clientRequestIds);
   /**
    * OperationContext.persist calls this after stamping the checkpoint time.
    */
   public void saveContext(OperationContext ctx);
   public void cancelContext(String clientRequestId);
   public void releaseContext(String clientRequestId);
   public void addMessage(OperationId id, LogMessage message);
   public List<LogMessage> getMessages(OperationId id);
   public void acquireLock(OperationId id, String key)
               throws UnableToAcquireLockException;
   public boolean isValid();
}
