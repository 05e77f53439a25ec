/*
 * Looks up TransferCompleteActivity's button and image once, at construction, and stores them in
 * the activity's own fields. The activity then uses those fields until unbind clears them together
 * with this object's reference to it.
 */
package com.bririvel.contacts.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.bririvel.contacts.R;

/**
 * Binds TransferCompleteActivity's button and image by id; unbind sets them back to null.
 */
public class TransferCompleteActivity_ViewBinding implements Unbinder {
  private TransferCompleteActivity target;

  @UiThread
  public TransferCompleteActivity_ViewBinding(TransferCompleteActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // view must already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public TransferCompleteActivity_ViewBinding(TransferCompleteActivity target, View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType fails at once if the id is missing or the view has
    // another type, rather than leaving a null field.
    target.bottomButton = Utils.findRequiredViewAsType(source, R.id.bottomButton, "field 'bottomButton'", Button.class);
    target.imageView = Utils.findRequiredViewAsType(source, R.id.imageView, "field 'imageView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TransferCompleteActivity target = this.target;
    // The target is cleared before the fields, so a second unbind finds null here and throws
    // instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bottomButton = null;
    target.imageView = null;
  }
}
