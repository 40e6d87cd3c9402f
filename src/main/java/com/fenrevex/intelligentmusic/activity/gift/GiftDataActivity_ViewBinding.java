/*
 * Wires GiftDataActivity's views and clicks. The constructor looks up each field by id under the
 * given root, assigns it to the activity, and routes five clickable views to the activity's
 * onClick; unbind undoes all of it. The one-argument constructor searches the window's decor view,
 * so the layout must already be set. Clickable views are also kept in this object's own fields, so
 * unbind can still detach their listeners after the activity's references are cleared.
 */
package com.fenrevex.intelligentmusic.activity.gift;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.photoview.ResizableImageView;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class GiftDataActivity_ViewBinding implements Unbinder {
  private GiftDataActivity target;

  private View ivGiftAgreementView;
  private View tvXieYiTipView;
  private View btnGiftSubmitView;
  private View rlGiftDataCountryView;
  private View nrlGiftDataCountryView;

  public GiftDataActivity_ViewBinding(GiftDataActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public GiftDataActivity_ViewBinding(final GiftDataActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing or the view is not of the stated class,
    // and the message names the field, so a layout mismatch surfaces at bind time.
    target.topView = Utils.findRequiredViewAsType(source, R.id.topView, "field 'topView'", TopView.class);
    target.tvGiftDataName = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_name, "field 'tvGiftDataName'", EditText.class);
    target.tvGiftDataZingId = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_zing_id, "field 'tvGiftDataZingId'", EditText.class);
    target.tvGiftDataGiftCode = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_gift_code, "field 'tvGiftDataGiftCode'", EditText.class);
    target.tvGiftDataCountry = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_country, "field 'tvGiftDataCountry'", TextView.class);
    target.tvGiftDataPostcode = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_postcode, "field 'tvGiftDataPostcode'", EditText.class);
    target.tvGiftDataAdds = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_adds, "field 'tvGiftDataAdds'", EditText.class);
    // A clickable view is looked up once and then cast, so the same lookup serves both the field
    // and the listener; the description names both for the error message.
    view = Utils.findRequiredView(source, R.id.iv_gift_agreement, "field 'ivGiftAgreement' and method 'onClick'");
    target.ivGiftAgreement = Utils.castView(view, R.id.iv_gift_agreement, "field 'ivGiftAgreement'", ImageView.class);
    ivGiftAgreementView = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread has
    // finished handling the previous one, which guards submit against a quick double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_xie_yi_tip, "field 'tvXieYiTip' and method 'onClick'");
    target.tvXieYiTip = Utils.castView(view, R.id.tv_xie_yi_tip, "field 'tvXieYiTip'", TextView.class);
    tvXieYiTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_gift_submit, "field 'btnGiftSubmit' and method 'onClick'");
    target.btnGiftSubmit = Utils.castView(view, R.id.btn_gift_submit, "field 'btnGiftSubmit'", Button.class);
    btnGiftSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.ivGiftImage = Utils.findRequiredViewAsType(source, R.id.iv_gift_image, "field 'ivGiftImage'", ResizableImageView.class);
    view = Utils.findRequiredView(source, R.id.rl_gift_data_country, "field 'rlGiftDataCountry' and method 'onClick'");
    target.rlGiftDataCountry = Utils.castView(view, R.id.rl_gift_data_country, "field 'rlGiftDataCountry'", RelativeLayout.class);
    rlGiftDataCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tvGiftFullName = Utils.findRequiredViewAsType(source, R.id.tv_gift_full_name, "field 'tvGiftFullName'", EditText.class);
    target.tvGiftDataWalletAddress = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_wallet_address, "field 'tvGiftDataWalletAddress'", EditText.class);
    target.tvGiftDataGiftEmail = Utils.findRequiredViewAsType(source, R.id.tv_gift_data_gift_email, "field 'tvGiftDataGiftEmail'", EditText.class);
    target.ntvGiftDataCountry = Utils.findRequiredViewAsType(source, R.id.ntv_gift_data_country, "field 'ntvGiftDataCountry'", TextView.class);
    target.rlGiftImage = Utils.findRequiredViewAsType(source, R.id.rl_gift_image, "field 'rlGiftImage'", RelativeLayout.class);
    // This row has no field in the activity; it is bound only for its click, which onClick handles
    // the same way as rl_gift_data_country.
    view = Utils.findRequiredView(source, R.id.nrl_gift_data_country, "method 'onClick'");
    nrlGiftDataCountryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    GiftDataActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the activity's fields lets the views be released even if the activity object
    // outlives its layout.
    target.topView = null;
    target.tvGiftDataName = null;
    target.tvGiftDataZingId = null;
    target.tvGiftDataGiftCode = null;
    target.tvGiftDataCountry = null;
    target.tvGiftDataPostcode = null;
    target.tvGiftDataAdds = null;
    target.ivGiftAgreement = null;
    target.tvXieYiTip = null;
    target.btnGiftSubmit = null;
    target.ivGiftImage = null;
    target.rlGiftDataCountry = null;
    target.tvGiftFullName = null;
    target.tvGiftDataWalletAddress = null;
    target.tvGiftDataGiftEmail = null;
    target.ntvGiftDataCountry = null;
    target.rlGiftImage = null;

    // Removing the listeners drops the views' references to the activity through the click
    // callbacks.
    ivGiftAgreementView.setOnClickListener(null);
    ivGiftAgreementView = null;
    tvXieYiTipView.setOnClickListener(null);
    tvXieYiTipView = null;
    btnGiftSubmitView.setOnClickListener(null);
    btnGiftSubmitView = null;
    rlGiftDataCountryView.setOnClickListener(null);
    rlGiftDataCountryView = null;
    nrlGiftDataCountryView.setOnClickListener(null);
    nrlGiftDataCountryView = null;
  }
}
