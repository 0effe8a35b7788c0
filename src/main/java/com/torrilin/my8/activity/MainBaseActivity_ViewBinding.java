/*
 * Connects MainBaseActivity's three layout fields to views found by id and clears them again on
 * unbind. The one-argument constructor searches the window's decor view, and
 * findRequiredViewAsType fails when an id is missing or has the wrong type. unbind can succeed
 * once, because it drops the target first and a second call throws IllegalStateException.
 */
package com.torrilin.my8.activity;

import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.my8.R;

public class MainBaseActivity_ViewBinding implements Unbinder {
  private MainBaseActivity target;

  public MainBaseActivity_ViewBinding(MainBaseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainBaseActivity_ViewBinding(MainBaseActivity target, View source) {
    this.target = target;

    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.content_layout, "field 'mContentLayout'", AbsoluteLayout.class);
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    MainBaseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentLayout = null;
    target.mBottomLayout = null;
    target.mMainLayout = null;
  }
}
