/*
 * Wires ManualAgingActivity's ten bound views to their ids in the given view tree: the home text,
 * two time labels, two go buttons, three count labels, and the frequency and amplitude labels. The
 * one-argument constructor uses the activity window's decor view as the source, so the layout must
 * already be set when it runs. Each lookup throws when an id is absent or belongs to a view of
 * another type. unbind clears the target reference before nulling the fields, so a second call
 * throws IllegalStateException.
 */
package com.torrilin.my8.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torrilin.my8.R;

public class ManualAgingActivity_ViewBinding implements Unbinder {
  private ManualAgingActivity target;

  public ManualAgingActivity_ViewBinding(ManualAgingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public ManualAgingActivity_ViewBinding(ManualAgingActivity target, View source) {
    this.target = target;

    target.mHome = Utils.findRequiredViewAsType(source, R.id.home_tx, "field 'mHome'", TextView.class);
    target.mDjTime = Utils.findRequiredViewAsType(source, R.id.time_dj, "field 'mDjTime'", TextView.class);
    target.mMbTime = Utils.findRequiredViewAsType(source, R.id.time_mb, "field 'mMbTime'", TextView.class);
    target.mDjGo = Utils.findRequiredViewAsType(source, R.id.dj_go, "field 'mDjGo'", Button.class);
    target.mMbGo = Utils.findRequiredViewAsType(source, R.id.mb_go, "field 'mMbGo'", Button.class);
    target.mHighNum = Utils.findRequiredViewAsType(source, R.id.high_num, "field 'mHighNum'", TextView.class);
    target.mMediumNum = Utils.findRequiredViewAsType(source, R.id.medium_num, "field 'mMediumNum'", TextView.class);
    target.mLowNum = Utils.findRequiredViewAsType(source, R.id.low_num, "field 'mLowNum'", TextView.class);
    target.mFrequencyTx = Utils.findRequiredViewAsType(source, R.id.frq_tx, "field 'mFrequencyTx'", TextView.class);
    target.mAmplitudeTx = Utils.findRequiredViewAsType(source, R.id.amp_tx, "field 'mAmplitudeTx'", TextView.class);
  }

  @Override
  public void unbind() {
    ManualAgingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mHome = null;
    target.mDjTime = null;
    target.mMbTime = null;
    target.mDjGo = null;
    target.mMbGo = null;
    target.mHighNum = null;
    target.mMediumNum = null;
    target.mLowNum = null;
    target.mFrequencyTx = null;
    target.mAmplitudeTx = null;
  }
}
