/*
 * User profile model that can also write itself into views. setUserInfo and setUserInfoVideo fill
 * whichever avatar, level, nickname, stats, sex and relation views are non-null. The first one
 * hides the relation view for the logged-in user and catches any exception. The second always
 * hides the level and relation views and catches nothing. setSexView and the two setRelationView
 * overloads turn the string codes "1" and "2" into a selected state, an image level or a label.
 */
package com.fenrevex.intelligentmusic.bean;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.web.OssUtils;

public class UserInfoModel extends BaseModel {
    /**
     * sex and relation are string codes compared against "1" and "2"; a null value falls through
     * to the default branch.
     */
    public String userId, nick, sex, icon, level, relation;
    public int followerNum, opusNum;

    /**
     * "1" leaves the view visible and unselected, "2" leaves it visible and selected, and any
     * other value, null included, hides it. Visibility is set first so a view hidden during an
     * earlier bind shows again.
     */
    public void setSexView(View view) {
        view.setVisibility(View.VISIBLE);
        if ("1".equals(sex)) {
            view.setSelected(false);
        } else if ("2".equals(sex)) {
            view.setSelected(true);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Relation "2" selects image level 2 and "1" selects level 1; any other value, null included,
     * selects level 0.
     */
    public void setRelationView(ImageView imageView) {
        if ("2".equals(relation)) {
            imageView.setImageLevel(2);
        } else if ("1".equals(relation)) {
            imageView.setImageLevel(1);
        } else {
            imageView.setImageLevel(0);
        }
    }

    /**
     * Uses the same codes as the ImageView overload to choose one of three follow labels.
     */
    public void setRelationView(TextView textView) {
        if ("2".equals(relation)) {
            textView.setText(R.string.each_guan_zhu);
        } else if ("1".equals(relation)) {
            textView.setText(R.string.yi_guan_zhu);
        } else {
            textView.setText(R.string.guan_zhu);
        }
    }


    /**
     * Each view parameter is optional, and a null one is skipped. An exception is caught and
     * printed, so a failure partway through leaves the earlier views updated and the later ones
     * untouched.
     */
    public void setUserInfo(Context mContext, ImageView iconView, TextView levelView, TextView nickView, TextView infoView, View sexView, View relationView) {
        try {
            if (iconView != null) {
                // A null or empty icon shows the default avatar. Otherwise the URL goes through
                // OssUtils.getRealUrl with argument 2 and is loaded by Glide without animation,
                // with the default avatar as placeholder.
                if (TextUtils.isEmpty(icon)) {
                    iconView.setImageResource(R.mipmap.person_default_icon);
                } else {
                    String url = OssUtils.getRealUrl(icon,2);
                    ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(url).dontAnimate())
                            .placeholder(R.mipmap.person_default_icon)).into(iconView);
                }
            }
            if (levelView != null) {
                levelView.setText("Lv." + level);
            }
            if (nickView != null) {
                if (TextUtils.isEmpty(nick)) {
                    nickView.setText(mContext.getString(R.string.mysterious_user));
                } else {
                    nickView.setText(nick);
                }
            }
            if (infoView != null) {
                // Example: followerNum 12 and opusNum 3 give "<fans label>:12 <works label>:3",
                // with both labels taken from resources.
                infoView.setText(mContext.getString(R.string.fans) + ":" + followerNum + " " + mContext.getString(R.string.zuo_pin) + ":" + opusNum);
            }
            if (sexView != null) {
                setSexView(sexView);
            }
            if (relationView != null) {
                // When the stored customer_id equals this userId, the profile is the logged-in
                // user's own, so the follow state is hidden.
                String customerId = SharedPrefsHelper.getValue("customer_id", "");
                if (customerId.equals(userId)) {
                    relationView.setVisibility(View.GONE);
                } else {
                    // A relation view that is neither an ImageView nor a TextView keeps whatever
                    // visibility it already had.
                    if (relationView instanceof ImageView) {
                        relationView.setVisibility(View.VISIBLE);
                        setRelationView((ImageView) relationView);
                    } else if (relationView instanceof TextView) {
                        relationView.setVisibility(View.VISIBLE);
                        setRelationView((TextView) relationView);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same binding as setUserInfo but with no try/catch, so any exception reaches the caller.
     */
    public void setUserInfoVideo(Context mContext, ImageView iconView, TextView levelView, TextView nickView,
                                 TextView fansView, View sexView, View relationView) {
        if (iconView != null) {
            if (TextUtils.isEmpty(icon)) {
                iconView.setImageResource(R.mipmap.person_default_icon);
            } else {
                String url = OssUtils.getRealUrl(icon,2);
                ((RequestBuilder) ((RequestBuilder) Glide.with(mContext).load(url).dontAnimate())
                        .placeholder(R.mipmap.person_default_icon)).into(iconView);
            }
        }
        if (levelView != null) {
            levelView.setText("Lv." + level);
            // The level text is still set, but the view is hidden in this variant.
            levelView.setVisibility(View.GONE);
        }
        if (nickView != null) {
            if (TextUtils.isEmpty(nick)) {
                // An empty nickname falls back to the app_user label followed by the userId,
                // unlike the mysterious_user label in setUserInfo.
                nickView.setText(mContext.getString(R.string.app_user) + userId);
            } else {
                nickView.setText(nick);
            }
        }
        if (fansView != null) {
            fansView.setText(mContext.getString(R.string.fans) + ":" + followerNum + " " + mContext.getString(R.string.zuo_pin) + ":" + opusNum);
        }
        if (sexView != null) {
            setSexView(sexView);
        }
        if (relationView != null) {
            // Hidden whatever the relation value is and whoever is logged in.
            relationView.setVisibility(View.GONE);
        }
    }

    @Override
    public String toString() {
        return "UserInfoModel{" +
                "userId='" + userId + '\'' +
                ", nick='" + nick + '\'' +
                ", sex='" + sex + '\'' +
                ", icon='" + icon + '\'' +
                ", level='" + level + '\'' +
                ", relation='" + relation + '\'' +
                ", followerNum=" + followerNum +
                ", opusNum=" + opusNum +
                "} " + super.toString();
    }
}
