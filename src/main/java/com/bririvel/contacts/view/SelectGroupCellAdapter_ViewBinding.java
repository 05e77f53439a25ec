/*
 * Copies the five views of a freshly inflated row into a SelectGroupCellAdapter, and can null them
 * again. The adapter's getView reaches this through ButterKnife.bind for each row, so the fields
 * point at the latest row.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class SelectGroupCellAdapter_ViewBinding implements Unbinder {
  private SelectGroupCellAdapter target;

  @UiThread
  public SelectGroupCellAdapter_ViewBinding(SelectGroupCellAdapter target, View source) {
    this.target = target;

    // Each id must exist in the row layout with the stated class, or this throws.
    target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix, "field 'prefix'", TextView.class);
    target.familyName = Utils.findRequiredViewAsType(source, R.id.familyName, "field 'familyName'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", TextView.class);
    target.suffix = Utils.findRequiredViewAsType(source, R.id.suffix, "field 'suffix'", TextView.class);
    target.checkmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'checkmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGroupCellAdapter target = this.target;
    // Unbinding twice throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefix = null;
    target.familyName = null;
    target.firstName = null;
    target.suffix = null;
    target.checkmark = null;
  }
}
