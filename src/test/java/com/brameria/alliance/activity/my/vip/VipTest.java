/*
 * Checks VIP purchase from the My tab. The cases are renewing from the balance with the pay
 * password, buying by activation code after WeChat and Alipay both leave the order unpaid, paying
 * for another phone through Alipay, the paid-order list, and the refusals. Each test logs in a
 * seeded user and walks the screens with the keypad and payment helpers from MoneyScreens. It then
 * asserts on the shown text and on the store's orders, balances, codes and remaining days. Gateway
 * payments are completed by calling MoneyApi.gatewayPaid directly.
 */
package com.brameria.alliance.activity.my.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import alliance.server.MoneyApi;
import alliance.server.Store;
import android.view.View;
import android.widget.RadioButton;

import com.alipay.sdk.app.PayTask;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.PayEntryActivity;
import com.brameria.alliance.activity.my.order.OrderActivity;
import com.brameria.alliance.activity.my.replace.ReplacePayVipInputPhoneActivity;
import com.brameria.alliance.activity.my.replace.ReplaceVipPayActivity;
import com.brameria.alliance.activity.my.wallet.BalancePayPasswordActivity;
import com.brameria.alliance.activity.my.wallet.MoneyScreens;
import com.brameria.alliance.bean.pay.PayOrderBean;

import org.junit.Test;

public class VipTest extends MoneyScreens {

	/**
	 * Taps a price button on the VIP screen and returns the pay screen that it starts.
	 */
	private PayVipActivity order(VipActivity vip, int button) throws Exception {
		click(vip, button);
		return await(PayVipActivity.class);
	}

	@Test
	public void renewVipFromTheBalanceWithThePayPassword() throws Exception {
		login(10001);
		VipActivity vip = open(myTab(), R.id.my_gridView, 1, VipActivity.class);
		assertEquals("VIP", text(vip, R.id.vip_text));
		assertEquals("(剩余30天)", text(vip, R.id.time_text));
		// Button 2 buys the 365 plan. Paying it from a 500 balance leaves 135 and moves the
		// remaining days from 30 to 395.
		PayVipActivity pay = order(vip, R.id.pay_btn_2);
		assertEquals("¥365.0", text(pay, R.id.price_text));
		assertEquals("(¥500.0)", text(pay, R.id.balance_text));
		click(pay, R.id.pay_btn);
		PayEntryActivity result = keys(follow(BalancePayPasswordActivity.class), "123456", PayEntryActivity.class);
		// (?s) lets the pattern span lines, and the order number ties the result screen to the
		// newest order in the store.
		assertTrue(shown(result), shown(result).matches("(?s).*支付成功 .*付费金额:365.0 .*订单号:" + lastOrder().order_id + " .*"));
		assertTrue(pay.isFinishing());
		waitUntil(() -> text(vip, R.id.time_text).equals("(剩余395天)"));
		assertEquals(135, user(10001).total_amount, 0);
		assertTrue(lastOrder().paid);
	}

	@Test
	public void buyVipByCodeAfterWeChatAndAlipayLeaveItUnpaid() throws Exception {
		login(10002);
		VipActivity vip = open(myTab(), R.id.my_gridView, 1, VipActivity.class);
		assertEquals("普通会员", text(vip, R.id.vip_text));
		PayVipActivity pay = order(vip, R.id.pay_btn_1);
		// User 10002 starts with no balance, so paying from it is disabled and WeChat is
		// preselected.
		assertFalse(pay.findViewById(R.id.balance_btn).isEnabled());
		assertTrue(((RadioButton) pay.findViewById(R.id.wx_btn)).isChecked());
		// Both attempts leave the order unpaid and the pay screen open for another try.
		String unpaid = payUnpaid(pay);
		assertTrue(unpaid, unpaid.contains("取消支付 | "));
		assertFalse(lastOrder().paid);
		assertFalse(pay.isFinishing());

		// Paying by code records the code against 10002 in vipCodes and leaves the balance at 0.
		click(pay, R.id.code_btn);
		type(pay, R.id.code_edit, "VIP0002B");
		click(pay, R.id.pay_btn);
		keys(follow(BalancePayPasswordActivity.class), "000000", PayEntryActivity.class);
		waitUntil(() -> text(vip, R.id.time_text).equals("(剩余365天)"));
		assertEquals("VIP", text(vip, R.id.vip_text));
		assertEquals(10002L, (long) server.store.vipCodes.get("VIP0002B"));
		assertEquals(0, user(10002).total_amount, 0);
	}

	@Test
	public void payVipForAnotherPhoneThroughAlipay() throws Exception {
		login(10001);
		ReplacePayVipInputPhoneActivity input = open(myTab(), R.id.my_listView, 2, ReplacePayVipInputPhoneActivity.class);
		type(input, R.id.input_phone_edit, "13800000002");
		click(input, R.id.next_btn);
		ReplaceVipPayActivity pay = await(ReplaceVipPayActivity.class);
		assertEquals("13800000002 | ¥365.0 | (¥500.0)", text(pay, R.id.phone_text) + " | " + text(pay, R.id.money_text)
				+ " | " + text(pay, R.id.balance_text));
		click(pay, R.id.al_layout);
		// The Alipay answer is a static flag. It is reset in finally so that a failure here cannot
		// leave later tests answered as paid.
		PayTask.answerPaid = true;
		try {
			click(pay, R.id.pay_btn);
			waitForStart();
		} finally {
			PayTask.answerPaid = false;
		}
		// The started intent carries the order, whose id is then paid through the gateway call.
		PayOrderBean order = (PayOrderBean) started().getSerializableExtra("bean");
		assertTrue(MoneyApi.gatewayPaid(server, order.getData().getOrder_id(), "alipay"));
		PayEntryActivity result = follow(PayEntryActivity.class);
		assertTrue(shown(result), shown(result).matches("(?s).*支付成功 .*付费金额:365.0 .*"));
		assertTrue(pay.isFinishing());
		assertTrue(input.isFinishing());
		// The 365 days go to the phone's owner, 10002, while 10001's balance stays at 500 because
		// Alipay paid.
		assertEquals(365, user(10002).remainDay());
		assertEquals(500, user(10001).total_amount, 0);
	}

	@Test
	public void myOrdersListThePaidOnes() throws Exception {
		login(10001);
		// Two identical orders, only the first of them paid, check that the list shows paid orders
		// alone.
		Store.Order paid = server.store.newOrder(user(10001), "VIP", 10001, 0, 365, "购买VIP");
		MoneyApi.gatewayPaid(server, paid.order_id, "wx");
		Store.Order unpaid = server.store.newOrder(user(10001), "VIP", 10001, 0, 365, "购买VIP");
		OrderActivity orders = open(myTab(), R.id.my_gridView, 2, OrderActivity.class);
		View list = orders.findViewById(R.id.listView);
		waitUntil(() -> rows(list).toString().contains("购买VIP"));
		String shown = rows(list).toString();
		assertTrue(shown, shown.contains(paid.order_id + " | " + paid.update_time + " | 购买VIP | ¥365.0 | "));
		assertFalse(shown.contains(String.valueOf(unpaid.order_id)));
	}

	@Test
	public void paymentsRefusedWhenShortWrongOrUsed() throws Exception {
		login(10001);
		// 100 is below the 365 price, so the balance button is disabled and only the code path is
		// open.
		user(10001).total_amount = 100;
		VipActivity vip = launch(VipActivity.class);
		PayVipActivity pay = order(vip, R.id.pay_btn_2);
		assertFalse(pay.findViewById(R.id.balance_btn).isEnabled());
		click(pay, R.id.code_btn);
		click(pay, R.id.pay_btn);
		assertEquals("激活码不能为空", toast());
		// VIP0001A is already held by 10003, so the used code fails even with the right password.
		server.store.vipCodes.put("VIP0001A", 10003L);
		type(pay, R.id.code_edit, "VIP0001A");
		click(pay, R.id.pay_btn);
		keys(follow(BalancePayPasswordActivity.class), "123456");
		waitForDialog("支付失败");

		user(10001).total_amount = 500;
		pay = order(vip, R.id.pay_btn_2);
		assertTrue(pay.findViewById(R.id.balance_btn).isEnabled());
		click(pay, R.id.pay_btn);
		keys(follow(BalancePayPasswordActivity.class), "123455");
		waitForDialog("支付失败");
		// The balance is cut to 364.99, one cent short, after the pay button and before the
		// password. The refusal therefore comes from the check made at payment time.
		click(pay, R.id.pay_btn);
		user(10001).total_amount = 364.99;
		keys(follow(BalancePayPasswordActivity.class), "123456");
		waitForDialog("支付失败");
		// None of the three refusals moved the balance, paid an order or added days.
		assertEquals(364.99, user(10001).total_amount, 0);
		assertTrue(server.store.orders.stream().noneMatch(o -> o.paid));
		assertEquals(30, user(10001).remainDay());

		ReplacePayVipInputPhoneActivity input = launch(ReplacePayVipInputPhoneActivity.class);
		// An empty number and a ten-digit one are refused on the screen itself.
		for (String[] check : new String[][]{{"", "请输入手机号"}, {"2380000000", "请输入正确的手机号"}}) {
			type(input, R.id.input_phone_edit, check[0]);
			click(input, R.id.next_btn);
			assertEquals(check[1], toast());
		}
		// A well-formed number that the server refuses ends in the order-creation failure dialog.
		type(input, R.id.input_phone_edit, "13700000000");
		click(input, R.id.next_btn);
		waitForDialog("生成订单失败");
	}
}
