// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth.manager.base;

/** A failed carrier request. */
public class b {
}
