// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth;

import android.util.Log;

public final class AlicomFusionLog {

  private static volatile boolean enabled;

  private AlicomFusionLog() {
  }

  public static void setLogEnable(boolean enable) {
    enabled = enable;
  }

  static void d(String message) {
    if (enabled) {
      Log.d("AlicomFusion", message);
    }
  }
}
