/*
 * Binds five views of a SelectContactsActivity into its fields and clears them again. The
 * one-argument constructor searches under the window's decor view, and the two-argument one
 * searches under any root view it is given. unbind may run only once, because a second call finds
 * target null and throws.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class SelectContactsActivity_ViewBinding implements Unbinder {
  private SelectContactsActivity target;

  @UiThread
  public SelectContactsActivity_ViewBinding(SelectContactsActivity target) {
    // This searches the whole window, so the activity's content view must already be set when this
    // runs, or the required lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SelectContactsActivity_ViewBinding(SelectContactsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another class. The quoted text names
    // the field in that error.
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", ListView.class);
    target.filterTableLayout = Utils.findRequiredViewAsType(source, R.id.filterTableLayout, "field 'filterTableLayout'", TableLayout.class);
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.textViewHeadlineGroup = Utils.findRequiredViewAsType(source, R.id.textViewHeadlineGroup, "field 'textViewHeadlineGroup'", TextView.class);
    target.textViewGroups = Utils.findRequiredViewAsType(source, R.id.textViewGroups, "field 'textViewGroups'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectContactsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields is what makes a repeated unbind fail at the check above.
    this.target = null;

    target.tableLayout = null;
    target.filterTableLayout = null;
    target.bottomButton = null;
    target.textViewHeadlineGroup = null;
    target.textViewGroups = null;
  }
}
