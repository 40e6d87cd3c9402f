/*
 * Supplies the ButterKnife view binding for SelectMusicFirstAdapter's row holder. The constructor
 * finds each row view by its resource id in the inflated row and stores it in the holder's
 * matching field. unbind() later clears those fields and the stored target, so the pair must run
 * in that order and only once.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;

public class SelectMusicFirstAdapter$ViewHolder_ViewBinding implements Unbinder {
  private SelectMusicFirstAdapter.ViewHolder target;

  /**
   * Each lookup fails at construction when the id is missing from the row or the view has a
   * different type, so the layout and the holder's field types must stay in step.
   */
  public SelectMusicFirstAdapter$ViewHolder_ViewBinding(SelectMusicFirstAdapter.ViewHolder target,
      View source) {
    this.target = target;

    target.rlPlayMusic = Utils.findRequiredViewAsType(source, R.id.rl_play_music, "field 'rlPlayMusic'", RelativeLayout.class);
    target.ivCollection = Utils.findRequiredViewAsType(source, R.id.iv_collection, "field 'ivCollection'", ImageView.class);
    target.ivSoundNote = Utils.findRequiredViewAsType(source, R.id.iv_sound_note, "field 'ivSoundNote'", ImageView.class);
    target.tvMusicName = Utils.findRequiredViewAsType(source, R.id.tv_music_name, "field 'tvMusicName'", TextView.class);
    target.childFirstType = Utils.findRequiredViewAsType(source, R.id.child_first_type, "field 'childFirstType'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvMusicDuration = Utils.findRequiredViewAsType(source, R.id.tv_music_duration, "field 'tvMusicDuration'", TextView.class);
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
  }

  @Override
  public void unbind() {
    // The target is read into a local and the field is nulled before the views are cleared, so a
    // second unbind() finds null and throws instead of silently passing.
    SelectMusicFirstAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rlPlayMusic = null;
    target.ivCollection = null;
    target.ivSoundNote = null;
    target.tvMusicName = null;
    target.childFirstType = null;
    target.tvName = null;
    target.tvMusicDuration = null;
    target.ivImage = null;
  }
}
