/*
 * Declares a one-method interface whose implementor receives a MainActivity instance to inject
 * into.
 */
package com.lanlarex;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}
