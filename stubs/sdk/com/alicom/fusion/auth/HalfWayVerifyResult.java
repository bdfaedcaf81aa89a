// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth;

/** The app's answer to a token handed over halfway through a scene. */
public interface HalfWayVerifyResult {

  void verifyResult(boolean passed);
}
