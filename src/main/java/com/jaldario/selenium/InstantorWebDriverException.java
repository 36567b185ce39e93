/*
 * Checked exception thrown while setting up InstantorWebDriver, for example when the hub's file
 * upload URL cannot be built; each constructor passes its message, cause and flags straight to
 * Exception.
 */
package com.jaldario.selenium;

public class InstantorWebDriverException extends Exception {

  public InstantorWebDriverException() {
  }

  public InstantorWebDriverException(String message) {
    super(message);
  }

  public InstantorWebDriverException(String message, Throwable cause) {
    super(message, cause);
  }

  public InstantorWebDriverException(Throwable cause) {
    super(cause);
  }

  public InstantorWebDriverException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
    super(message, cause, enableSuppression, writableStackTrace);
  }
}
