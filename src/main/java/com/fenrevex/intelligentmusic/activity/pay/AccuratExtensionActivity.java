/*
 * Lets the user set up a paid, targeted promotion for one work, choosing an amount, a region, a
 * sex, age bands and levels, and then spend coin balance on it. initData reads the price, minimum,
 * work id and title from the launching extras before initView builds the form. initView also
 * parses a bundled region list, preselects defaults and starts a balance fetch. Tapping pay checks
 * the form, turns the selections into id strings, asks for confirmation and calls goToPay, which
 * either submits through goToPromote or offers the coin hall when the balance is short.
 * onActivityResult feeds region picks back into country_id and city_id, and refreshes the balance
 * after a return from the coin hall.
 */
package com.fenrevex.intelligentmusic.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.settings.SetAddressActivity;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.AreaEnchModel;
import com.fenrevex.intelligentmusic.bean.TagModel;
import com.fenrevex.intelligentmusic.bean.net.BalanceResponse;
import com.fenrevex.intelligentmusic.dialog.SetTimeDialog;
import com.fenrevex.intelligentmusic.dialog.SimpleDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.common.LogUtil;
import com.fenrevex.intelligentmusic.utils.io.ResourceUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.utils.view.ToastUtil;
import com.fenrevex.intelligentmusic.view.flowtag.TagBaseAdapter;
import com.fenrevex.intelligentmusic.view.flowtag.TagCloudLayout;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;

public class AccuratExtensionActivity extends BaseActivity {
    EditText edit_money;
    TextView tv_money,tv_tip,tv_start_time,tv_end_time,tv_country,tv_city,tv_man,tv_woman;

    TopView topView;
    TextView tv_price_tip;
    TagCloudLayout tag_age, tag_level;//年龄,等级
    SetTimeDialog setTime;
    AreaEnchModel model;
    /**
     * Ids of the picked country and city. The pay handler rejects the form only when both are
     * empty, so a country with no city still passes.
     */
    String country_id = "", city_id = "";
    /**
     * Position of the chosen country in model's data list, found by the city click handler before
     * it opens the city picker.
     */
    int selectListIndex = -1;
    /**
     * Both come from the extras. Bundle.getInt gives 0 for a missing key, and then any
     * non-negative amount passes the minimum check.
     */
    int price, min;
    String name = "";
    String opus_id = "";
    /**
     * cityId, ageId and levelId are request strings rebuilt on every pay tap from the current
     * selections; they are not kept in step with the UI between taps.
     */
    String cityId = "";
    String ageId = "";
    String levelId = "";
    SimpleDialog tipsDialog;
    /**
     * Cached coin balance, first read from shared prefs under "BALANCE" and then replaced whenever
     * getMoneyData succeeds; goToPay compares the amount against it.
     */
    int balance = 0;
    /**
     * Set by setSexUi: 1 means man only, 2 woman only, 0 both and -1 neither. The value -1 blocks
     * payment.
     */
    int sexType = 1;

    List<TagModel> ageList = new ArrayList<>();
    List<TagModel> levelList = new ArrayList<>();

    /**
     * Tags currently chosen in the two tag clouds. Tag taps toggle membership, and the pay handler
     * joins the members' indexes.
     */
    List<TagModel> selectLevelList = new ArrayList<>();
    List<TagModel> selectAgeList = new ArrayList<>();

    TagBaseAdapter levelAdapter, agehAdapter;

    @Override
    protected void initData() {
        super.initData();
        // getExtras is null when the activity is launched without extras; price, min, opus_id and
        // name then keep their defaults.
        Bundle mBundle = getIntent().getExtras();
        if (mBundle != null) {
            price = mBundle.getInt("price");
            min = mBundle.getInt("min");
            opus_id = mBundle.getString("opus_id");
            name = mBundle.getString("name");
        }
    }

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        // Adjust-pan mode pans the window when the keyboard opens, so the focused money field
        // stays visible instead of the layout being resized.
        getWindow().setSoftInputMode( WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_accurate_extension);
        topView = findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.extension_scheme));
        topView.setLeftImg(1);
        tv_price_tip = findViewById(R.id.tv_price_tip);
        // Fills the rule text with the minimum and the price as strings; for example, min 10 and
        // price 2 become "10" and "2".
        tv_price_tip.setText(getResources().getString(R.string.extension_accurat_rule, min + "", price + ""));
        tv_tip = findViewById(R.id.tv_tip);
        tv_tip.setText(getResources().getString(R.string.random_extension_title, "《" + name + "》"));
        edit_money = findViewById(R.id.edit_money);
        tv_money = findViewById(R.id.tv_money);
        // Reads the raw region JSON and parses it with Gson into AreaEnchModel. The city click
        // handler later searches this model for the chosen country's cities.
        String modelString = ResourceUtil.getInstance(this).
                readTextFileFromRawResourceId(AccuratExtensionActivity.this, R.raw.area_ench);
        Gson gson = new Gson();
        model = gson.fromJson(modelString, new TypeToken<AreaEnchModel>(){}.getType());
        // Copies every edit into tv_money. The pay handler reads the amount from tv_money, so
        // after any change it matches the edit field.
        edit_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_money.setText(s.toString());
            }
        });
        findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the case where both ids are empty is rejected.
                if (TextUtils.isEmpty(city_id) && TextUtils.isEmpty(country_id)) {
                    toast(R.string.please_select_country);
                    return;
                }
                // For example, country 232 with city 1 gives "232_1"; a country picked without a
                // city gives "232_".
                cityId = country_id + "_" + city_id;
                // -1 means neither sex is selected.
                if(sexType == -1) {
                    toast(R.string.select_sex);
                    return;
                }
                // These strings are fields that survive an earlier tap, so they are reset before
                // rebuilding; otherwise the new ids would be appended to the old ones.
                ageId = "";
                if(selectAgeList.size() == 0) {
                    ageId = "";
                    toast(R.string.select_age);
                    return;
                }
                // Joins the indexes, then cuts the trailing comma. For example, ages 1 and 3 give
                // "1,3," and then "1,3".
                for(int i = 0; i < selectAgeList.size();i++) {
                    ageId += selectAgeList.get(i).index + ",";
                }
                if(!TextUtils.isEmpty(ageId)) ageId = ageId.substring(0, ageId.length() - 1);

                levelId = "";
                if(selectLevelList.size() == 0) {
                    levelId = "";
                    toast(R.string.select_level);
                    return;
                }
                for(int i = 0; i < selectLevelList.size();i++) {
                    levelId += selectLevelList.get(i).index + ",";
                }
                if(!TextUtils.isEmpty(levelId)) levelId = levelId.substring(0, levelId.length() - 1);


                // The amount is read from the mirrored label, with surrounding spaces trimmed.
                String money = tv_money.getText().toString().trim();
                if (TextUtils.isEmpty(money)) {
                    toast(getResources().getString(R.string.edit_money));
                    return;
                }
                // parseInt throws on non-digits or on values beyond the int range, such as "12a"
                // or "99999999999"; the catch shows a toast instead of letting the tap crash.
                try {
                    int cost = Integer.parseInt(money);
                    // For example, with min 10, 100 goes on to confirmation and 5 is rejected.
                    if (cost < min) {
                        toast(getResources().getString(R.string.least_must_min));
                        return;
                    }
                    // Confirmation dialog showing the cost. Its right button hands the parsed cost
                    // to goToPay, and its left button only dismisses it.
                    tipsDialog = new SimpleDialog(AccuratExtensionActivity.this).
                            setDialogCancelable(true).
                            setDialogCanceledOnTouchOutside(true).
                            setLeftText(R.string.cancel).
                            setRightText(R.string.sure).
                            setContent(getResources().getString(R.string.cost_money_to_accurat_extension, cost + "")).
                            setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    tipsDialog.dismiss();
                                }
                            }).setRightListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToPay(cost);
                        }
                    }).showDialog();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    toast("输入信息错误");
                }
            }
        });
        tv_start_time = findViewById(R.id.tv_start_time);
        tv_end_time = findViewById(R.id.tv_end_time);
        tv_country = findViewById(R.id.tv_country);
        tv_city = findViewById(R.id.tv_city);
        tv_man = findViewById(R.id.tv_man);
        tv_woman = findViewById(R.id.tv_woman);
        tv_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(AccuratExtensionActivity.this, SetAddressActivity.class);
                intent.putExtra("selectId", country_id);
                intent.putExtra("type", 0);
                // Request code 105 opens the picker in country mode (type 0) with the current
                // country preselected; the result is handled in onActivityResult.
                startActivityForResult(intent, 105);
            }
        });
        tv_city.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(country_id)) {
                    // Linear search for the chosen country's entry in the parsed region list, so
                    // that its city list can be checked below.
                    for (int i = 0; i < model.getData().size(); i++) {
                        if (TextUtils.equals(country_id, model.getData().get(i).getId())) {
                            selectListIndex = i;
                            break;
                        }
                    }
                    // A country whose cities list is null or empty gets a toast instead of the
                    // city picker.
                    if (model.getData().get(selectListIndex).getCities() == null ||
                            model.getData().get(selectListIndex).getCities().size() <= 0) {
                        toast(AccuratExtensionActivity.this.getResources().getString(R.string.this_country_no_city_select));
                        return;
                    }
                    // Request code 106 opens the picker in city mode (type 1), passing the current
                    // country and city.
                    Intent intent = new Intent(AccuratExtensionActivity.this, SetAddressActivity.class);
                    intent.putExtra("selectId", country_id);
                    intent.putExtra("type", 1);
                    intent.putExtra("selectTwo", city_id);
                    startActivityForResult(intent, 106);
                } else {
                    toast(AccuratExtensionActivity.this.getResources().getString(R.string.please_select_country));
                }
            }
        });
        // default: China, Beijing
        country_id = "232";
        city_id = "1";
        tv_country.setText(R.string.china);
        tv_city.setText(R.string.bei_jing);
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap builds a new SetTimeDialog seeded with the label's current text. The
                // chosen time only replaces that label.
                setTime = new SetTimeDialog(AccuratExtensionActivity.this, R.style.my_dialog, tv_start_time.getText().toString());
                setTime.setOnSetReminListener(new SetTimeDialog.OnSetRemindListener() {
                    @Override
                    public void onClick(String time) {
                        tv_start_time.setText(time);
                    }
                });
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setTime = new SetTimeDialog(AccuratExtensionActivity.this, R.style.my_dialog, tv_end_time.getText().toString());
                setTime.setOnSetReminListener(new SetTimeDialog.OnSetRemindListener() {
                    @Override
                    public void onClick(String time) {
                        tv_end_time.setText(time);
                    }
                });
            }
        });
        tv_man.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips this option's selected state, then recomputes sexType from both options.
                view.setSelected(!view.isSelected());
                setSexUi();
            }
        });
        tv_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.setSelected(!view.isSelected());
                setSexUi();
            }
        });
        // Starts with man only selected, so sexType begins as 1.
        tv_man.setSelected(true);
        tv_woman.setSelected(false);
        setSexUi();

        // Six age bands with indexes 1 to 6; these indexes are what ageId sends.
        ageList.add(new TagModel(getResources().getString(R.string.least_eighteen), 1));
        ageList.add(new TagModel(getResources().getString(R.string.eighteen_twenty_five), 2));
        ageList.add(new TagModel(getResources().getString(R.string.twenty_five_thirty_five), 3));
        ageList.add(new TagModel(getResources().getString(R.string.thirty_five_forty_five), 4));
        ageList.add(new TagModel(getResources().getString(R.string.forty_five_fifty_five), 5));
        ageList.add(new TagModel(getResources().getString(R.string.more_fifty_five), 6));

        // Levels Lv.0 to Lv.9, where each tag's index equals the number shown.
        for(int i = 0; i < 10; i++) {
            levelList.add(new TagModel("Lv." + i, i));
        }

        tag_age = findViewById(R.id.tag_age);
        tag_age.setAdapter(agehAdapter = new TagBaseAdapter(this));
        agehAdapter.setTabBackground(R.drawable.tag_bg_select_tv_bg);
        agehAdapter.setTextColorResId(R.drawable.musical_select_font_color);
        agehAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel tagModel) {
                // The adapter updates the highlight for the tapped position, and the selection
                // list is toggled by contains, which relies on TagModel equality.
                agehAdapter.selectItemAll(position);
                if(!selectAgeList.contains(tagModel)) {
                    selectAgeList.add(tagModel);
                }
                else {
                    selectAgeList.remove(tagModel);
                }
            }
        });
        agehAdapter.refreshData(ageList);
        // Preselects the first age band in both the adapter and the list, so the age check passes
        // without any tap.
        agehAdapter.selectItem(0);
        selectAgeList.add(ageList.get(0));

        tag_level = findViewById(R.id.tag_level);
        tag_level.setAdapter(levelAdapter = new TagBaseAdapter(this));
        levelAdapter.setTabBackground(R.drawable.tag_bg_select_tv_bg);
        levelAdapter.setTextColorResId(R.drawable.musical_select_font_color);
        levelAdapter.setItemClickListener(new TagBaseAdapter.TagItemClickListener() {
            @Override
            public void itemClick(int position, TagModel tagModel) {
                levelAdapter.selectItemAll(position);
                if(!selectLevelList.contains(tagModel)) {
                    selectLevelList.add(tagModel);
                }
                else {
                    selectLevelList.remove(tagModel);
                }
            }
        });
        levelAdapter.refreshData(levelList);
        // Level 0 is preselected the same way, so the level check passes by default.
        levelAdapter.selectItem(0);
        selectLevelList.add(levelList.get(0));
        // Starts from the cached balance; getMoneyData replaces it when its response arrives.
        balance = SharedPrefsHelper.getValue("BALANCE", 0);
        getMoneyData();
    }

    /**
     * An equal balance is enough. For example, a balance of 100 and an amount of 80 submit
     * directly, while a balance of 50 shows the top-up prompt.
     */
    private void goToPay(final int money) {
        if (balance >= money) {
            goToPromote(money);
        }
        else {
            tipsDialog = new SimpleDialog(this).
                    setDialogCancelable(true).
                    setDialogCanceledOnTouchOutside(true).
                    setLeftText(R.string.cancel).
                    setRightText(R.string.sure).
                    setContent(getResources().getString(R.string.money_is_not_more)).
                    setLeftListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            tipsDialog.dismiss();
                        }
                    }).setRightListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipsDialog.dismiss();
                    // Opens the coin hall with KEY_REQUEST_RETURN and request code 1; a RESULT_OK
                    // return makes onActivityResult refetch the balance.
                    Intent intent = new Intent(AccuratExtensionActivity.this, CionHallActivity.class);
                    intent.putExtra("KEY_REQUEST_RETURN", true);
                    startActivityForResult(intent, 1);
                }
            }).showDialog();
        }
    }

    private void goToPromote(int money) {
        // A progress dialog is shown here; both onError and onNext dismiss it.
        showDialog();
        APIService.promote(new Observer<BaseModel>() {
            @Override
            public void onCompleted() { }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                dismissDialog();
                AccuratExtensionActivity.this.toast(R.string.net_not_work);
            }

            @Override
            public void onNext(BaseModel model) {
                dismissDialog();
                // Only code 200 counts as success; the activity then sets RESULT_OK and finishes
                // so its caller can react. Other responses are passed to ToastUtil.
                if (model != null && model.code == 200) {
                    toast(R.string.promote_success);
                    AccuratExtensionActivity.this.setResult(Activity.RESULT_OK);
                    AccuratExtensionActivity.this.finish();
                } else {
                    ToastUtil.toast(AccuratExtensionActivity.this, model);
                }
            }
        }, money + "", opus_id, "2", cityId, sexType + "", levelId, ageId);

    }

    /**
     * Maps the two selection states to sexType. It must run after every toggle, because the pay
     * handler reads only sexType.
     */
    private void setSexUi() {
        if(tv_man.isSelected() && !tv_woman.isSelected()) sexType = 1;
        else if(!tv_man.isSelected() && tv_woman.isSelected()) sexType = 2;
        else if(tv_man.isSelected() && tv_woman.isSelected()) sexType = 0;
        else sexType = -1;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK, such as a cancelled picker, are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 105) {
                // Only a different country replaces the label and clears the city, since the old
                // city belongs to the old country; picking the same country keeps the city.
                if (!TextUtils.equals(country_id, data.getStringExtra("id"))) {
                    String name = data.getStringExtra("name");
                    tv_country.setText(name);
                    country_id = data.getStringExtra("id");
                    city_id = "";
                    tv_city.setText("");
                    LogUtil.e("country,id:" + country_id + ", name:" + name);
                }
            } else if (requestCode == 106) {
                String name = data.getStringExtra("name");
                tv_city.setText(name);
                city_id = data.getStringExtra("id");
                LogUtil.e("city,id:" + city_id + ", name:" + name);
            } else if (requestCode == 1) {
            	getMoneyData();
            }
        }
    }

    /**
     * On code 200, stores the server balance in the field and in shared prefs, so the next start
     * begins from it. Any other response, or an error with null, goes to CodeUtil.getErrorCode.
     */
    public void getMoneyData() {
        APIService.getBalance(new Observer<BalanceResponse>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                CodeUtil.getErrorCode(AccuratExtensionActivity.this, null);
            }

            @Override
            public void onNext(BalanceResponse balance) {
                if (null != balance && balance.code == 200) {
                    // The parameter named balance shadows the field, so the field is reached
                    // through the qualified this.
                    AccuratExtensionActivity.this.balance = balance.data.balance;
                    SharedPrefsHelper.putValue("BALANCE", AccuratExtensionActivity.this.balance);
                } else {
                    CodeUtil.getErrorCode(AccuratExtensionActivity.this, balance);
                }
            }

        });
    }
}
