/*
 * Second step of changing the pay password: the user types a new six-digit password on the same
 * slide-in keypad used in the first step. Digits gather in keyList while PasswordFrameView draws
 * dots. When the frame view reports completion, the digits are wrapped in an AlterPayPasswordBean
 * and passed as "password" to AlterPayPasswordActivity3, started with request code 1. No network
 * call is made here. A 200 reply from that screen is passed back to this screen's caller and this
 * screen closes.
 */
package com.brameria.alliance.activity.my.wallet.manger;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.BaseActivity;
import com.brameria.alliance.bean.my.wallet.manger.AlterPayPasswordBean;
import com.brameria.alliance.util.ActivitySkipUtil;
import com.brameria.alliance.widget.PasswordFrameView;
import com.brameria.alliance.widget.actionbar.Actionbar;

import java.util.ArrayList;
import java.util.List;

public class AlterPayPasswordActivity2 extends BaseActivity implements Actionbar.ActionbarOnClickListener,View.OnClickListener{

	private Actionbar actionbar;
	private PasswordFrameView passwordFrameView;
	/**
	 * New password digits in typing order, capped at six entries by onClick.
	 */
	private List<String> keyList;
	private TextView key_1;
	private TextView key_2;
	private TextView key_3;
	private TextView key_4;
	private TextView key_5;
	private TextView key_6;
	private TextView key_7;
	private TextView key_8;
	private TextView key_9;
	private TextView key_0;
	private TextView key_delete;
	private LinearLayout keyLayout;
	private TranslateAnimation mShowAction;
	private TranslateAnimation mHiddenAction;
	private LinearLayout keyGoneLayout;
	private TextView hintText;
	@Override
	protected int setContentView() {
		return R.layout.activity_alter_pay_password_2;
	}

	@Override
	protected void initView() {
		baseFrameLayout.setState(3);
		actionbar = (Actionbar) findViewById(R.id.title_bar);
		key_0 = (TextView) findViewById(R.id.key_0);
		key_1 = (TextView) findViewById(R.id.key_1);
		key_2 = (TextView) findViewById(R.id.key_2);
		key_3 = (TextView) findViewById(R.id.key_3);
		key_4 = (TextView) findViewById(R.id.key_4);
		key_5 = (TextView) findViewById(R.id.key_5);
		key_6 = (TextView) findViewById(R.id.key_6);
		key_7 = (TextView) findViewById(R.id.key_7);
		key_8 = (TextView) findViewById(R.id.key_8);
		key_9 = (TextView) findViewById(R.id.key_9);
		key_delete = (TextView) findViewById(R.id.key_delete);
		keyLayout = (LinearLayout) findViewById(R.id.key_layout);
		keyGoneLayout = (LinearLayout) findViewById(R.id.key_gone_layout);
		passwordFrameView = (PasswordFrameView) findViewById(R.id.password_frame);
		hintText = (TextView) findViewById(R.id.text);
		setStatusBarColor(R.color.transparent);
		keyList = new ArrayList<String>();
		// Title set in code to "set payment password".
		actionbar.setTitleTxt("设置支付密码");
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void setListener() {
		actionbar.setListener(this);
		key_0.setOnClickListener(this);
		key_1.setOnClickListener(this);
		key_2.setOnClickListener(this);
		key_3.setOnClickListener(this);
		key_4.setOnClickListener(this);
		key_5.setOnClickListener(this);
		key_6.setOnClickListener(this);
		key_7.setOnClickListener(this);
		key_8.setOnClickListener(this);
		key_9.setOnClickListener(this);
		key_delete.setOnClickListener(this);
		keyGoneLayout.setOnClickListener(this);
		passwordFrameView.setListener(new PasswordFrameView.OnPasswordListener() {
			
			@Override
			public void onPasswordListener() {
				// The bean wraps keyList as it is when the frame view reports completion; the next
				// screen receives it under the key "password".
				Bundle bundle = new Bundle();
				bundle.putSerializable("password", new AlterPayPasswordBean(keyList));
				// Request code 1 is the value onActivityResult checks for the reply.
				ActivitySkipUtil.skipForResult(AlterPayPasswordActivity2.this,
						AlterPayPasswordActivity3.class, bundle, 1);
			}

			
		});
		passwordFrameView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only slides the keypad in when it is hidden, so repeated taps on the frame do
				// not restart the animation.
				if (keyLayout.getVisibility() == View.GONE) {
					openKeyBoards();
				}
			}
			
		});
	}
	/**
	 * Starts the keypad one of its own heights below its resting place and moves it up over 500 ms
	 * before it is shown.
	 */
	private void openKeyBoards() {
		mShowAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f);
		mShowAction.setDuration(500);
		keyLayout.setAnimation(mShowAction);
		keyLayout.setVisibility(View.VISIBLE);
	}
	/**
	 * Reverse of openKeyBoards: moves down by the keypad's own height and sets it GONE.
	 */
	private void closeKeyBoards() {
		mHiddenAction = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,
				0.0f, TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
				TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
		mHiddenAction.setDuration(500);
		keyLayout.setAnimation(mHiddenAction);
		keyLayout.setVisibility(View.GONE);
		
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
		// Hides the keypad without clearing digits already typed.
		case R.id.key_gone_layout:
			closeKeyBoards();
			break;
		case R.id.key_1:
			// Once six digits are held, more presses add nothing to keyList, but drawDot is still
			// called.
			if(keyList.size()<6){
				keyList.add("1");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_2:
			if(keyList.size()<6){
				keyList.add("2");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_3:
			if(keyList.size()<6){
				keyList.add("3");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_4:
			if(keyList.size()<6){
				keyList.add("4");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_5:
			if(keyList.size()<6){
				keyList.add("5");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_6:
			if(keyList.size()<6){
				keyList.add("6");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_7:
			if(keyList.size()<6){
				keyList.add("7");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_8:
			if(keyList.size()<6){
				keyList.add("8");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_9:
			if(keyList.size()<6){
				keyList.add("9");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_0:
			if(keyList.size()<6){
				keyList.add("0");
			}
			passwordFrameView.drawDot();
			break;
		case R.id.key_delete:
			// Removes the most recent digit when there is one; cleanDot runs either way.
			if(keyList.size()>0){
				keyList.remove(keyList.size()-1);
				
			}
			passwordFrameView.cleanDot();
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Step three reported 200, so the same code goes back to this screen's caller and this
		// screen closes.
		if (requestCode==1&&resultCode==200) {
			setResult(200);
			finish();
		}
	}
}
