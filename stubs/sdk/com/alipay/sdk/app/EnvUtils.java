// Stand-in for the Alipay payment SDK: only what ui/wallet/AlipayPayUtil.kt calls.
package com.alipay.sdk.app;

public final class EnvUtils {

  /** The payment environment: the sandbox for trials or the online one. */
  public enum EnvEnum {
    SANDBOX,
    ONLINE
  }

  private EnvUtils() {
  }

  /** Chooses the environment; this stand-in pays in none, so the choice changes nothing. */
  public static void setEnv(EnvEnum env) {
  }
}
