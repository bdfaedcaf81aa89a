/*
 * Extends the base manager with the vendor tag "cm_ntyd" and keeps two volatile strings: j, set
 * together with the base credentials by a(String, String), and i, set by a(String). The three
 * synchronized request methods d, e and f each fill a MonitorStruct with timeout, session and
 * request ids, start time, an action name and the vendor sub key, then hand it to the private
 * a(callback, monitor, extra). That method either asks the system for a cellular network with
 * internet capability or, when the context check fails, marks the monitor failed and reports empty
 * results through the inherited a. The static helpers forward to instance members, and every
 * method sends any Throwable to ExceptionProcessor instead of rethrowing.
 */
package com.mobile.auth.t;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.text.TextUtils;

import com.mobile.auth.gatewayauth.ExceptionProcessor;
import com.mobile.auth.gatewayauth.manager.RequestCallback;
import com.mobile.auth.gatewayauth.manager.d;
import com.mobile.auth.gatewayauth.model.MonitorStruct;

public class a extends com.mobile.auth.gatewayauth.manager.a {

  /**
   * j holds the appId from a(String, String) and is returned by a() and b(a); i is written by
   * a(String) and read by c(a). volatile lets other threads see the latest write without locking.
   */
  private volatile String j, i;

  /**
   * The same "cm_ntyd" tag is later written as the vendor sub key of every monitor record.
   */
  public a(Context context, d sdkInfo) {
    super(context,sdkInfo,"cm_ntyd", null);
  }

  /**
   * Returns the base class context d_2, or null after reporting if the access throws.
   */
  public static Context a(a manager) {
    try {
      return manager.d_2;
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
        return null;
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
        return null;
      }
    }
  }

  /**
   * The nested try makes a failure inside the first processException call get reported too, rather
   * than escaping; the b, c and d overloads below have the same body.
   */
  public static void a(a manager, RequestCallback callback, String first, String second, String third, String fourth,
      MonitorStruct monitorStruct, String extraInfo) {
    try {
      manager.a(callback, first, second, third, fourth, monitorStruct, extraInfo);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  /**
   * Same forwarding pattern, for the inherited six-argument a that takes a boolean flag.
   */
  public static void a(a manager, String first, String second, String third, boolean flag, String fourth,
      MonitorStruct monitorStruct) {
    try {
      manager.a(first, second, third, flag, fourth, monitorStruct);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  public static String b(a manager) {
    try {
      return manager.j;
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
        return null;
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
        return null;
      }
    }
  }

  public static void b(a manager, RequestCallback callback, String first, String second, String third, String fourth,
      MonitorStruct monitorStruct, String extraInfo) {
    try {
      manager.a(callback, first, second, third, fourth, monitorStruct, extraInfo);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  public static String c(a manager) {
    try {
      return manager.i;
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
        return null;
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
        return null;
      }
    }
  }

  public static void c(a manager, RequestCallback callback, String first, String second, String third, String fourth,
      MonitorStruct monitorStruct, String extraInfo) {
    try {
      manager.a(callback, first, second, third, fourth, monitorStruct, extraInfo);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  public static void d(a manager, RequestCallback callback, String first, String second, String third, String fourth,
      MonitorStruct monitorStruct, String extraInfo) {
    try {
      manager.a(callback, first, second, third, fourth, monitorStruct, extraInfo);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  @Override public void a(boolean flag) {
  }

  /**
   * Stores the value as given; null and empty are accepted.
   */
  public void a(String value) {
    this.i = value;
  }

  /**
   * j is assigned before super.a, so a() returns the new appId even when the base call throws;
   * that failure is reported, not propagated.
   */
  @Override public void a(String appId, String appKey) {
    try {
      this.j = appId;
      super.a(appId, appKey);
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  @Override public void c() {
  }

  /**
   * Maps result codes: a null or empty code is returned unchanged, "10002" becomes "", "1003"
   * becomes "-10006" and any other code gives fallback. The hashCode test is only a fast prefilter
   * and equals confirms the match, with c = 65535 meaning none. Example: "1003" hashes to 1507426,
   * takes the else branch, sets c = 1 and returns "-10006".
   */
  @Override public String b(String code, String fallback) {
    if (!TextUtils.isEmpty(code)) {
      char c=65535;
      int hashCode = code.hashCode();
      if (hashCode != 1507426) {
        if (hashCode == 46730163 && code.equals("10002")) {
          c=0;
        }
      } else if (code.equals("1003")) {
        c=1;
      }
      if (c != 0) {
        return c != 1 ? fallback : "-10006";
      }
      return "";
    }
    return code;
  }


  /**
   * Fetches with action "cmcc.get.logincode". j must already be set by a(String, String): if it is
   * null, length() throws, the error is reported and nothing is dispatched.
   */
  @Override
  public synchronized void d(RequestCallback<com.mobile.auth.gatewayauth.manager.a.a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, com.mobile.auth.gatewayauth.manager.a.b request) {

    try {
      MonitorStruct monitorStruct = new MonitorStruct();
      monitorStruct.putApiParam("timeout",String.valueOf(this.c));
      monitorStruct.setSessionId(request.c());
      monitorStruct.setRequestId(request.b());
      monitorStruct.setStartTime(System.currentTimeMillis());
      monitorStruct.setAction("cmcc.get.logincode");
      monitorStruct.setVendorKey("");
      // The flag is true only when the appId has exactly four characters.
      monitorStruct.setUseNtAppId(this.j.length() == 4);
      monitorStruct.setVendorSubKey("cm_ntyd");
      // The network type is derived from the context at the moment the request is built.
      monitorStruct.setNetworkType(com.mobile.auth.gatewayauth.utils.d.a(this.d_2, true));
      this.a(callback,monitorStruct,"");


    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }

  /**
   * Same as d except the action is "cmcc.get.logintoken" and the useNtAppId flag is not set, so a
   * null j does not stop it.
   */
  @Override
  public synchronized void e(RequestCallback<com.mobile.auth.gatewayauth.manager.a.a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, com.mobile.auth.gatewayauth.manager.a.b request) {

    try {
      MonitorStruct monitorStruct = new MonitorStruct();
      monitorStruct.putApiParam("timeout",String.valueOf(this.c));
      monitorStruct.setSessionId(request.c());
      monitorStruct.setRequestId(request.b());
      monitorStruct.setStartTime(System.currentTimeMillis());
      monitorStruct.setAction("cmcc.get.logintoken");
      monitorStruct.setVendorKey("");
      monitorStruct.setVendorSubKey("cm_ntyd");
      monitorStruct.setNetworkType(com.mobile.auth.gatewayauth.utils.d.a(this.d_2, true));
      this.a(callback,monitorStruct,"");


    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }

  }

  /**
   * Same as e, with the action "cmcc.getoken".
   */
  @Override
  public synchronized void f(RequestCallback<com.mobile.auth.gatewayauth.manager.a.a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, com.mobile.auth.gatewayauth.manager.a.b request) {

    try {
      MonitorStruct monitorStruct = new MonitorStruct();
      monitorStruct.putApiParam("timeout",String.valueOf(this.c));
      monitorStruct.setSessionId(request.c());
      monitorStruct.setRequestId(request.b());
      monitorStruct.setStartTime(System.currentTimeMillis());
      monitorStruct.setAction("cmcc.getoken");
      monitorStruct.setVendorKey("");
      monitorStruct.setVendorSubKey("cm_ntyd");
      monitorStruct.setNetworkType(com.mobile.auth.gatewayauth.utils.d.a(this.d_2, true));
      this.a(callback,monitorStruct,"");


    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }
  }


  @Override public String a() {
    return this.j;
  }

  /**
   * Synchronized on the instance like d, e and f, so one manager builds and dispatches one request
   * at a time.
   */
  private synchronized void a(RequestCallback<com.mobile.auth.gatewayauth.manager.a.a_2, com.mobile.auth.gatewayauth.manager.base.b> callback, MonitorStruct monitorStruct, String extraInfo) {

    try {
      // Only this check on the context decides between the network request and the immediate
      // failure report.
      if (com.mobile.auth.gatewayauth.utils.d.e(this.d_2)) {
        // Ask the system for a cellular network with internet capability
        ConnectivityManager connectivityManager = (ConnectivityManager) this.d_2.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
       // Requires both internet capability and cellular transport, so the system will not satisfy
       // it with Wi-Fi.
       NetworkRequest.Builder builder=new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
        NetworkRequest networkRequest = builder.build();

        // The callback unregisters itself on the first onAvailable or onLost, so it stays
        // registered at most until one of them fires; onUnavailable leaves it registered.
        connectivityManager.requestNetwork(networkRequest, new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
          connectivityManager.unregisterNetworkCallback(this);
        }

        @Override public void onLost(Network network) {
          connectivityManager.unregisterNetworkCallback(this);
        }

        @Override public void onUnavailable() {
        }
      });


      }else {
          // Failure path: the monitor is marked unsuccessful with a carrier-failure message, then
          // the same callback receives empty strings through the inherited a.
          monitorStruct.setSuccess(false);
          monitorStruct.setCarrierFailedResultData("移动网络未打开");
          a(callback, "", "", "", "", monitorStruct, extraInfo);
        }
    } catch (Throwable e) {
      try {
        ExceptionProcessor.processException(e);
      } catch (Throwable ex) {
        ExceptionProcessor.processException(ex);
      }
    }

  }
}
