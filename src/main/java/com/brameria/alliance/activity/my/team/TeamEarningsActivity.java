/*
 * Shows the signed-in user's team earnings: a total and up to three rows, each with a head count
 * and an amount. loadData posts the user id as JSON, reads the numeric "code" field with org.json,
 * then parses the same body again with fastjson into an EarningBean to fill the views. The base
 * frame layout is switched to one state when data arrives and to another on every failure path.
 * Tapping retry on that failure state calls loadData again with the same request object.
 */
package com.brameria.alliance.activity.my.team;

import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.api.API;
import com.brameria.alliance.bean.RequestUserBean;
import com.brameria.alliance.bean.my.team.EarningBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.HttpUtil;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.BaseFrameLayout;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 团队收益
 */
public class TeamEarningsActivity extends BaseActivity implements
		Actionbar.ActionbarOnClickListener, BaseFrameLayout.OnAnewLoadListener {

	private Actionbar actionbar;

	/**
	 * Each people/earning pair shows one entry of team_incomes, from index 0 to index 2 in order,
	 * and countEarningText shows sum_amount.
	 */
	private TextView peopleText_1, earningText_1, peopleText_2, earningText_2,
			peopleText_3, earningText_3, countEarningText;

	/**
	 * Created once in initRequestParams and reused by every call to loadData, which only
	 * overwrites its user_id before each post.
	 */
	private RequestUserBean requestUserBean;
	private Gson gson;

	@Override
	protected int setContentView() {
		return R.layout.activity_team_earnings;
	}

	@Override
	protected void initView() {
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		peopleText_1 = (TextView) findViewById(R.id.people_num_text_1);
		earningText_1 = (TextView) findViewById(R.id.earning_text_1);

		peopleText_2 = (TextView) findViewById(R.id.people_num_text_2);
		earningText_2 = (TextView) findViewById(R.id.earning_text_2);

		peopleText_3 = (TextView) findViewById(R.id.people_num_text_3);
		earningText_3 = (TextView) findViewById(R.id.earning_text_3);

		countEarningText = (TextView) findViewById(R.id.count_text);

		setStatusBarColor(R.color.transparent);
	}

	@Override
	protected void initData() {
		loadData();
	}

	/**
	 * Needs initRequestParams to have run first, because it uses requestUserBean and gson. The
	 * response handler updates the views directly, and no other method reads its result.
	 */
	private void loadData() {

		requestUserBean.setUser_id(AppConfig.getInstance().getUserData()
				.getUser_id());

		HttpUtil.post(this, API.TEAM_EARNING_URL,
				gson.toJson(requestUserBean), new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] resultByte) {
						try {

							LogUtil.e(new String(resultByte));
							JSONObject jsonobject = new JSONObject(new String(
									resultByte));
							// optInt returns 0 when "code" is absent or not numeric, so a body
							// without that field takes the success branch below.
							int code = jsonobject.optInt("code");

							if (code == 0) {

								// org.json was only used to read the code. The typed fields come
								// from this second parse of the same bytes.
								EarningBean earningBean = JSON.parseObject(
										new String(resultByte),
										EarningBean.class);
								if (earningBean != null
										&& earningBean.getData() != null
										&& earningBean.getData()
												.getTeam_incomes() != null) {

									baseFrameLayout
											.setState(3);
									countEarningText.setText(earningBean
											.getData().getSum_amount() + "元");
									// Only lists of size 3, 2 or 1 fill rows. With two entries,
									// rows 1 and 2 are set and row 3 keeps whatever text it had.
									// An empty list or one with more than three entries fills no
									// rows, but the total and the success state are still shown.
									if (earningBean.getData()
											.getTeam_incomes().size() == 3) {
										peopleText_1.setText(earningBean
												.getData().getTeam_incomes()
												.get(0).getCount()
												+ "人");
										earningText_1.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(0).getAmount());
										peopleText_2.setText(earningBean
												.getData().getTeam_incomes()
												.get(1).getCount()
												+ "人");
										earningText_2.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(1).getAmount());
										peopleText_3.setText(earningBean
												.getData().getTeam_incomes()
												.get(2).getCount()
												+ "人");
										earningText_3.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(2).getAmount());
									} else if (earningBean.getData()
											.getTeam_incomes().size() == 2) {
										peopleText_1.setText(earningBean
												.getData().getTeam_incomes()
												.get(0).getCount()
												+ "人");
										earningText_1.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(0).getAmount());
										peopleText_2.setText(earningBean
												.getData().getTeam_incomes()
												.get(1).getCount()
												+ "人");
										earningText_2.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(1).getAmount());
									} else if (earningBean.getData()
											.getTeam_incomes().size() == 1) {
										peopleText_1.setText(earningBean
												.getData().getTeam_incomes()
												.get(0).getCount()
												+ "人");
										earningText_1.setText("¥"
												+ earningBean.getData()
														.getTeam_incomes()
														.get(0).getAmount());
									}

								} else {
									baseFrameLayout
											.setState(1);
								}

							} else {
								baseFrameLayout.setState(1);
							}

						} catch (JSONException e) {
							// Malformed JSON ends in the same layout state as a non-zero code, so
							// the user can retry the same way.
							baseFrameLayout.setState(1);
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] resultByte, Throwable error) {
						// Shown for any failure callback, whatever the status code or cause.
						ToastUtil.showShort("连接超时");
						baseFrameLayout.setState(1);
					}

				});

	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		baseFrameLayout.setListener(this);
	}

	@Override
	protected void initRequestParams() {
		// Must run before initData, since loadData reads both fields without a null check.
		requestUserBean = new RequestUserBean();
		gson = new Gson();
	}

	@Override
	protected boolean setWindowDye() {
		return false;
	}

	@Override
	protected boolean setActionBarView() {
		return true;
	}

	@Override
	public void rightOnClickListener(View v) {

	}

	@Override
	public void leftOnClickListener(View v) {
		finish();
	}

	/**
	 * Retry from the failure layout re-sends the same request; user_id is read from AppConfig
	 * again.
	 */
	@Override
	public void onAnewLoadListener() {
		loadData();
	}

}
