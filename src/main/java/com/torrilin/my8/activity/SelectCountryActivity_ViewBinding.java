/*
 * Connects SelectCountryActivity to its layout. It stores the bottom layout in the activity's
 * field and gives each of the twelve country buttons a click listener that forwards to
 * onViewClicked. The constructor does all of the lookup and wiring in one pass and keeps each
 * button view in a field, so unbind can later detach exactly those listeners. unbind clears the
 * activity field, the listeners and the stored views, and a second call throws
 * IllegalStateException.
 */
package com.torrilin.my8.activity;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.torrilin.my8.R;

public class SelectCountryActivity_ViewBinding implements Unbinder {
  /**
   * A null value marks the bindings as cleared, and unbind checks this before doing anything else.
   */
  private SelectCountryActivity target;

  /**
   * The button references are kept only so that unbind can remove their listeners and drop the
   * views.
   */
  private View usBtnView;
  private View deBtnView;
  private View esBtnView;
  private View frBtnView;
  private View itBtnView;
  private View jpBtnView;
  private View nlBtnView;
  private View ptBtnView;
  private View ruBtnView;
  private View cnBtnView;
  private View czBtnView;
  private View seBtnView;

  /**
   * Uses the window's decor view as the search root, so it only finds the buttons once
   * setContentView has run.
   */
  public SelectCountryActivity_ViewBinding(SelectCountryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SelectCountryActivity_ViewBinding(final SelectCountryActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view is not a RelativeLayout. The description string
    // names the field in that error.
    target.mBottomLayout = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomLayout'", RelativeLayout.class);
    // If the button is missing, the error message names the method that needed it rather than a
    // field.
    view = Utils.findRequiredView(source, R.id.us_btn, "method 'onViewClicked'");
    usBtnView = view;
    // The debouncing listener ignores a click that arrives while an earlier one is still being
    // handled. This stops a quick double tap from running saveCountry twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Passes the clicked view itself, because onViewClicked chooses the country by switching
        // on that view's id.
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.de_btn, "method 'onViewClicked'");
    deBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.es_btn, "method 'onViewClicked'");
    esBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.fr_btn, "method 'onViewClicked'");
    frBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.it_btn, "method 'onViewClicked'");
    itBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.jp_btn, "method 'onViewClicked'");
    jpBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.nl_btn, "method 'onViewClicked'");
    nlBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.pt_btn, "method 'onViewClicked'");
    ptBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.ru_btn, "method 'onViewClicked'");
    ruBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cn_btn, "method 'onViewClicked'");
    cnBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.cz_btn, "method 'onViewClicked'");
    czBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // The last of the twelve buttons, wired the same way as the others.
    view = Utils.findRequiredView(source, R.id.se_btn, "method 'onViewClicked'");
    seBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  public void unbind() {
    // The field is copied to a local and nulled first, so any later call sees null and throws.
    SelectCountryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this, the activity's initView would fail on mBottomLayout, so unbind must only run
    // once the activity no longer needs it.
    target.mBottomLayout = null;

    // Each listener holds the activity as target, so removing the listeners releases that
    // reference from the button views.
    usBtnView.setOnClickListener(null);
    usBtnView = null;
    deBtnView.setOnClickListener(null);
    deBtnView = null;
    esBtnView.setOnClickListener(null);
    esBtnView = null;
    frBtnView.setOnClickListener(null);
    frBtnView = null;
    itBtnView.setOnClickListener(null);
    itBtnView = null;
    jpBtnView.setOnClickListener(null);
    jpBtnView = null;
    nlBtnView.setOnClickListener(null);
    nlBtnView = null;
    ptBtnView.setOnClickListener(null);
    ptBtnView = null;
    ruBtnView.setOnClickListener(null);
    ruBtnView = null;
    cnBtnView.setOnClickListener(null);
    cnBtnView = null;
    czBtnView.setOnClickListener(null);
    czBtnView = null;
    seBtnView.setOnClickListener(null);
    seBtnView = null;
  }
}
