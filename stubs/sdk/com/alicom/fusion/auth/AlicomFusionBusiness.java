// Stand-in for the one-tap carrier login SDK (not served here): only what
// ui/login/FusionAuthSdkManager.kt calls. It answers as on a device without a carrier network:
// the token is taken, but number verification is not available, so every scene fails.
package com.alicom.fusion.auth;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alicom.fusion.auth.error.AlicomFusionEvent;
import com.alicom.fusion.auth.token.AlicomFusionAuthToken;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One login business. Callbacks run in order on the SDK's own thread: on init, a token update and
 * the token's auth; on a scene's start, its verification; on the app's answer, the scene's end.
 */
public class AlicomFusionBusiness {

  static final String CODE_TOKEN_EMPTY = "TOKEN_EMPTY";
  static final String CODE_NUMBER_AUTH_UNAVAILABLE = "NUMBER_AUTH_UNAVAILABLE";
  static final String CODE_SCENE_FINISHED = "SCENE_FINISHED";

  private final ExecutorService sdkThread = Executors.newSingleThreadExecutor(runnable -> {
    Thread thread = new Thread(runnable, "alicom-fusion-sdk");
    thread.setDaemon(true);
    return thread;
  });
  private volatile AlicomFusionAuthCallBack callBack;
  private volatile AlicomFusionAuthToken token;
  private volatile String sceneId;
  private boolean initStarted;

  /** Chooses the SDK's channel; this stand-in has only its own. */
  public static void useSDKSupplyUMSDK(boolean use, String channel) {
  }

  public void initWithToken(Context context, String schemeCode, AlicomFusionAuthToken token) {
    this.token = token;
    AlicomFusionLog.d("init with scheme " + schemeCode);
    startInit();
  }

  public void setAlicomFusionAuthCallBack(AlicomFusionAuthCallBack callBack) {
    this.callBack = callBack;
    startInit();
  }

  /** Init runs once both the token and the callback are given, in either order. */
  private synchronized void startInit() {
    if (initStarted || token == null || callBack == null) {
      return;
    }
    initStarted = true;
    run(cb -> {
      AlicomFusionAuthToken fresh = cb.onSDKTokenUpdate();
      if (fresh != null && !TextUtils.isEmpty(fresh.getAuthToken())) {
        token = fresh;
      }
      authenticate(cb);
    });
  }

  public void updateToken(AlicomFusionAuthToken token) {
    this.token = token;
    run(this::authenticate);
  }

  private void authenticate(AlicomFusionAuthCallBack cb) {
    if (TextUtils.isEmpty(token.getAuthToken())) {
      cb.onSDKTokenAuthFailure(token, new AlicomFusionEvent(CODE_TOKEN_EMPTY));
    } else {
      cb.onSDKTokenAuthSuccess();
    }
  }

  public void startSceneWithTemplateId(Activity activity, String templateId) {
    startSceneWithTemplateId(activity, templateId, null);
  }

  /** The UI callback is never called: the number page does not show without a carrier network. */
  public void startSceneWithTemplateId(Activity activity, String templateId, AlicomFusionAuthUICallBack uiCallBack) {
    sceneId = templateId;
    run(cb -> cb.onVerifyFailed(new AlicomFusionEvent(CODE_NUMBER_AUTH_UNAVAILABLE),
        "number verification is not available without a carrier network"));
  }

  /** The app's answer to the scene's node; the scene has no other node, so it finishes. */
  public void continueSceneWithTemplateId(String templateId, boolean passed) {
    run(cb -> {
      if (templateId.equals(sceneId)) {
        sceneId = null;
        cb.onTemplateFinish(new AlicomFusionEvent(CODE_SCENE_FINISHED));
      }
    });
  }

  public void stopSceneWithTemplateId(String templateId) {
    if (templateId.equals(sceneId)) {
      sceneId = null;
    }
  }

  public void destory() {
    callBack = null;
    sdkThread.shutdownNow();
  }

  private interface Step {
    void run(AlicomFusionAuthCallBack callBack);
  }

  private void run(Step step) {
    if (sdkThread.isShutdown()) {
      return;
    }
    sdkThread.execute(() -> {
      AlicomFusionAuthCallBack cb = callBack;
      if (cb != null) {
        step.run(cb);
      }
    });
  }
}
