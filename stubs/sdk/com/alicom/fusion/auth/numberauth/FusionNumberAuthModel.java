// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls.
package com.alicom.fusion.auth.numberauth;

/** The number verification page, as the app may adjust it. */
public class FusionNumberAuthModel {

  private final Builder builder = new Builder();

  public Builder getBuilder() {
    return builder;
  }

  /** The page's settings: the names and links of the app's two privacy documents. */
  public static class Builder {
    private String appPrivacyOneName;
    private String appPrivacyOneUrl;
    private String appPrivacyTwoName;
    private String appPrivacyTwoUrl;

    public Builder setAppPrivacyOne(String name, String url) {
      appPrivacyOneName = name;
      appPrivacyOneUrl = url;
      return this;
    }

    public Builder setAppPrivacyTwo(String name, String url) {
      appPrivacyTwoName = name;
      appPrivacyTwoUrl = url;
      return this;
    }
  }
}
