/*
 * Binds PostVideoActivity's annotated fields to views. The constructor finds each id under a root
 * view and assigns it, cast, to the matching field; unbind clears the fields and the target.
 */
package com.fenrevex.intelligentmusic.activity.video;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

public class PostVideoActivity_ViewBinding implements Unbinder {
  private PostVideoActivity target;

  public PostVideoActivity_ViewBinding(PostVideoActivity target) {
    // With no root given, the activity window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public PostVideoActivity_ViewBinding(PostVideoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or has the wrong type; the message names the field.
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", TopView.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    target.thumb = Utils.findRequiredViewAsType(source, R.id.thumb, "field 'thumb'", ImageView.class);
    target.tvThumb = Utils.findRequiredViewAsType(source, R.id.tv_thumb, "field 'tvThumb'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.tvPublication = Utils.findRequiredViewAsType(source, R.id.tv_publication, "field 'tvPublication'", TextView.class);
    target.rlEditCover = Utils.findRequiredViewAsType(source, R.id.rl_edit_cover, "field 'rlEditCover'", RelativeLayout.class);
    target.tvtopictitle = Utils.findRequiredViewAsType(source, R.id.tv_topic_title, "field 'tvtopictitle'", TextView.class);
  }

  @Override
  public void unbind() {
    PostVideoActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topView = null;
    target.editContent = null;
    target.thumb = null;
    target.tvThumb = null;
    target.recyclerview = null;
    target.tvPublication = null;
    target.rlEditCover = null;
    target.tvtopictitle = null;
  }
}
