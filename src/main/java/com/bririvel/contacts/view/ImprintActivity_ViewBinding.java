/*
 * Binds ImprintActivity's webView and textViewVersion fields to views by id, and clears them
 * again. The one-argument constructor searches the activity window's decor view. Lookups throw
 * when a view is missing or of another type, so the layout must already be set. unbind may run
 * once: it nulls both fields, and a second call throws IllegalStateException.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class ImprintActivity_ViewBinding implements Unbinder {
  private ImprintActivity target;

  @UiThread
  public ImprintActivity_ViewBinding(ImprintActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImprintActivity_ViewBinding(ImprintActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.webView, "field 'webView'", WebView.class);
    target.textViewVersion = Utils.findRequiredViewAsType(source, R.id.textViewVersion, "field 'textViewVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Taken into a local before target is cleared, so the fields can still be nulled afterwards.
    ImprintActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
    target.textViewVersion = null;
  }
}
