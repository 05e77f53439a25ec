/*
 * Fills the five row-view fields of a SelectContactsCellAdapter from one row view, and nulls them
 * on unbind. ButterKnife.bind(this, row) in the adapter's getView reaches this constructor once
 * for each new row.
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

public class SelectContactsCellAdapter_ViewBinding implements Unbinder {
  private SelectContactsCellAdapter target;

  @UiThread
  public SelectContactsCellAdapter_ViewBinding(SelectContactsCellAdapter target, View source) {
    this.target = target;

    // Each new row overwrites the previous values of these fields, so the adapter only ever sees
    // the row bound last.
    target.prefix = Utils.findRequiredViewAsType(source, R.id.prefix, "field 'prefix'", TextView.class);
    target.familyName = Utils.findRequiredViewAsType(source, R.id.familyName, "field 'familyName'", TextView.class);
    target.firstName = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstName'", TextView.class);
    target.suffix = Utils.findRequiredViewAsType(source, R.id.suffix, "field 'suffix'", TextView.class);
    target.checkmark = Utils.findRequiredViewAsType(source, R.id.checkmark, "field 'checkmark'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactsCellAdapter target = this.target;
    // A second unbind on the same binding throws, because the first call has already nulled
    // target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.prefix = null;
    target.familyName = null;
    target.firstName = null;
    target.suffix = null;
    target.checkmark = null;
  }
}
