// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth.manager;

/** What the SDK knows of itself, handed to each carrier manager. */
public class d {
}
