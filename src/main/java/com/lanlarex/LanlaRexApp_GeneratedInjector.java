/*
 * Declares a one-method interface whose implementor receives a LanlaRexApp instance to inject
 * into.
 */
package com.lanlarex;

public interface LanlaRexApp_GeneratedInjector {
  void injectLanlaRexApp(LanlaRexApp lanlaRexApp);
}
