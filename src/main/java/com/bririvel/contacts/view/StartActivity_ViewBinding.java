/*
 * Fills StartActivity's four bound view fields by looking each one up by id in a view tree, and
 * sets them back to null on unbind. The one-argument constructor uses the window's decor view as
 * that tree. Each lookup requires the view to exist and to have the stated type.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class StartActivity_ViewBinding implements Unbinder {
  private StartActivity target;

  @UiThread
  public StartActivity_ViewBinding(StartActivity target) {
    // The decor view only holds the layout after setContentView, so binding must follow it, as
    // onCreate does.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StartActivity_ViewBinding(StartActivity target, View source) {
    this.target = target;

    // The quoted field name goes into the error raised when the view is missing or of another
    // type.
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.wifi = Utils.findRequiredViewAsType(source, R.id.wifi, "field 'wifi'", ImageView.class);
    target.textViewConnected = Utils.findRequiredViewAsType(source, R.id.textViewConnected, "field 'textViewConnected'", TextView.class);
    target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loadingScreen, "field 'loadingScreen'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StartActivity target = this.target;
    // Clearing target first makes a second unbind throw here instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomButton = null;
    target.wifi = null;
    target.textViewConnected = null;
    target.loadingScreen = null;
  }
}
