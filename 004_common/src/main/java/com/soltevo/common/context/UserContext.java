/*
 * Mutable holder for one user's locale, IP address and user agent; MessageBundle reads the locale
 * of the instance bound to the current thread through UserThreadLocal to choose which translations
 * to load.
 */
package com.soltevo.common.context;

import java.util.Locale;

public class UserContext {

  private Locale   userLocale;
  private String   userIpAddress;
  private String   userAgent;

  public UserContext(String userAgent, String ipAddress, Locale locale) {
    this.userAgent = userAgent;
    this.userIpAddress = ipAddress;
    this.userLocale = locale;
  }

  public UserContext(String userAgent, String userIpAddress) {
    this.userAgent = userAgent;
    this.userIpAddress = userIpAddress;
    // Locale.getDefault() is read once here, so a later change to the JVM default does not reach
    // this instance.
    this.userLocale = Locale.getDefault();
  }

  public void setUserAgent(String userAgent) {
    this.userAgent = userAgent;
  }

  public String getUserAgent() {
    return userAgent;
  }

  public Locale getUserLocale() {
    return userLocale;
  }

  public void setUserLocale(Locale userLocale) {
    this.userLocale = userLocale;
  }

  public String getUserIpAddress() {
    return userIpAddress;
  }

  public void setUserIpAddress(String userIpAddress) {
    this.userIpAddress = userIpAddress;
  }

}
