/*
 * Binds a ProductSkuDialog's view fields to views found by ID, and clears them again. The
 * constructor searches a root view for each of eleven IDs. It fails if any ID is missing or has
 * the wrong type, and keeps the dialog as its target. unbind nulls every field and drops the
 * target, so each binding can be unbound once.
 */
package com.evvivik.findwood.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.evvivik.findwood.R;
import com.evvivik.findwood.widget.CountPicker;

public class ProductSkuDialog_ViewBinding implements Unbinder {
  private ProductSkuDialog target;

  /**
   * Searches from the dialog window's decor view, so the dialog's content must already be set or
   * the lookups fail.
   */
  public ProductSkuDialog_ViewBinding(ProductSkuDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  public ProductSkuDialog_ViewBinding(ProductSkuDialog target, View source) {
    this.target = target;

    // Each lookup throws if the ID is absent or the view is not of the given class; the quoted
    // field name appears in that error.
    target.ibSkuClose = Utils.findRequiredViewAsType(source, R.id.ib_sku_close, "field 'ibSkuClose'", ImageView.class);
    target.tvSkuInfo = Utils.findRequiredViewAsType(source, R.id.tv_sku_info, "field 'tvSkuInfo'", TextView.class);
    target.tvSkuSellingPrice = Utils.findRequiredViewAsType(source, R.id.tv_sku_selling_price, "field 'tvSkuSellingPrice'", TextView.class);
    target.qi = Utils.findRequiredViewAsType(source, R.id.qi, "field 'qi'", TextView.class);
    // These IDs drop the field's tv prefix; binding goes by ID, not by field name.
    target.tvAddcar = Utils.findRequiredViewAsType(source, R.id.addcar, "field 'tvAddcar'", TextView.class);
    target.tvBuyer = Utils.findRequiredViewAsType(source, R.id.buyer, "field 'tvBuyer'", TextView.class);
    target.tvupdata = Utils.findRequiredViewAsType(source, R.id.updata, "field 'tvupdata'", TextView.class);
    target.scrollSkuList = Utils.findRequiredViewAsType(source, R.id.scroll_sku_list, "field 'scrollSkuList'", SkuSelectScrollView.class);
    target.ivSkuLogo = Utils.findRequiredViewAsType(source, R.id.iv_sku_logo, "field 'ivSkuLogo'", ImageView.class);
    target.num_picker = Utils.findRequiredViewAsType(source, R.id.num_picker, "field 'num_picker'", CountPicker.class);
    target.layout = Utils.findRequiredViewAsType(source, R.id.layout, "field 'layout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ProductSkuDialog target = this.target;
    // A second unbind finds the target null and throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After this the dialog holds no references to its views, so code that touches these fields
    // must not run after unbinding.
    target.ibSkuClose = null;
    target.tvSkuInfo = null;
    target.tvSkuSellingPrice = null;
    target.qi = null;
    target.tvAddcar = null;
    target.tvBuyer = null;
    target.tvupdata = null;
    target.scrollSkuList = null;
    target.ivSkuLogo = null;
    target.num_picker = null;
    target.layout = null;
  }
}
