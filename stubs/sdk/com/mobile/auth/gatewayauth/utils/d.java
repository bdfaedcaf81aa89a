// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

/** Network facts from the system's connectivity service. */
public final class d {

  private d() {
  }

  /** The active network's kind: "wifi", "cellular", "other" or "none". The flag is not used. */
  public static String a(Context context, boolean flag) {
    NetworkCapabilities caps = capabilities(context, connectivity(context).getActiveNetwork());
    if (caps == null) {
      return "none";
    }
    if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
      return "wifi";
    }
    return caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ? "cellular" : "other";
  }

  /** Whether a cellular network is up. */
  public static boolean e(Context context) {
    for (Network network : connectivity(context).getAllNetworks()) {
      NetworkCapabilities caps = capabilities(context, network);
      if (caps != null && caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
        return true;
      }
    }
    return false;
  }

  private static ConnectivityManager connectivity(Context context) {
    return (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  private static NetworkCapabilities capabilities(Context context, Network network) {
    return network == null ? null : connectivity(context).getNetworkCapabilities(network);
  }
}
