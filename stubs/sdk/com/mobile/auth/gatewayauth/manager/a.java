// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java
// extends and calls. No carrier gateway stands behind it, so a reported result goes nowhere.
package com.mobile.auth.gatewayauth.manager;

import android.content.Context;

import com.mobile.auth.gatewayauth.model.MonitorStruct;

/** The base of one carrier's manager: login code, login token and number token requests. */
public abstract class a {

  /** A successful carrier request. */
  public static class a_2 {
  }

  /** One request: its id and the session it belongs to. */
  public static class b {
    private final String requestId;
    private final String sessionId;

    public b(String requestId, String sessionId) {
      this.requestId = requestId;
      this.sessionId = sessionId;
    }

    public String b() {
      return requestId;
    }

    public String c() {
      return sessionId;
    }
  }

  protected final Context d_2;
  /** Request timeout in milliseconds. */
  protected long c;

  public a(Context context, d sdkInfo, String vendorSubKey, String vendorKey) {
    this.d_2 = context;
  }

  /** Sets the carrier's app id and key: there is no gateway here to hand them to. */
  public void a(String appId, String appKey) {
  }

  public abstract String a();

  public abstract void a(boolean flag);

  public abstract void c();

  /** Maps a carrier result code to the SDK's own, or to the fallback. */
  public abstract String b(String code, String fallback);

  public abstract void d(RequestCallback<a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, b request);

  public abstract void e(RequestCallback<a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, b request);

  public abstract void f(RequestCallback<a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, b request);

  /** Reports a request's outcome to its callback. */
  protected void a(RequestCallback<a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, String first,
      String second, String third, String fourth, MonitorStruct monitorStruct, String extraInfo) {
  }

  /** Reports a request's outcome to the monitor. */
  protected void a(String first, String second, String third, boolean flag, String fourth,
      MonitorStruct monitorStruct) {
  }
}
