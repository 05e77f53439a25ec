/*
 * Binds the table, the name and address text views and the bottom button of a
 * SelectHandsetsActivity, and clears them on unbind. The one-argument constructor searches the
 * window's decor view, so setContentView must come first, as onCreate does.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class SelectHandsetsActivity_ViewBinding implements Unbinder {
  private SelectHandsetsActivity target;

  @UiThread
  public SelectHandsetsActivity_ViewBinding(SelectHandsetsActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectHandsetsActivity_ViewBinding(SelectHandsetsActivity target, View source) {
    this.target = target;

    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableLayout.class);
    // The field names differ from the ids here: the name id fills nameTextView and the ip id fills
    // ipTextView. The quoted text names the field in any lookup error.
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.ipTextView = Utils.findRequiredViewAsType(source, R.id.ip, "field 'ipTextView'", TextView.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectHandsetsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target first makes any later unbind throw.
    this.target = null;

    target.tableLayout = null;
    target.nameTextView = null;
    target.ipTextView = null;
    target.bottomButton = null;
  }
}
