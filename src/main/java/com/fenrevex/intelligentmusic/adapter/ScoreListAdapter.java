/*
 * Binds ZingListModel.ZingItemBean records into item_score_list rows through BaseQuickAdapter,
 * which calls convert with a recycled holder for each visible item.
 */
package com.fenrevex.intelligentmusic.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.bean.net.ZingListModel;
import com.fenrevex.intelligentmusic.utils.string.TimeUtils;

import java.util.List;

public class ScoreListAdapter extends BaseQuickAdapter<ZingListModel.ZingItemBean, BaseViewHolder> {

    public ScoreListAdapter(List<ZingListModel.ZingItemBean> datas) {
        super(R.layout.item_score_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder helper, ZingListModel.ZingItemBean item) {
        TextView tv_zing_score_type = helper.getView(R.id.tv_zing_score_type);
        TextView tv_zing_score_time = helper.getView(R.id.tv_zing_score_time);
        TextView tv_zing_score_num = helper.getView(R.id.tv_zing_score_num);

        // create_time must be a numeric string; null or non-numeric text makes Long.parseLong
        // throw.
        tv_zing_score_time.setText(TimeUtils.getFormatGiftRecordTime2(Long.parseLong(item.getCreate_time())));

        // Every type value, 1 or any other, shows zing_item_type1.
        switch (item.getType()) {
            case 1:
            default:
                tv_zing_score_type.setText(R.string.zing_item_type1);
                break;
        }
        // Action 1 prefixes the amount with a plus sign and action 2 with a minus sign, so action
        // 2 with amount 5 gives "-5".
        switch (item.getAction()) {
            case 1:
                tv_zing_score_num.setText("+" + item.getAmount());
                break;
            case 2:
                tv_zing_score_num.setText("-" + item.getAmount());
                break;
        }

    }
}
