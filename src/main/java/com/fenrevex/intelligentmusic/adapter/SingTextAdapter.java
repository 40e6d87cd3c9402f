package com.fenrevex.intelligentmusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.DialogItemModel;
import com.fenrevex.intelligentmusic.net.SimpleService;

import java.util.ArrayList;
import java.util.List;

public class SingTextAdapter extends BaseAdapter {

    private Context mContext;
    private List<DialogItemModel> mData;

    public SingTextAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * A null argument is ignored and the current rows stay. The list is created on the first
     * non-null call, and until then getCount reports 0.
     */
    public void refreshData(List<DialogItemModel> mDatas) {
        if (mDatas != null) {
            if (mData == null) {
                mData = new ArrayList<>();
            } else {
                mData.clear();
            }
            mData.addAll(mDatas);
            SingTextAdapter.this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public DialogItemModel getItem(int position) {
        return mData != null ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Only a null convertView inflates a new row; a non-null one is assumed to carry this
        // adapter's ViewHolder in its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.single_text, null);
            ViewHolder holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        // Skips binding when no data exists for the position, leaving the row as it is.
        if (mData != null && position < mData.size()) {
            DialogItemModel text = mData.get(position);
            holder.updateView(mContext,position, text.text, text.type,text);
        }

        return convertView;
    }


    private static final class ViewHolder {
        private View itemView;
        private TextView textView;

        public ViewHolder(View view) {
            itemView = view;
            textView = itemView.findViewById(R.id.text);
        }

        /**
         * res is the model's type, used both as the switch key and as the string resource to
         * format. Any value outside the listed cases matches nothing, so textView keeps its
         * earlier text and visibility.
         */
        void updateView(Context context,int position, String text, int res,DialogItemModel model) {
            switch (res) {
                case R.string.dian_zan_liang:
                    case R.string.share_count:
                        case R.string.play_sing_count:
                            case R.string.xie_zuo_count:
                                case R.string.zuo_qu_money:
                                    textView.setVisibility(View.VISIBLE);
                                    // Count-style entries hand the resource id and the raw text to
                                    // SimpleService, which sets the TextView.
                                    SimpleService.setTextViewCount(context,res,textView,text);
                break;
                case R.string.create_music:
                    case R.string.create_lrc:
                        case R.string.music_duration:
                            case R.string.singer_name:
                                case R.string.music_style:
                                    case R.string.music_genre:
                                        case R.string.music_speed:
                    textView.setVisibility(View.VISIBLE);
                    // Labelled entries use res as a format string with text as its argument.
                    textView.setText(context.getString(res, text));
                    break;
                case R.string.ban_quan_info:
                    StringBuilder builder = new StringBuilder();
                    builder.append(context.getString(res));
                    if ("1".equals(model.text1) && !"1".equals(model.text2)){
                        builder.append(context.getString(R.string.ci_string));
                    } else if (!"1".equals(model.text1) && "1".equals(model.text2)){
                        builder.append(context.getString(R.string.qu_string));
                    } else if ("1".equals(model.text1) && "1".equals(model.text2)){
                        builder.append(context.getString(R.string.qu_string));
                        builder.append(context.getString(R.string.divider_bettween_word));
                        builder.append(context.getString(R.string.ci_string));
                    }else {
                        builder.setLength(0);
                    }
                    // An empty builder can only come from the neither-flag case, and then the line
                    // is hidden entirely.
                    if (builder.length()==0){
                        textView.setVisibility(View.GONE);
                    }else {
                        textView.setVisibility(View.VISIBLE);
                        textView.setText(builder);
                    }


                    break;
            }
        }
    }
}
