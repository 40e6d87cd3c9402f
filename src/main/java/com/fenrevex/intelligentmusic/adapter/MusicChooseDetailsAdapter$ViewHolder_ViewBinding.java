/*
 * Connects the eight view fields of a MusicChooseDetailsAdapter.ViewHolder to the views of a row,
 * then clears them again. The constructor looks up each view by id in the source view. unbind
 * drops the reference to the holder before nulling its fields.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;

public class MusicChooseDetailsAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MusicChooseDetailsAdapter.ViewHolder target;

  public MusicChooseDetailsAdapter$ViewHolder_ViewBinding(MusicChooseDetailsAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field when the id is missing from the
    // row or its view has another type.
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
    MusicChooseDetailsAdapter.ViewHolder target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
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
