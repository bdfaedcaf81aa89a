// Stand-in for the Alipay payment SDK: only what ui/wallet/AlipayPayUtil.kt calls. The served SDK
// calls Alipay's servers and needs the Alipay app or its web page on a device; this one never
// pays and never answers paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

  /** The result code of a user who left the payment without paying. */
  static final String STATUS_USER_LEFT = "6001";

  public PayTask(Activity activity) {
  }

  /**
   * Pays an order. No payment page can open here, so the user leaves it unpaid: the answer is
   * that of a user who left the payment.
   */
  public synchronized Map<String, String> payV2(String orderInfo, boolean showLoading) {
    Map<String, String> result = new HashMap<>();
    result.put("resultStatus", STATUS_USER_LEFT);
    result.put("result", "");
    result.put("memo", "用户中途取消");
    return result;
  }
}
