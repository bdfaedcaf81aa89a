// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth.upsms;

/** The page that asks the user to send an SMS, as the app may adjust it. */
public class AlicomFusionUpSMSView {
}
