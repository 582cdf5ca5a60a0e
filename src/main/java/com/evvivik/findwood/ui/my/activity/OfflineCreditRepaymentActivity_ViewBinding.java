/*
 * Connects OfflineCreditRepaymentActivity to its layout. The constructor looks up the price, time
 * and image views, stores them in the activity's fields, and gives the image, submit and time-row
 * views click listeners that forward to onclickBtn. unbind reverses this by nulling those fields
 * and detaching each listener, and it can run only once.
 */
package com.evvivik.findwood.ui.my.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.evvivik.findwood.R;

public class OfflineCreditRepaymentActivity_ViewBinding implements Unbinder {
  private OfflineCreditRepaymentActivity target;

  private View imgBtnView;
  private View submitView;
  private View llPaytiimeView;

  /**
   * Uses the window's decor view as the search root, so the activity's content view must already
   * be set.
   */
  public OfflineCreditRepaymentActivity_ViewBinding(OfflineCreditRepaymentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public OfflineCreditRepaymentActivity_ViewBinding(final OfflineCreditRepaymentActivity target,
      View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is absent from source or the view is not a
    // TextView, naming the field in the message.
    target.price = Utils.findRequiredViewAsType(source, R.id.et_repayment_money, "field 'price'", TextView.class);
    target.tvPayTime = Utils.findRequiredViewAsType(source, R.id.tvPayTime, "field 'tvPayTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.imgBtn, "field 'imgBtn' and method 'onclickBtn'");
    target.imgBtn = Utils.castView(view, R.id.imgBtn, "field 'imgBtn'", ImageView.class);
    imgBtnView = view;
    // The debouncing listener drops further clicks until the current one has been handled, so a
    // quick double tap reaches onclickBtn once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.submit, "method 'onclickBtn'");
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.llPaytiime, "method 'onclickBtn'");
    llPaytiimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onclickBtn(p0);
      }
    });
  }

  @Override
  public void unbind() {
    OfflineCreditRepaymentActivity target = this.target;
    // A second call throws because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.price = null;
    target.tvPayTime = null;
    target.imgBtn = null;

    // The view references are kept so their listeners can be detached, which releases the activity
    // those listeners hold.
    imgBtnView.setOnClickListener(null);
    imgBtnView = null;
    submitView.setOnClickListener(null);
    submitView = null;
    llPaytiimeView.setOnClickListener(null);
    llPaytiimeView = null;
  }
}
