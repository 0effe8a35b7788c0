/*
 * Binds five views of My8Activity by id into its fields, with findRequiredViewAsType failing at
 * bind time if a view is missing or has the wrong type. unbind clears the same fields and throws
 * if called a second time.
 */
package com.torrilin.my8.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.my8.R;

public class My8Activity_ViewBinding implements Unbinder {
  private My8Activity target;

  public My8Activity_ViewBinding(My8Activity target) {
    // With no root given, views are looked up from the window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  public My8Activity_ViewBinding(My8Activity target, View source) {
    this.target = target;

    target.mMainLayout = Utils.findRequiredViewAsType(source, R.id.main_layout, "field 'mMainLayout'", RelativeLayout.class);
    target.mBtnLayout = Utils.findRequiredViewAsType(source, R.id.btn_content_layout, "field 'mBtnLayout'", LinearLayout.class);
    target.mAdminBtn = Utils.findRequiredViewAsType(source, R.id.admin_btn, "field 'mAdminBtn'", ImageView.class);
    target.mBlackLayout = Utils.findRequiredViewAsType(source, R.id.black_layout, "field 'mBlackLayout'", RelativeLayout.class);
    target.mPro8DescLayout = Utils.findRequiredViewAsType(source, R.id.pro8_desc, "field 'mPro8DescLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    My8Activity target = this.target;
    // target is nulled on the first call, so a second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMainLayout = null;
    target.mBtnLayout = null;
    target.mAdminBtn = null;
    target.mBlackLayout = null;
    target.mPro8DescLayout = null;
  }
}
