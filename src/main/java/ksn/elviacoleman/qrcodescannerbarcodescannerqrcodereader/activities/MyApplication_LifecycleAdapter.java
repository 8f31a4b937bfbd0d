/*
 * Forwards process lifecycle events to MyApplication. Only ON_START reaches onMoveToForeground and
 * every other event is ignored. Calls made for ON_ANY observers return at once.
 */
package ksn.elviacoleman.qrcodescannerbarcodescannerqrcodereader.activities;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

/**
 * Adapter for an observer that uses explicit call to the generated adapter methods from the
 * lifecycle owner.
 */
public class MyApplication_LifecycleAdapter implements GeneratedAdapter {
  final MyApplication application;

  MyApplication_LifecycleAdapter(MyApplication application) {
    this.application = application;
  }

  @Override
  public void callMethods(LifecycleOwner owner, Lifecycle.Event event,
      boolean onAny, MethodCallsLogger logger) {
    boolean hasLogger = logger != null;
    if (onAny) {
      return;
    }
    if (event == Lifecycle.Event.ON_START) {
      // When a logger is given, the call happens only if the logger approves it, which keeps
      // onMoveToForeground from running twice for one event.
      if (!hasLogger || logger.approveCall("onMoveToForeground", 1)) {
        application.onMoveToForeground();
      }
      return;
    }
  }
}
