/*
 * Shows a searchable list of countries and regions with their phone calling codes, and returns the
 * picked code and name to the caller. readAreaJson parses a language-specific raw JSON map of
 * names to codes into list, sorted by first pinyin letter, and into offtenList for a fixed set of
 * common codes. initView binds list to the main ListView and offtenList to a header list. Typing
 * in the search box swaps the main adapter between list and a filtered searchList, and hides the
 * header while a query is present. Tapping a row in either list puts "num" and "area" in an
 * Intent, sets RESULT_OK and finishes.
 */
package com.fenrevex.intelligentmusic.activity.settings;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.adapter.OfftenAdapter;
import com.fenrevex.intelligentmusic.adapter.SelectAreaNumAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.bean.AreaAndPhone;
import com.fenrevex.intelligentmusic.utils.LanUtil;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.string.PinyinUtil;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAreaNumActivity extends BaseActivity {

    TopView topView;
    ListView listView;
    private EditText searchEdit;
    /**
     * Full entry list, filled once by readAreaJson and handed back to the adapter whenever the
     * query is cleared.
     */
    ArrayList<AreaAndPhone> list = new ArrayList<>();
    /**
     * Reused buffer for filter results; it is cleared and refilled on each text change.
     */
    ArrayList<AreaAndPhone> searchList = new ArrayList<>();
    SelectAreaNumAdapter adapter;
    private LinearLayout lloff;
    /**
     * Entries for the common codes, shown in the header list above the main entries.
     */
    private List<AreaAndPhone> offtenList=new ArrayList<>();
    String searchStr="";
    /**
     * Parsed JSON, keyed by area name, with the calling code as the value.
     */
    private Map<String, String> areaNumberMap = new HashMap<>();

    @Override
    protected void initData() {
        super.initData();
        readAreaJson();
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.select_area_code);
        topView = findViewById(R.id.topView);
        topView.setLeftImg(1);
        topView.setTitle(getResources().getString(R.string.country_and_area));
        listView = findViewById(R.id.listView);
        addHeaderView();
        adapter = new SelectAreaNumAdapter(this);
        listView.setAdapter(adapter);
        adapter.refresh(list);
        searchEdit=findViewById(R.id.edit);
    }

    /**
     * Inflates the common-codes block and adds it as a header of the main list, so it scrolls with
     * the entries; lloff is kept so the search watcher can hide it.
     */
    private void addHeaderView() {
        View headerView = View.inflate(this, R.layout.offten_dirct, null);
        ListView offtenListView=headerView.findViewById(R.id.offten_list);
        lloff=headerView.findViewById(R.id.ll_off);
        /** 添加到列表中 **/
        listView.addHeaderView(headerView);
        OfftenAdapter offtenAdapter=new OfftenAdapter(this);
        offtenListView.setAdapter(offtenAdapter);
        offtenAdapter.refresh(offtenList);
        offtenListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                OfftenAdapter.ViewHolder holder= (OfftenAdapter.ViewHolder) view.getTag();
                // Rows without a holder tag or bound data are ignored, so no result is sent for
                // them.
                if (holder==null||holder.data==null)return;
                Intent data = new Intent();
                data.putExtra("num", holder.data.getNum());
                data.putExtra("area", holder.data.getArea());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                searchStr=searchEdit.getText().toString();
                // Any non-empty query filters the list and hides the common header; clearing the
                // box restores the full sorted list and the header.
                if (searchStr.length() > 0) {
                    getSearchList(searchStr);
                    lloff.setVisibility(View.GONE);
                    adapter.refresh(searchList);
                } else {
                    lloff.setVisibility(View.VISIBLE);
                    adapter.refresh(list);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions in this list include the header row, so the entry is read from the
                // row's holder tag rather than looked up by position.
                SelectAreaNumAdapter.ViewHolder holder = (SelectAreaNumAdapter.ViewHolder) view.getTag();
                if (holder == null || holder.data == null) return;
                Intent data = new Intent();
                data.putExtra("num", holder.data.getNum());
                data.putExtra("area", holder.data.getArea());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    /**
     * Case-sensitive substring match on the area name that keeps the sorted order of list; for
     * example "Jap" matches "Japan" but "jap" does not.
     */
    private void getSearchList(String searchStr) {
        searchList.clear();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getArea().contains(searchStr)) {
                searchList.add(list.get(i));
            }
        }
    }


    /**
     * 解析json
     */
    private void readAreaJson() {
        ResourceUtil resourceUtil = ResourceUtil.getInstance(this);
        String rawJson = "";
        String language = SharedPrefsHelper.getValue("language", "system");
        // Picks the raw JSON file for the target language code; only the zh, en and ja cases
        // assign rawJson.
        switch (LanUtil.getTargetLanguage(language, this)) {
            case "zh": {
                //中文
                rawJson = resourceUtil.readTextFileFromRawResourceId(this, R.raw.area_num_ch);
            }
            break;
            case "en": {
                //英文
                rawJson = resourceUtil.readTextFileFromRawResourceId(this, R.raw.area_num_en);
            }
            break;
            case "ja": {
                //日语
                rawJson = resourceUtil.readTextFileFromRawResourceId(this, R.raw.area_num_ja);

            }
            break;
        }
        Gson gson = new Gson();
        areaNumberMap = gson.fromJson(rawJson, new TypeToken<Map<String, String>>() {
        }.getType());
        // Each map entry becomes one entry holding its code, its name and the first pinyin letter
        // of the name, which is used for sorting.
        for (String key : areaNumberMap.keySet()) {
            AreaAndPhone bean = new AreaAndPhone(areaNumberMap.get(key), key, PinyinUtil.getInstance().getFirstChar(key));
            list.add(bean);
        }

        //根据首字排序
        Collections.sort(list, new Comparator<AreaAndPhone>() {
            @Override
            public int compare(AreaAndPhone progress, AreaAndPhone o1) {
                return progress.getFirst().compareTo(o1.getFirst());
            }
        });
        //常用id(大陆、港、澳门、台湾、新加坡、日本)
        String[] ojks={"86","852","853","886","65","81"};
        // The outer loop over the fixed codes sets the header order. Every area whose code matches
        // is added, so one code can yield several entries, and "1" fills the sort-letter slot.
        for (int i = 0; i < 6; i++) {
            String id=ojks[i];
            for (String s : areaNumberMap.keySet()) {
                String areaid=areaNumberMap.get(s);
                if (areaid.equals(id)){
                    AreaAndPhone once=new AreaAndPhone(id, s, "1");
                    offtenList.add(once);
                }
            }
        }
        // Logs the name of each common entry under the tag "map" at error level.
        for (int i = 0; i < offtenList.size(); i++) {
            Log.e("map","offten name==="+offtenList.get(i).getArea());
        }
    }
}
