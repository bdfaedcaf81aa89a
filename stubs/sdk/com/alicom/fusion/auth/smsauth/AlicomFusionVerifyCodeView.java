// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth.smsauth;

/** The SMS code page, as the app may adjust it. */
public class AlicomFusionVerifyCodeView {
}
