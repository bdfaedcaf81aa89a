// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth;

import com.alicom.fusion.auth.numberauth.FusionNumberAuthModel;
import com.alicom.fusion.auth.smsauth.AlicomFusionVerifyCodeView;
import com.alicom.fusion.auth.upsms.AlicomFusionUpSMSView;

/** Lets the app adjust the SDK's pages before they show. */
public interface AlicomFusionAuthUICallBack {

  void onPhoneNumberVerifyUICustomView(String progressTag, String nodeName, FusionNumberAuthModel customViewHolder);

  void onSMSCodeVerifyUICustomView(String progressTag, String nodeName, boolean isAutoInputCode,
      AlicomFusionVerifyCodeView verifyCodeView);

  void onSMSSendVerifyUICustomView(String progressTag, String nodeName, AlicomFusionUpSMSView upSMSView,
      String phoneNumber, String content);
}
