/*
 * Collects the cardholder name, ID number and bank-reserved phone number for a bank card whose
 * name, number and type arrive as intent extras. A tap on next checks the three inputs in turn and
 * the agreement checkbox, packs them into a RequestAddBankBean, and opens
 * VerificationBankPhoneActivity for a result. The validation helpers also store the text they read
 * in userName, idCard and phone, so they must run before the bean is built. A result of 200 from
 * the verification screen is passed back with the same code and this screen closes, so success
 * reaches the caller.
 */
package com.brameria.alliance.activity.my.wallet.bank;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.bean.my.wallet.bank.RequestAddBankBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.KeyBoardUtils;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.util.StringUtil;
import com.brameria.alliance.util.ToastUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;

public class WriteBankMessageActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener,
		View.OnClickListener {

	/**
	 * Request codes for the two screens started for a result; onActivityResult tells their replies
	 * apart by these values.
	 */
	private static final int NEXT = 4;
	private static final int SELECT_BANK_TYPE = 3;
	private Actionbar actionbar;
	private LinearLayout selectBankLayout;
	private EditText inputPapersEdit;
	private EditText inputPhoneEdit;
	private LinearLayout papersLayout;
	private TextView papersNameText;
	private CheckBox checkBox;
	private TextView userProtocolText;
	private Button nextBtn;
	private String bankName;
	private String bankNum;
	private String bankType;
	private TextView selectBankTypeText;
	private TextView selectBankNameText;
	private EditText inputNameEdit;
	private String userName;
	private String idCard;
	private String phone;
	/**
	 * Kept in step with the checkbox by the listener in setListener and read by onClick to block
	 * submission when the box is unticked.
	 */
	private boolean isCheck = true; // 默认是选中

	@Override
	protected int setContentView() {
		return R.layout.activity_write_bank_message;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		selectBankLayout = (LinearLayout) findViewById(R.id.select_bank_type_layout);
		selectBankTypeText = (TextView) findViewById(R.id.bank_type);
		selectBankNameText = (TextView) findViewById(R.id.bank_name);
		inputNameEdit = (EditText) findViewById(R.id.input_name_edit);
		inputPapersEdit = (EditText) findViewById(R.id.input_papers_edit);
		inputPhoneEdit = (EditText) findViewById(R.id.input_phone_edit);
		papersLayout = (LinearLayout) findViewById(R.id.papers_layout);
		papersNameText = (TextView) findViewById(R.id.papers_type);
		checkBox = (CheckBox) findViewById(R.id.checkbox);
		userProtocolText = (TextView) findViewById(R.id.user_protocol_text);
		nextBtn = (Button) findViewById(R.id.next_btn);
		setStatusBarColor(R.color.transparent);
		// Card details supplied by the screen that opened this one; only bankName can change
		// later, when a bank is picked in SelectBankCardTypeActivity.
		bankName = getIntent().getStringExtra("bankName");
		bankNum = getIntent().getStringExtra("bankNum");
		bankType = getIntent().getStringExtra("bankType");
		selectBankNameText.setText(bankName);
		selectBankTypeText.setText(bankType);
		
	}

	@Override
	protected void initData() {

	}

	/**
	 * Any touch that no child view consumes reaches here; it hands the phone field to
	 * KeyBoardUtils.closeKeybord and returns true to consume the event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		KeyBoardUtils.closeKeybord(inputPhoneEdit,this);
		return true;
	}
	@Override
	protected void setListener() {
		actionbar.setListener(this);
		selectBankLayout.setOnClickListener(this);
		papersLayout.setOnClickListener(this);
		userProtocolText.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Reads the box directly instead of using isChecked, which holds the same state in
				// this callback.
				isCheck = checkBox.isChecked();
			}
		});
	}

	@Override
	protected void initRequestParams() {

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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.next_btn:
			// The && short-circuits, so the ID check and its toast run only after the name passes;
			// each helper returns on its first failure, so one tap shows at most one message.
			if (isName()&&isIdCard()) {
				if (isPhone()) {
					if(!isCheck){
						// Unticked agreement box: asks the user to confirm acceptance of the user
						// agreement and leaves the switch without opening the next screen.
						ToastUtil.showShort("请确定是否同意《用户协议》");
						break;
					}else {
						RequestAddBankBean addBankBean = new RequestAddBankBean();
						addBankBean.setUser_id(AppConfig.getInstance()
								.getUserData().getUser_id());
						// Attribution and bank name both come from bankName; the logo is sent
						// empty and the city is fixed to Beijing.
						addBankBean.setAttribution(bankName);
						addBankBean.setLogo("");
						addBankBean.setBank_name(bankName);
						addBankBean.setCard_number(bankNum);
						addBankBean.setHolder(userName);
						addBankBean.setTelephone(phone);
						addBankBean.setId_card(idCard);
						addBankBean.setCity("北京");
						Bundle bundle = new Bundle();
						LogUtil.e("bankBean:"+addBankBean.toString());
						bundle.putSerializable("bankBean", addBankBean);
						// Started with NEXT so that the 200 reply can be matched in
						// onActivityResult.
						ActivitySkipUtil.skipForResult(this,
								VerificationBankPhoneActivity.class, bundle, NEXT);
					}
				}
			}
			break;
		case R.id.select_bank_type_layout:
			ActivitySkipUtil.skipForResult(this, SelectBankCardTypeActivity.class, SELECT_BANK_TYPE);
			break;
		default:
			break;
		}
	}

	/**
	 * Empty text fails with a request for the cardholder name; no other rule is applied to the
	 * name.
	 */
	private boolean isName() {
		userName = inputNameEdit.getText().toString();
		if (TextUtils.isEmpty(userName)) {
			ToastUtil.showShort("请输入持卡人姓名");
			return false;
		}
	return true;
	}
	/**
	 * Empty input and input rejected by StringUtil.personIdValidation get separate messages;
	 * either way idCard still holds the raw text.
	 */
	private boolean isIdCard() {
		idCard = inputPapersEdit.getText().toString();
		if (TextUtils.isEmpty(idCard)) {
			ToastUtil.showShort("请输入身份证号");
			return false;
		}else if (!(StringUtil.personIdValidation(idCard))) {
			ToastUtil.showShort("请输入正确的身份证号码");
			return false;
		}
	return true;
	}

	/**
	 * Same two-stage check as the ID number: empty first, then the format test in
	 * StringUtil.isPhone.
	 */
	private boolean isPhone() {
		phone = inputPhoneEdit.getText().toString();
		if (TextUtils.isEmpty(phone)) {
			ToastUtil.showShort("请输入银行预留手机号码");
			return false;
		}else if (!(StringUtil.isPhone(phone))) {
			ToastUtil.showShort("请输入正确的手机号码");
			return false;
		}
		return true;

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only bankName and its label are refreshed here; bankType keeps the value from the
		// intent.
		if (requestCode==SELECT_BANK_TYPE&&resultCode==200) {
			bankName = data.getStringExtra("bankName");
			selectBankNameText.setText(bankName);
			
		}else if (requestCode==NEXT&&resultCode==200) {
			setResult(200);
			finish();
			
		}
		}
}
