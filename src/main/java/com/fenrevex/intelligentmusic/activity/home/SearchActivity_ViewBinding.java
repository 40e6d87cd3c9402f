/*
 * Finds the six views that SearchActivity's fields need in one view tree and assigns them to those
 * fields. unbind nulls the same six fields and drops the reference to the activity, and it may be
 * called only once. Construction must come after the activity's layout is inflated.
 */
package com.fenrevex.intelligentmusic.activity.home;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.view.viewgroup.tablayout.SlidingTabLayout;

/**
 * Binds SearchActivity's view fields by id (ButterKnife.bind finds this class by its name) and
 * clears them on unbind.
 */
public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  public SearchActivity_ViewBinding(SearchActivity target) {
    // The one-argument form searches the window's decor view, so it only works after
    // setContentView has inflated the layout.
    this(target, target.getWindow().getDecorView());
  }

  public SearchActivity_ViewBinding(SearchActivity target, View source) {
    this.target = target;

    // Throws when the id is missing from the tree or the view is of another class; the quoted
    // field name is what that error message names.
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", ImageView.class);
    target.topView = Utils.findRequiredViewAsType(source, R.id.top_view, "field 'topView'", LinearLayout.class);
    target.mSearchEdit = Utils.findRequiredViewAsType(source, R.id.edit_search, "field 'mSearchEdit'", EditText.class);
    target.mSearchAction = Utils.findRequiredViewAsType(source, R.id.action_search, "field 'mSearchAction'", TextView.class);
    target.mFragmentPager = Utils.findRequiredViewAsType(source, R.id.view_pager, "field 'mFragmentPager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", SlidingTabLayout.class);
  }

  @Override
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped first, so the binding itself no longer holds on to the activity.
    this.target = null;

    target.back = null;
    target.topView = null;
    target.mSearchEdit = null;
    target.mSearchAction = null;
    target.mFragmentPager = null;
    target.mTabLayout = null;
  }
}
