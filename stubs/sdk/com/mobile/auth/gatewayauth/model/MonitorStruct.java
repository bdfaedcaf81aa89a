// Stand-in for the carrier gateway SDK (not served here): only what com/mobile/auth/t/a.java calls.
package com.mobile.auth.gatewayauth.model;

import java.util.HashMap;
import java.util.Map;

/** The record of one carrier request, for monitoring. */
public class MonitorStruct {
  private final Map<String, String> apiParams = new HashMap<>();
  private String sessionId;
  private String requestId;
  private long startTime;
  private String action;
  private String vendorKey;
  private boolean useNtAppId;
  private String vendorSubKey;
  private String networkType;
  private boolean success;
  private String carrierFailedResultData;

  public void putApiParam(String key, String value) {
    apiParams.put(key, value);
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public void setRequestId(String requestId) {
    this.requestId = requestId;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setVendorKey(String vendorKey) {
    this.vendorKey = vendorKey;
  }

  public void setUseNtAppId(boolean useNtAppId) {
    this.useNtAppId = useNtAppId;
  }

  public void setVendorSubKey(String vendorSubKey) {
    this.vendorSubKey = vendorSubKey;
  }

  public void setNetworkType(String networkType) {
    this.networkType = networkType;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }

  public void setCarrierFailedResultData(String carrierFailedResultData) {
    this.carrierFailedResultData = carrierFailedResultData;
  }
}
