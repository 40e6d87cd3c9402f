/*
 * Builds a friend list from the address book. Once READ_CONTACTS is granted it reads phone and SIM
 * contacts, joins their numbers into one comma-separated string and sends it to
 * APIService.importContact. Contacts the server returns are marked isRegist 1 and listed first.
 * After them come the local contacts the server did not return, still marked 0. Each row can open
 * a friend profile, send a friend request or text an invitation, depending on the type the adapter
 * passes back.
 */
package com.fenrevex.intelligentmusic.activity.contact;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.fenrevex.intelligentmusic.R;
import com.fenrevex.intelligentmusic.activity.info.FriendInfoActivity;
import com.fenrevex.intelligentmusic.adapter.SynContactAdapter;
import com.fenrevex.intelligentmusic.base.BaseActivity;
import com.fenrevex.intelligentmusic.base.BaseModel;
import com.fenrevex.intelligentmusic.bean.ContactModel;
import com.fenrevex.intelligentmusic.bean.net.ImportContactResponseBean;
import com.fenrevex.intelligentmusic.dialog.ShareDialog;
import com.fenrevex.intelligentmusic.net.APIService;
import com.fenrevex.intelligentmusic.utils.chat.SendsmsUtil;
import com.fenrevex.intelligentmusic.utils.common.CodeUtil;
import com.fenrevex.intelligentmusic.utils.io.SharedPrefsHelper;
import com.fenrevex.intelligentmusic.utils.permission.PermissionHelper;
import com.fenrevex.intelligentmusic.utils.view.StatusBarUtils;
import com.fenrevex.intelligentmusic.view.viewgroup.TopView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 同步联系人
 */

public class SyncContactsActivity extends BaseActivity {

    TopView topView;
    ListView listView;
    LinearLayout ll_no_data;
    SynContactAdapter adapter;
    ShareDialog dialog;
    /**
     * Own number, from the SharedPrefsHelper key "MOBILE". Contacts whose number equals it exactly
     * are skipped, so the same number written in another format is still included.
     */
    String myPhone = "";
    /**
     * Comma-separated numbers built by both readers. It is reset at the start of every read.
     */
    String phoneStr = "";
    /**
     * Every local contact from phone and SIM, in read order. A number present in both sources
     * appears twice.
     */
    List<ContactModel> alllist = new ArrayList<>();
    /**
     * Maps each number to its local display name and is used to label server results. When a
     * number appears more than once, the last name read wins. It is not cleared between reads.
     */
    Map<String, String> phoneAndName = new HashMap<String, String>();

    /**
     * Rows handed to the adapter: server matches first, then unmatched local contacts.
     */
    List<ContactModel> list = new ArrayList<>();
    /**
     * Numbers the server returned. setData uses them to leave those contacts out of the second
     * group.
     */
    List<String> resultList = new ArrayList<>();

    @Override
    protected void initView() {
        StatusBarUtils.setTransparentForImageViewInFragment(this, null);
        setContentView(R.layout.activity_syn_contact);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.tong_xun_lu_friend));
        topView.setLeftImg(1);
        ll_no_data = (LinearLayout) findViewById(R.id.ll_no_data);
        ll_no_data.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        adapter = new SynContactAdapter(this);
        listView.setAdapter(adapter);
        myPhone = SharedPrefsHelper.getValue("MOBILE", "");
        checkPermission();

        adapter.setOnMyClickListener(new SynContactAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(ContactModel model, int type) {
                // type: 0 跳转好友详情 1添加好友  2邀请好友
                switch (type) {
                    // id, nick_name and icon come from the server's rows; local-only rows are
                    // built without them.
                    case 0:
                        Intent intent = new Intent(SyncContactsActivity.this, FriendInfoActivity.class);
                        intent.putExtra("friendId", model.id);
                        intent.putExtra("nickName", model.nick_name);
                        intent.putExtra("FriendIcon", model.icon);
                        startActivity(intent);
                        break;
                    case 1:
                        addFriend(model);
                        break;
                    case 2:
                        // The SMS body is the invite text, then APIService.getUrl(5), then the
                        // stored customer_id with every hyphen removed. It goes to the row's
                        // number.
                        SendsmsUtil.sendSMS(SyncContactsActivity.this, getString(R.string.invite_friend_sms) + APIService.getUrl(5) + SharedPrefsHelper.getValue("customer_id", "").replaceAll("-", ""), model.mobile);
                        break;
                }
            }
        });

        // Lets the user retry, which repeats the permission check and, if permission is granted, a
        // full re-read.
        findViewById(R.id.tv_get_data).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });
    }

    /**
     * Request code 1 ties the system prompt to onRequestPermissionsResult. If permission is
     * already granted, the read starts at once.
     */
    private void checkPermission() {

        if (!PermissionHelper.checkPermission(SyncContactsActivity.this, Manifest.permission.READ_CONTACTS)) {
            PermissionHelper.requestPermission(SyncContactsActivity.this, 1, Manifest.permission.READ_CONTACTS);
        } else {
            getPhoneContact();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // On denial the no-data view and a toast are shown, and nothing is read.
        if (requestCode == 1) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                getPhoneContact();
            } else {
                ll_no_data.setVisibility(View.VISIBLE);
                toast("获取联系人权限失败");
            }
        }
    }

    /**
     * Reads device phone numbers, then always hands over to getSIMContact, which finishes phoneStr
     * and decides whether to call the server. alllist and phoneStr are reset here, but list and
     * resultList are replaced only once the server answers. The dialog shown here stays up through
     * the network call.
     */
    private void getPhoneContact() {
        showDialog();
        phoneStr = "";
        alllist.clear();
        ContentResolver resolver = getContentResolver();
        String[] PHONES_PROJECTION = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
        };
        // 获取手机联系人
        Cursor phoneCursor = resolver.query(
                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                PHONES_PROJECTION, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // Columns are read by index in PHONES_PROJECTION order: 1 is the number and 0 the
                // display name.
                String phoneNumber = phoneCursor.getString(1);
                if (TextUtils.isEmpty(phoneNumber) || myPhone.equals(phoneNumber)) {
                    continue;
                }
                String contactName = phoneCursor.getString(0);
                ContactModel model = new ContactModel();
                model.mobileName = contactName;
                model.mobile = phoneNumber;
                model.isRegist = 0;
                alllist.add(model);
                phoneAndName.put(model.mobile, model.mobileName);

                // Each number is followed by a comma; getSIMContact removes the last one.
                phoneStr = phoneStr + phoneNumber + ",";
            }
            phoneCursor.close();
        }
        getSIMContact();
    }

    /**
     * 得到手机SIM卡联系人信息
     **/
    private void getSIMContact() {
        ContentResolver resolver = getContentResolver();
        Uri uri = Uri.parse("content://icc/adn");
        Cursor phoneCursor = resolver.query(uri, new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);

        if (phoneCursor != null) {
            while (phoneCursor.moveToNext()) {
                // 得到手机号码
                String phoneNumber = phoneCursor.getString(1);
                // 当手机号码为空或者为""时，跳过当前循环
                if (TextUtils.isEmpty(phoneNumber) || myPhone.equals(phoneNumber)) {
                    continue;
                }
                // 得到联系人名称
                String contactName = phoneCursor.getString(0);
                ContactModel model = new ContactModel();
                model.mobileName = contactName;
                model.mobile = phoneNumber;
                model.isRegist = 0;
                alllist.add(model);

                phoneAndName.put(model.mobile, model.mobileName);
                phoneStr = phoneStr + phoneNumber + ",";
            }

        }
        if (phoneCursor != null) {
            phoneCursor.close();
        }
        // Drops the trailing comma, so "111,222," becomes "111,222". The emptiness check leaves an
        // empty string untouched.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() > 1) {
            phoneStr = phoneStr.substring(0, phoneStr.length() - 1);
        }
        // With no contacts at all the server is not called, so the dialog has to be closed here.
        if (alllist.size() > 0) {
            getContact(phoneStr);
        } else {
            dismissDialog();
            toast(R.string.query_contacts_fail);
        }
        // At this point the no-data view reflects local contacts only. setData sets it again from
        // the final list once the server replies.
        ll_no_data.setVisibility(alllist.size() == 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends the joined numbers. On success it rebuilds list and resultList from the response rows
     * before setData appends the rest. On an error or a non-200 answer, list keeps its earlier
     * contents and the adapter is not refreshed.
     */
    private void getContact(String phoneStr) {

        APIService.importContact(new rx.Observer<ImportContactResponseBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(SyncContactsActivity.this, null);
            }

            @Override
            public void onNext(ImportContactResponseBean importContactResponseBean) {
                dismissDialog();
                if (importContactResponseBean != null && importContactResponseBean.code == 200) {
                    list.clear();
                    resultList.clear();
                    for (int i = 0; i < importContactResponseBean.data.list.size(); i++) {
                        ContactModel model = importContactResponseBean.data.list.get(i);
                        // Server rows are labelled with the name read locally for the same number.
                        // A number missing from phoneAndName gets a null name.
                        model.mobileName = phoneAndName.get(model.mobile);
                        model.isRegist = 1;
                        list.add(model);
                        resultList.add(model.mobile);
                    }
                    setData();
                } else {
                    CodeUtil.getErrorCode(SyncContactsActivity.this, importContactResponseBean);

                }
            }
        }, phoneStr);
    }

    /**
     * Appends only the local contacts whose number is not in resultList, so it relies on onNext
     * having cleared list first. A repeated local number that the server did not return is added
     * once per occurrence.
     */
    private void setData() {

        for (int i = 0; i < alllist.size(); i++) {
            if (!resultList.contains(alllist.get(i).mobile)) {
                list.add(alllist.get(i));
            }
        }

        ll_no_data.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.refreshDate(list);
    }

    /**
     * Sends a friend request for the row's server id, with "2" as the second argument. Success
     * only shows a toast, and the row itself is not changed.
     */
    private void addFriend(final ContactModel model) {
        showDialog();
        APIService.request(new Observer<BaseModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                CodeUtil.getErrorCode(SyncContactsActivity.this, null);
            }

            @Override
            public void onNext(BaseModel response) {
                dismissDialog();
                if (response != null && response.code == 200) {
                    toast(getResources().getString(R.string.request_add_friend_success));
                } else {
                    CodeUtil.getErrorCode(SyncContactsActivity.this, response);
                }
            }
        }, model.id, "2");
    }
}
