// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

/** What the SDK tells the app, on the SDK's own thread. */
public interface AlicomFusionAuthCallBack {

  /** Asks the app for a fresh auth token. */
  AlicomFusionAuthToken onSDKTokenUpdate();

  void onSDKTokenAuthSuccess();

  void onSDKTokenAuthFailure(AlicomFusionAuthToken token, AlicomFusionEvent event);

  /** Asks the app for the phone number a node verifies; null supplies none. */
  String onGetPhoneNumberForVerification(String nodeName, AlicomFusionEvent event);

  void onVerifySuccess(String verifyToken, String nodeName, AlicomFusionEvent event);

  void onHalfWayVerifySuccess(String nodeName, String verifyToken, AlicomFusionEvent event,
      HalfWayVerifyResult callBack);

  void onVerifyFailed(AlicomFusionEvent event, String msg);

  void onTemplateFinish(AlicomFusionEvent event);

  void onAuthEvent(AlicomFusionEvent event);

  void onVerifyInterrupt(AlicomFusionEvent event);
}
