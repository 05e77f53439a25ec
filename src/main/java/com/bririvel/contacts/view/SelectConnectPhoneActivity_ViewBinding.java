/*
 * Assigns the table, bottom button and loading screen of a SelectConnectPhoneActivity from its
 * window or from a given root view, and clears them in unbind. A missing id or wrong widget type
 * makes the constructor throw. A second unbind throws as well.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class SelectConnectPhoneActivity_ViewBinding implements Unbinder {
  private SelectConnectPhoneActivity target;

  @UiThread
  public SelectConnectPhoneActivity_ViewBinding(SelectConnectPhoneActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectConnectPhoneActivity_ViewBinding(SelectConnectPhoneActivity target, View source) {
    this.target = target;

    target.table = Utils.findRequiredViewAsType(source, R.id.table, "field 'table'", TableLayout.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.loadingScreen = Utils.findRequiredViewAsType(source, R.id.loadingScreen, "field 'loadingScreen'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectConnectPhoneActivity target = this.target;
    // target is nulled before the fields are cleared, which is what makes a repeated call fail
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.table = null;
    target.bottomButton = null;
    target.loadingScreen = null;
  }
}
