/*
 * Lets the user pick a country or, when type is nonzero, a city inside the country whose id came
 * in as selectId, and returns the pick's id and getCh name to the caller. initData reads selectId,
 * selectTwo and type from the launching Intent. initView parses the raw area JSON into model,
 * picks either the country list or that country's cities as list, and hands it to
 * SelectAddressAdapter with the preselected id. Row taps only record selectModel; the right
 * top-bar button sends it back. The search box filters list by name substring.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.SelectAddressAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.AreaEnchCountryModel;
import com.fenrevex.intelligentmusic.bean.AreaEnchModel;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

public class SetAddressActivity extends BaseActivity {

    private TopView topView;
    AreaEnchModel model;
    private ResourceUtil resourceUtil;
    private ListView listview;
    /**
     * 0 shows countries; any other value shows the cities of the country matching selectId, with
     * selectTwo as the preselected city.
     */
    int type=0;
    /**
     * Index of the matched country in model.getData(); it stays -1 until a match is found.
     */
    int selectListIndex=-1;
    String selectId="";
    String selectTwo="";
    /**
     * Last row the adapter reported as tapped; it is null until the user taps one.
     */
    AreaEnchCountryModel selectModel=null;

    private SelectAddressAdapter adapter;
    List<AreaEnchCountryModel> list = new ArrayList<>();
    List<AreaEnchCountryModel> searchList = new ArrayList<>();
    private EditText searchEdit;
    String searchStr="";

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectId = extras.getString("selectId");
            selectTwo = extras.getString("selectTwo");
            // Bundle.getInt returns 0 when "type" is absent, so a launch without that extra lists
            // countries.
            type= extras.getInt("type");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_set_address_duty);

        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.area_and_country));
        topView.setRightText(getResources().getString(R.string.confirm));

        listview=findViewById(R.id.listview);
        resourceUtil = ResourceUtil.getInstance(this);
        String json= resourceUtil.readTextFileFromRawResourceId(this, R.raw.area_ench);
        Gson gson = new Gson();
        model =gson.fromJson(json, new TypeToken<AreaEnchModel>() {
        }.getType());

        adapter=new SelectAddressAdapter(this);
        listview.setAdapter(adapter);
        if (type!=0) {
            // Linear scan for the country whose id equals selectId; TextUtils.equals also treats
            // two nulls as equal.
            for (int i = 0; i < model.getData().size(); i++) {
                if (TextUtils.equals(selectId,model.getData().get(i).getId())){
                    selectListIndex=i;
                    break;
                }
            }
            // list keeps the set on screen so that search can filter it and a cleared query can
            // restore it.
            list=model.getData().get(selectListIndex).getCities();
            adapter.refreshDate(model.getData().get(selectListIndex).getCities(),selectTwo);
        }else{
            list=model.getData();
            adapter.refreshDate(model.getData(),selectId);
        }
        topView.setTopViewClickListener(new TopView.TopViewClickListener() {
            @Override
            public void onClickRight() {
                // Without a tapped row the screen closes with no result set, and the caller
                // receives RESULT_CANCELED.
                if (selectModel!=null) {
                    Intent data = new Intent();
                    data.putExtra("id", selectModel.getId());
                    data.putExtra("name", selectModel.getCh());
                    setResult(RESULT_OK, data);
                    finish();
                }else{
                    finish();
                }
            }

            @Override
            public void onClickLeft() {
                finish();
            }
        });
        adapter.setOnMyClickListener(new SelectAddressAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(AreaEnchCountryModel model) {
                selectModel=model;
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // findViewById needs the layout that initView sets, so this relies on initView having run
        // first.
        searchEdit = findViewById(R.id.edit);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchStr= searchEdit.getText().toString();
                if (searchStr.length()>0) {
                    getSearchList(searchStr);
                } else {
                    if (type==0){
                        adapter.refreshDate(list,selectId);
                    }else {
                        adapter.refreshDate(list,selectTwo);
                    }
                }
            }
        });
    }

    /**
     * Substring match on each entry's getCh value. The filtered list is shown with the same
     * preselected id as the full list, so the selection marker survives filtering.
     */
    private void getSearchList(String searchStr) {
        searchList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getCh().contains(searchStr)) {
                searchList.add(list.get(i));
            }
        }
        if (type==0){
            adapter.refreshDate(searchList,selectId);
        }else {
            adapter.refreshDate(searchList,selectTwo);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes a child screen's "data" and "checkId" extras up unchanged, only for request code
        // 1 with RESULT_OK, then closes this screen as well.
        if (resultCode == RESULT_OK&&requestCode==1) {
            Intent intent=new Intent();
            intent.putExtra("data", data.getStringExtra("data"));
            intent.putExtra("checkId", data.getStringExtra("checkId"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }
}
