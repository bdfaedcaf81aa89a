// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth.manager;

/** The receiver of a request's result: success of type S, failure of type F. */
public interface RequestCallback<S, F> {
}
