// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth.error;

/** What happened, by code. */
public class AlicomFusionEvent {

  private final String errorCode;

  public AlicomFusionEvent(String errorCode) {
    this.errorCode = errorCode;
  }

  public String getErrorCode() {
    return errorCode;
  }
}
