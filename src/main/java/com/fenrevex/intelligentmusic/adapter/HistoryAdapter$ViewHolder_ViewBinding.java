/*
 * Binds the fields of a history-list view holder to the views inside one inflated item, and clears
 * them again. The constructor finds each id under the source view and stores the view in the
 * holder's package-visible field. unbind later sets the same fields to null. It can run once per
 * binding, because a second call finds target already null and throws.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;

public class HistoryAdapter$ViewHolder_ViewBinding implements Unbinder {
  private HistoryAdapter.ViewHolder target;

  public HistoryAdapter$ViewHolder_ViewBinding(HistoryAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing from the item layout, and the typed lookups
    // also throw if the view is not of the given class. The quoted field name only labels that
    // error message.
    target.timeTitle = Utils.findRequiredViewAsType(source, R.id.time_title, "field 'timeTitle'", LinearLayout.class);
    target.imgHistory = Utils.findRequiredViewAsType(source, R.id.img_history, "field 'imgHistory'", ImageView.class);
    target.thumbBackground = Utils.findRequiredViewAsType(source, R.id.thumb_background, "field 'thumbBackground'", ImageView.class);
    target.txtDuration = Utils.findRequiredViewAsType(source, R.id.txt_duration, "field 'txtDuration'", TextView.class);
    target.txtMessage = Utils.findRequiredViewAsType(source, R.id.txt_message, "field 'txtMessage'", TextView.class);
    target.txtAuthor = Utils.findRequiredViewAsType(source, R.id.txt_author, "field 'txtAuthor'", TextView.class);
    target.txtBroadcast = Utils.findRequiredViewAsType(source, R.id.txt_broadcast, "field 'txtBroadcast'", TextView.class);
    target.txtDay = Utils.findRequiredViewAsType(source, R.id.txt_day, "field 'txtDay'", TextView.class);
    // delete is looked up without a class check, so any view type carrying this id is accepted.
    target.delete = Utils.findRequiredView(source, R.id.delete, "field 'delete'");
  }

  @Override
  public void unbind() {
    HistoryAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before nulling the fields makes any later unbind fail at the check above.
    this.target = null;

    target.timeTitle = null;
    target.imgHistory = null;
    target.thumbBackground = null;
    target.txtDuration = null;
    target.txtMessage = null;
    target.txtAuthor = null;
    target.txtBroadcast = null;
    target.txtDay = null;
    target.delete = null;
  }
}
