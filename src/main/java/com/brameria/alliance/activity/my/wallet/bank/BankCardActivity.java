/*
 * Lists the user's bound bank cards and lets the user add a card, delete one with a long press, or
 * pick one to return to the caller when the screen was opened with a non-empty "type" extra.
 * loadData posts the user id and refills the shared list in place. It then notifies the adapter
 * and switches between the empty layout and the card layout. A long press stores the row in
 * clickIndex and opens a confirm dialog, and confirming calls deleteBankCard. A successful delete,
 * a return of result 200 from the add screen and the frame layout's reload callback all fetch the
 * list again through loadData.
 */
package com.brameria.alliance.activity.my.wallet.bank;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.adapter.my.wallet.BankCardAdapter;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.my.wallet.bank.BankListBean;
import com.brameria.alliance.bean.my.wallet.bank.RequestBankCaredListBean;
import com.brameria.alliance.bean.my.wallet.bank.RequestDeleteBankCaredBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.DuDialog;
import com.brameria.alliance.widget.ListViewForScrollView;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡管理
 *
 */
public class BankCardActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener, View.OnClickListener, AdapterView.OnItemClickListener, BaseFrameLayout.OnAnewLoadListener, AdapterView.OnItemLongClickListener {
	/**
	 * Request code for the add-card screen. onActivityResult reloads only when this code comes
	 * back together with result 200.
	 */
	private static final int ADD_BANK = 1;
	/**
	 * Read from the launch intent. When it is empty or null, tapping a row does nothing.
	 */
	private String type;
	private Actionbar actionbar;
	private RelativeLayout noBankLayout, bankLayout;
	private Button addBankBtn_1, addBankBtn_2;
	private ListViewForScrollView listView;
	private RequestBankCaredListBean requestBankCaredListBean;
	private Gson gson;
	/**
	 * Created once in initListData and handed to the adapter. After that it is only cleared and
	 * refilled, never replaced, so the adapter keeps seeing the same instance.
	 */
	private List<BankListBean.DataBean> list;
	private BankCardAdapter adapter;
	private DuDialog dialog;
	/**
	 * Row picked by the last long press, or -1 when none is pending. deleteBankCard reads it and
	 * then resets it.
	 */
	private int clickIndex = -1;

	protected int setContentView() {
		return R.layout.activity_bank_card;
	}

	/**
	 * 实例化控件
	 */
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		noBankLayout = (RelativeLayout) findViewById(R.id.no_bank_layout);
		bankLayout = (RelativeLayout) findViewById(R.id.bank_layout);
		addBankBtn_1 = (Button) findViewById(R.id.add_bank_btn_1);
		addBankBtn_2 = (Button) findViewById(R.id.add_bank_btn_2);
		listView = (ListViewForScrollView) findViewById(R.id.listView);
		setStatusBarColor(R.color.transparent);
		dialog = new DuDialog(this);

		type = getIntent().getStringExtra("type");
	}

	/**
	 * 初始化数据
	 */
	protected void initData() {
		initListData();
		loadData();
	}

	/**
	 * Uses the request bean and gson from initRequestParams and the list and adapter from
	 * initListData, so both must have run before the first call.
	 */
	private void loadData() {
		requestBankCaredListBean.setUser_id(AppConfig.getInstance().getUserData().getUser_id());
		HttpUtil.post(this, API.MY_BANK_CARD_URL, gson.toJson(requestBankCaredListBean), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					LogUtil.e(new String(bytes));
					// Only a "code" of 0 counts as success. Because optInt returns 0 for a missing
					// key, a reply with no code also takes this branch.
					if (new JSONObject(new String(bytes)).optInt("code") == 0) {
						BankListBean bean = JSON.parseObject(new String(bytes), BankListBean.class);
						if (bean != null&&bean.getData()!=null) {
							baseFrameLayout.setState(3);
							// An empty data array is still a success: state 3 is set and the empty
							// layout is shown in place of the list.
							if (bean.getData().isEmpty()) {
								noBankLayout.setVisibility(View.VISIBLE);
								bankLayout.setVisibility(View.GONE);
							} else {
								noBankLayout.setVisibility(View.GONE);
								bankLayout.setVisibility(View.VISIBLE);
							}
							// Clearing and then adding keeps the adapter's list instance, so
							// notifyDataSetChanged shows exactly the rows of this reply. Rows from
							// an earlier load never remain.
							if (!list.isEmpty()) {
								list.clear();
							}
							list.addAll(bean.getData());
							adapter.notifyDataSetChanged();
						} else {
							// A reply with code 0 but null data, any other code, unparsable JSON
							// and a failed request all end in state 1.
							baseFrameLayout.setState(1);
						}
					} else {
						baseFrameLayout.setState(1);
					}
				} catch (JSONException e) {
					baseFrameLayout.setState(1);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.showShort("连接超时");
				baseFrameLayout.setState(1);
			}
		});
	}

	private void initListData() {
		list = new ArrayList<BankListBean.DataBean>();
		adapter = new BankCardAdapter(this, list);
		listView.setAdapter(adapter);
	}

	/**
	 * 绑定监听器
	 */
	protected void setListener() {
		actionbar.setListener(this);
		addBankBtn_1.setOnClickListener(this);
		addBankBtn_2.setOnClickListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		baseFrameLayout.setListener(this);
		// Confirm deletes first and then dismisses. Cancel only dismisses and leaves clickIndex
		// set until the next long press overwrites it.
		dialog.setOnDialogConfirmOrCancelListener(new DuDialog.OnDialogConfirmOrCancelListener() {
			@Override
			public void onDialogConfirmListener() {
				deleteBankCard();
				dialog.dismiss();
			}

			@Override
			public void onDialogCancelListener() {
				dialog.dismiss();
			}
		});
	}

	private void deleteBankCard() {
		RequestDeleteBankCaredBean deleteBankCaredBean = new RequestDeleteBankCaredBean();
		// Needs a prior long press: with clickIndex at -1, get throws. The card id is captured
		// before the reset, so the request is not affected by it.
		deleteBankCaredBean.setBank_card_id(list.get(clickIndex).getBank_card_id());
		clickIndex = -1;
        LogUtil.e("params:" + gson.toJson(deleteBankCaredBean));
		HttpUtil.post(this, API.DELETE_BANK_CARD_URL, gson.toJson(deleteBankCaredBean), new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				try {
					LogUtil.e(new String(bytes));
					if (new JSONObject(new String(bytes)).optInt("code") == 0) {
						// A successful delete fetches the whole list again instead of removing the
						// row locally.
						loadData();
					} else {
						ToastUtil.showShort("删除失败");
					}
				} catch (JSONException e) {
					ToastUtil.showShort("删除失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				ToastUtil.showShort("连接超时");
			}
		});
	}

	/**
	 * 初始化网络请求参数
	 */
	protected void initRequestParams() {
		requestBankCaredListBean = new RequestBankCaredListBean();
		gson = new Gson();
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
			case R.id.add_bank_btn_1:
			case R.id.add_bank_btn_2:
				// Both add buttons open the same add screen for a result under ADD_BANK.
				ActivitySkipUtil.skipForResult(this, AddBankCardActivity.class, ADD_BANK);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == ADD_BANK && resultCode == 200) {
			loadData();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// With a "type" extra, the tapped card is sent back under "bean" with result code 200 and
		// the screen closes.
		if (!TextUtils.isEmpty(type)) {
			Intent intent = new Intent();
			intent.putExtra("bean", list.get(position));
			setResult(200, intent);
			finish();
		}
	}

	@Override
	public void onAnewLoadListener() {
		loadData();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// Returning true consumes the long press, so the normal item click does not also fire for
		// this touch.
		clickIndex = position;
		dialog.setDialogDefaultLayout("确定要删除该银行卡吗？");
		dialog.show();
		return true;
	}
}
