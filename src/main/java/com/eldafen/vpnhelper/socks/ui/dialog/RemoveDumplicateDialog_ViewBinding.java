/*
 * Looks up the four menu items in the dialog's view and fills its three TextView fields. It routes
 * clicks on the three choices to onViewClicked and clicks on the cancel item to onCancelClick.
 * unbind clears the fields and removes every listener set here.
 */
package com.eldafen.vpnhelper.socks.ui.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.eldafen.vpnhelper.R;

public class RemoveDumplicateDialog_ViewBinding implements Unbinder {
  private RemoveDumplicateDialog target;

  /**
   * Each item's view is also kept here, because unbind still needs it to remove the listener after
   * the dialog's field has been set to null.
   */
  private View menuNotRemoveView;

  private View menuRemove24hView;

  private View menuRemove365dView;

  private View menuCancelView;

  @UiThread
  public RemoveDumplicateDialog_ViewBinding(final RemoveDumplicateDialog target, View source) {
    this.target = target;

    View view;
    // Looked up once as a plain View and then cast for the field, so the field and the listener
    // use the same view. The lookup throws if the id is missing, and castView throws if the view
    // is not a TextView.
    view = Utils.findRequiredView(source, R.id.menu_not_remove, "field 'menuNotRemove' and method 'onViewClicked'");
    target.menuNotRemove = Utils.castView(view, R.id.menu_not_remove, "field 'menuNotRemove'", TextView.class);
    menuNotRemoveView = view;
    // ButterKnife's DebouncingOnClickListener ignores further clicks until a re-enable posted to
    // the main thread has run, so a quick double tap calls onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_remove_24h, "field 'menuRemove24h' and method 'onViewClicked'");
    target.menuRemove24h = Utils.castView(view, R.id.menu_remove_24h, "field 'menuRemove24h'", TextView.class);
    menuRemove24hView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.menu_remove_365d, "field 'menuRemove365d' and method 'onViewClicked'");
    target.menuRemove365d = Utils.castView(view, R.id.menu_remove_365d, "field 'menuRemove365d'", TextView.class);
    menuRemove365dView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The cancel item gets only a listener and no field.
    view = Utils.findRequiredView(source, R.id.menu_cancel, "method 'onCancelClick'");
    menuCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCancelClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoveDumplicateDialog target = this.target;
    // A second unbind throws, since target is set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.menuNotRemove = null;
    target.menuRemove24h = null;
    target.menuRemove365d = null;

    // Removing the listeners stops the views from holding the anonymous listeners, which capture
    // the dialog as target.
    menuNotRemoveView.setOnClickListener(null);
    menuNotRemoveView = null;
    menuRemove24hView.setOnClickListener(null);
    menuRemove24hView = null;
    menuRemove365dView.setOnClickListener(null);
    menuRemove365dView = null;
    menuCancelView.setOnClickListener(null);
    menuCancelView = null;
  }
}
