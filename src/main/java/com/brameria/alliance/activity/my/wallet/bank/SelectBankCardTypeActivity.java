/*
 * Shows a fixed list of five bank names and returns the one the user chose. A tap replaces selList
 * with the tapped name and passes it to the adapter. The confirm button reads the adapter's
 * selection and returns its first entry under "bankName" with result 200, or shows a prompt when
 * nothing is selected.
 */
package com.brameria.alliance.activity.my.wallet.bank;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.wallet.SelectBankCardTypeAdapter;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.actionbar.Actionbar;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择银行卡类型
 *
 */
public class SelectBankCardTypeActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener, AdapterView.OnItemClickListener {
    private Actionbar actionbar;
    private ListViewForScrollView listView;
    private Button confirmBtn;
    private List<String> list;
    private List<String> selList;
    private SelectBankCardTypeAdapter adapter;

    protected int setContentView() {
        return R.layout.activity_select_bank_card_type;
    }

    /**
     * 实例化控件
     */
    protected void initView() {
        // Set directly because this screen loads nothing over the network.
        baseFrameLayout.setState(3);
        actionbar = (Actionbar) findViewById(R.id.title_bar);
        listView = (ListViewForScrollView) findViewById(R.id.listView);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        setStatusBarColor(R.color.transparent);

    }

    /**
     * 初始化数据
     */
    protected void initData() {
        initListData();
    }

    private void initListData() {
        // Holds at most one name, because onItemClick clears it before adding.
        selList = new ArrayList<>();
        list = new ArrayList<>();
        list.add("招商银行");
        list.add("中国银行");
        list.add("农业银行");
        list.add("建设银行");
        list.add("工商银行");
        // The order of these additions fixes the positions that onItemClick maps back through
        // list.get.
        adapter = new SelectBankCardTypeAdapter(this, list);
        listView.setAdapter(adapter);
    }

    /**
     * 绑定监听器
     */
    protected void setListener() {
        actionbar.setListener(this);
        listView.setOnItemClickListener(this);
        confirmBtn.setOnClickListener(this);
    }

    /**
     * 初始化网络请求参数
     */
    protected void initRequestParams() {

    }

    /**
     * 判断是否需要沉浸式状态栏，返回true沉浸，反之不沉浸
     */
    protected boolean setWindowDye() {
        return false;
    }

    /**
     * 判断是否需要设置actionbar
     */
    protected boolean setActionBarView() {
        return true;
    }

    public void rightOnClickListener(View v) {

    }

    public void leftOnClickListener(View v) {
        finish();
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_btn:
                // Reads the adapter's copy of the selection rather than selList. While it is empty
                // the screen stays open after showing the prompt.
                if (adapter.getSelList().isEmpty()) {
                    ToastUtil.showShort("请选择银行卡类型");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("bankName", adapter.getSelList().get(0));
                    setResult(200, intent);
                    finish();
                }
                break;
        }
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clearing first makes the choice single: tapping another row replaces the earlier pick
        // instead of adding to it.
        selList.clear();
        selList.add(list.get(position));
        adapter.setSelList(selList);
    }
}
