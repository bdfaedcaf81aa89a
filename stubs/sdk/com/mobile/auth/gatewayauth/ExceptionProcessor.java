// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth;

import android.util.Log;

public final class ExceptionProcessor {

  private ExceptionProcessor() {
  }

  /** Logs an exception that the caller has caught. */
  public static void processException(Throwable e) {
    Log.w("gatewayauth", "caught", e);
  }
}
