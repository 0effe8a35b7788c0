/*
 * Fills the view fields of PrStartActivity from its inflated layout by resource id, and clears
 * them again on unbind. Each lookup fails at once with an exception naming the quoted field when
 * the view is missing or has another type. A layout change that drops or retypes a view therefore
 * shows up when the screen opens, rather than later as a null field.
 */
package com.torrilin.my8.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.my8.R;

import org.song.videoplayer.DemoQSVideoView;

public class PrStartActivity_ViewBinding implements Unbinder {
  private PrStartActivity target;

  /**
   * Looks up views in the whole window through the decor view, so the layout must already be set,
   * as onCreate does before binding.
   */
  public PrStartActivity_ViewBinding(PrStartActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * Only the views listed here are bound; the GO button is built in code, and mGoBtn is not part
   * of the binding.
   */
  public PrStartActivity_ViewBinding(PrStartActivity target, View source) {
    this.target = target;

    target.mQsVideoView = Utils.findRequiredViewAsType(source, R.id.qs_video_view, "field 'mQsVideoView'", DemoQSVideoView.class);
    target.mTitleTx = Utils.findRequiredViewAsType(source, R.id.title_tx, "field 'mTitleTx'", TextView.class);
    target.mTimeTx = Utils.findRequiredViewAsType(source, R.id.time_tx, "field 'mTimeTx'", TextView.class);
    target.mRightBottomLayout = Utils.findRequiredViewAsType(source, R.id.right_bottom_layout, "field 'mRightBottomLayout'", RelativeLayout.class);
    target.mRemainTimeTx = Utils.findRequiredViewAsType(source, R.id.remainTime_tx, "field 'mRemainTimeTx'", TextView.class);
    target.mProgressImg = Utils.findRequiredViewAsType(source, R.id.progress_img, "field 'mProgressImg'", ImageView.class);
    target.mHeartBtn = Utils.findRequiredViewAsType(source, R.id.heart_btn, "field 'mHeartBtn'", LinearLayout.class);
    target.mHeartTx = Utils.findRequiredViewAsType(source, R.id.heart_tx, "field 'mHeartTx'", TextView.class);
    target.mUbdLevelLayout = Utils.findRequiredViewAsType(source, R.id.ubd_level, "field 'mUbdLevelLayout'", LinearLayout.class);
    target.mHighImg = Utils.findRequiredViewAsType(source, R.id.high_btn_pre, "field 'mHighImg'", ImageView.class);
    target.mMediumImg = Utils.findRequiredViewAsType(source, R.id.medium_btn_pre, "field 'mMediumImg'", ImageView.class);
    target.mLowImg = Utils.findRequiredViewAsType(source, R.id.low_btn_pre, "field 'mLowImg'", ImageView.class);
    target.mHighBtn = Utils.findRequiredViewAsType(source, R.id.high_btn, "field 'mHighBtn'", RelativeLayout.class);
    target.mMediumBtn = Utils.findRequiredViewAsType(source, R.id.medium_btn, "field 'mMediumBtn'", RelativeLayout.class);
    target.mLowBtn = Utils.findRequiredViewAsType(source, R.id.low_btn, "field 'mLowBtn'", RelativeLayout.class);
    target.mTipLayout = Utils.findRequiredViewAsType(source, R.id.tip_layout, "field 'mTipLayout'", LinearLayout.class);
    target.mTipClose = Utils.findRequiredViewAsType(source, R.id.close_tip_btn, "field 'mTipClose'", Button.class);
  }

  @Override
  public void unbind() {
    PrStartActivity target = this.target;
    // A second unbind throws instead of clearing the fields twice; target is cleared before the
    // fields, so this instance no longer holds the activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mQsVideoView = null;
    target.mTitleTx = null;
    target.mTimeTx = null;
    target.mRightBottomLayout = null;
    target.mRemainTimeTx = null;
    target.mProgressImg = null;
    target.mHeartBtn = null;
    target.mHeartTx = null;
    target.mUbdLevelLayout = null;
    target.mHighImg = null;
    target.mMediumImg = null;
    target.mLowImg = null;
    target.mHighBtn = null;
    target.mMediumBtn = null;
    target.mLowBtn = null;
    target.mTipLayout = null;
    target.mTipClose = null;
  }
}
