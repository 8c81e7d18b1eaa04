/*
 * Shows a payment receipt built from the "bean" PayOrderBean and "type" int passed in the intent,
 * and posts EventBus events so listening screens refresh after payment. Wallet and user-data
 * events are always posted. VIP and replacement-VIP payments add events for those screens, and
 * video or VIP payments post a VideoPlayerActivity event when this screen closes, whether by the
 * OK button or the action bar's back button.
 */
package com.brameria.alliance.activity;

import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.my.replace.ReplaceVipPayActivity;
import com.brameria.alliance.activity.my.vip.VipActivity;
import com.brameria.alliance.activity.my.wallet.WalletActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.util.LogUtil;
import com.brameria.alliance.widget.actionbar.Actionbar;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.simple.eventbus.EventBus;

public class PayEntryActivity extends BaseActivity implements Actionbar.ActionbarOnClickListener{

    private PayOrderBean orderBean;
    //支付结果
    private String payResultText = "支付成功";
    private TextView orderNum;
    private TextView moneyText;
    private TextView payTime;
    private int type;
    private Actionbar actionbar;
    private TextView payResult,videoFrom;
    private IWXAPI api;

    @Override
    protected int setContentView() {
        return R.layout.activity_pay_result;
    }

    @Override
    protected void initView() {
        baseFrameLayout.setState(3);
        actionbar=(Actionbar) findViewById(R.id.title_bar);
        payResult=(TextView) findViewById(R.id.pay_result);
        videoFrom=(TextView) findViewById(R.id.video_from);
        moneyText = (TextView) findViewById(R.id.pay_money);
        payTime = (TextView) findViewById(R.id.pay_time);
        orderNum = (TextView) findViewById(R.id.order_num);
        setStatusBarColor(R.color.transparent);
        // type defaults to 0 when the extra is absent; finish() and initData use it to pick which
        // events to post.
        type=getIntent().getIntExtra("type",0);
        orderBean=(PayOrderBean) getIntent().getSerializableExtra("bean");
        // Needs a non-null "bean" extra with data, because its fields are read straight away.
        moneyText.setText("付费金额:" + orderBean.getData().getOrder_ptotal());
        // The time shown is the device clock when the screen opens, not a time taken from the
        // order.
        payTime.setText("交易时间:" + payDate());
        orderNum.setText("订单号:" + orderBean.getData().getOrder_id());
        payResult.setText(payResultText);
    }

    @Override
    protected void initData() {
        // Events here are new instances of screen classes; subscribers match on the parameter
        // type, as MainActivity.login does for LoginActivity.
        EventBus.getDefault().post(new WalletActivity());
        EventBus.getDefault().post(new UserDataBean());
        if(type==Constants.PAY_VIDEO){

        }else if(type==Constants.PAY_VIP){
            EventBus.getDefault().post(new VipActivity());
        }else if(type==Constants.PAY_REPLACE_VIP){
            EventBus.getDefault().post(new VipActivity());
            EventBus.getDefault().post(new ReplaceVipPayActivity());
        }else if(type==Constants.PAY_RECHARGE){

        }
    }

    private String payDate(){
        // The pattern gives a 24-hour local time, such as 2020-01-05 14:03:09 for 2:03:09 pm.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date());
    }

    @Override
    protected void setListener() {
        actionbar.setListener(PayEntryActivity.this);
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
    public void rightOnClickListener(View view) {

    }

    /**
     * Click handler, whose signature allows it to be set from the layout; it routes through
     * finish() so the closing events still post.
     */
    public  void onOk(View v){
        finish();
    }

    @Override
    public void leftOnClickListener(View view) {
        finish();
    }

    @Override
    public void finish() {
        LogUtil.e("pay result activity finish");
        // Only video and VIP payments notify the player; replacement VIP and recharge do not.
        if(type==Constants.PAY_VIDEO||type==Constants.PAY_VIP){
            EventBus.getDefault().post(new VideoPlayerActivity());
        }
        super.finish();
    }

}
