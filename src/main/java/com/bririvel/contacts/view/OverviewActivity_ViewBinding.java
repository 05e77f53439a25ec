/*
 * Fills the widget fields of an OverviewActivity from its view tree and clears them again. The
 * one-argument constructor searches the whole window and hands off to the two-argument
 * constructor, which looks up each id and casts the view to the field's widget type. unbind sets
 * every bound field back to null and can run only once per binding.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

public class OverviewActivity_ViewBinding implements Unbinder {
  private OverviewActivity target;

  @UiThread
  public OverviewActivity_ViewBinding(OverviewActivity target) {
    // The decor view is the root of the whole window, so any id in the activity's content view can
    // be found from it; setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OverviewActivity_ViewBinding(OverviewActivity target, View source) {
    this.target = target;

    // Each lookup throws, naming the field, when the id is missing under source or the view has
    // another type, so a layout that drops one of these ids fails at binding time instead of
    // leaving a null field.
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.tableLayout = Utils.findRequiredViewAsType(source, R.id.tableLayout, "field 'tableLayout'", TableLayout.class);
    target.contactsRight = Utils.findRequiredViewAsType(source, R.id.contactsRight, "field 'contactsRight'", TextView.class);
    // The id switch1 is stored in the field deleteSwitch, and the error text uses the field name.
    target.deleteSwitch = Utils.findRequiredViewAsType(source, R.id.switch1, "field 'deleteSwitch'", Switch.class);
    target.oneNumber = Utils.findRequiredViewAsType(source, R.id.oneNumber, "field 'oneNumber'", RadioButton.class);
    target.allNumbers = Utils.findRequiredViewAsType(source, R.id.allNumbers, "field 'allNumbers'", RadioButton.class);
    target.transferStatus = Utils.findRequiredViewAsType(source, R.id.transferStatus, "field 'transferStatus'", RelativeLayout.class);
    target.textViewStatus = Utils.findRequiredViewAsType(source, R.id.textViewStatus, "field 'textViewStatus'", TextView.class);
    target.textViewHandset = Utils.findRequiredViewAsType(source, R.id.textViewHandset, "field 'textViewHandset'", TextView.class);
    target.switchProductInfo = Utils.findRequiredViewAsType(source, R.id.switchProductInfo, "field 'switchProductInfo'", Switch.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OverviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind hit the check above.
    this.target = null;

    target.bottomButton = null;
    target.tableLayout = null;
    target.contactsRight = null;
    target.deleteSwitch = null;
    target.oneNumber = null;
    target.allNumbers = null;
    target.transferStatus = null;
    target.textViewStatus = null;
    target.textViewHandset = null;
    target.switchProductInfo = null;
  }
}
