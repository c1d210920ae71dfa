/*
 * Holds one UserContext per thread: getUserContext returns null on a thread until setUserContext
 * runs there, and remove clears the value so a reused thread does not keep it.
 */
package com.soltevo.common.context;

public class UserThreadLocal {

  private static ThreadLocal<UserContext> userThreadLocal = new ThreadLocal<UserContext>();

  private UserThreadLocal() {
  }

  public static void setUserContext(UserContext userContext) {
    userThreadLocal.set(userContext);
  }

  public static UserContext getUserContext() {
    return userThreadLocal.get();
  }

  public static void remove() {
    userThreadLocal.remove();
  }
}
