/*
 * Forwards process lifecycle events to AppOpenManager. Only ON_START is handled, by calling
 * onStart, and calls flagged onAny are ignored.
 */
package com.bratetia.photocollage;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for requested events from {@link AppOpenManager}.
 */
public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
  final AppOpenManager manager;

  AppOpenManager_LifecycleAdapter(AppOpenManager manager) {
    this.manager = manager;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event, boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // With a logger present, onStart runs only if the logger approves the name "onStart" with
      // the constant 1. Without a logger it always runs.
      if (!hasLogger || logger.approveCall("onStart", 1)) {
        manager.onStart();
      }
      return;
    }
  }
}
