/*
 * Exercises the wallet screens: balances, the bill list, top-ups, withdrawals, listing, binding
 * and deleting bank cards, and setting, changing or resetting the pay password. Tests seed the
 * server store directly with balances, orders and cards added through card. They then drive the
 * activities with the MoneyScreens keypad and the private helpers at the end, which chain the
 * usual screen sequences. Success paths assert both the screen text and the store afterwards.
 * Refusal tests assert the exact toast or dialog for each bad input, then check that the balance,
 * orders, bills, cards or pay password are unchanged. smsCode is called with a type matching the
 * flow: 4 for binding a card, 5 for setting a password, 6 for resetting one.
 */
package com.brameria.alliance.activity.my.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alliance.server.MoneyApi;
import alliance.server.Store;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.brameria.alliance.R;
import com.brameria.alliance.activity.my.wallet.bank.AddBankCardActivity;
import com.brameria.alliance.activity.my.wallet.bank.BankCardActivity;
import com.brameria.alliance.activity.my.wallet.bank.SelectBankCardTypeActivity;
import com.brameria.alliance.activity.my.wallet.bank.VerificationBankPhoneActivity;
import com.brameria.alliance.activity.my.wallet.bank.WriteBankMessageActivity;
import com.brameria.alliance.activity.my.wallet.manger.AlterPayPasswordActivity;
import com.brameria.alliance.activity.my.wallet.manger.AlterPayPasswordActivity2;
import com.brameria.alliance.activity.my.wallet.manger.AlterPayPasswordActivity3;
import com.brameria.alliance.activity.my.wallet.manger.PayPasswordManageActivity;
import com.brameria.alliance.activity.my.wallet.manger.SettingOrForgetPayPasswordGetCodeActivity;
import com.brameria.alliance.bean.pay.PayOrderBean;
import com.brameria.alliance.wxapi.WXPayEntryActivity;
import com.brameria.alliance.wxpay.WXPay;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class WalletTest extends MoneyScreens {

	@Test
	public void walletShowsTheBalances() throws Exception {
		login(10001);
		// The amounts are set in the store before the wallet opens; team_amount 7 is a double and
		// prints as 7.0.
		user(10001).video_amount = 12.5;
		user(10001).team_amount = 7;
		WalletActivity wallet = open(myTab(), R.id.my_gridView, 3, WalletActivity.class);
		// Waiting on the balance makes sure the wallet data has arrived before the other fields
		// are read.
		waitUntil(() -> text(wallet, R.id.balance_text).equals("¥500.0"));
		assertEquals("12.5", text(wallet, R.id.video_money_text));
		assertEquals("0.0", text(wallet, R.id.subsidy_money_text));
		assertEquals("7.0", text(wallet, R.id.team_money_text));
	}

	@Test
	public void billListsTheBalanceMovements() throws Exception {
		login(10001);
		// The paid 50 top-up yields a bill row. The regex accepts any timestamp made of digits,
		// dashes, colons and spaces.
		Store.Order recharge = server.store.newOrder(user(10001), "MONEY", 10001, 0, 50, "充值");
		MoneyApi.gatewayPaid(server, recharge.order_id, "wx");
		WalletActivity wallet = launch(WalletActivity.class);
		tap(wallet, "账单");
		View list = follow(BillActivity.class).findViewById(R.id.listView);
		waitUntil(() -> rows(list).toString().contains("充值"));
		String bills = rows(list).toString();
		assertTrue(bills, bills.matches("(?s).*订单号: \\| " + recharge.order_id + " \\| [-0-9: ]+ \\| 充值 \\| 50.0 .*"));
	}

	@Test
	public void topUpLeftUnpaidByWeChatAndAlipayThenPaid() throws Exception {
		login(10001);
		WalletActivity wallet = launch(WalletActivity.class);
		click(wallet, R.id.recharge_btn);
		RechargeActivity recharge = follow(RechargeActivity.class);
		type(recharge, R.id.pay_money_edit, "50");
		// Each failed attempt leaves its own unpaid order of 50, hence the count of two while the
		// balance stays at 500.
		String unpaid = payUnpaid(recharge);
		assertTrue(unpaid, unpaid.matches("(?s).*取消支付 .*付费金额:50.0 .*"));
		assertEquals(2, server.store.orders.stream().filter(o -> !o.paid && o.amount == 50).count());
		assertEquals(500, user(10001).total_amount, 0);
		assertFalse(recharge.isFinishing());

		click(recharge, R.id.wx_layout);
		// WeChat's answer is a static flag reset in finally. The order that WXPay exposes is paid
		// through the gateway before the answer screen is followed.
		WXAPIFactory.answerPaid = true;
		try {
			click(recharge, R.id.pay_btn);
			waitForStart();
			PayOrderBean order = WXPay.orderBean;
			assertTrue(MoneyApi.gatewayPaid(server, order.getData().getOrder_id(), "wx"));
			WXPayEntryActivity answer = follow(WXPayEntryActivity.class);
			assertTrue(shown(answer), shown(answer).matches("(?s).*支付成功 .*付费金额:50.0 .*"));
			click(answer, R.id.ok_btn);
		} finally {
			WXAPIFactory.answerPaid = false;
		}
		assertTrue(recharge.isFinishing());
		// The wallet underneath picks up the new balance: 500 plus 50.
		waitUntil(() -> text(wallet, R.id.balance_text).equals("¥550.0"));
	}

	@Test
	public void withdrawToAPickedCard() throws Exception {
		login(10001);
		card(10001, "工商银行", "6222021234567890");
		WalletActivity wallet = launch(WalletActivity.class);
		click(wallet, R.id.withdraw_deposit_btn);
		WithdrawDepositActivity withdraw = follow(WithdrawDepositActivity.class);
		// pickCard expects exactly one card, the one card added above.
		pickCard(withdraw);
		assertEquals("工商银行  存储卡", text(withdraw, R.id.bank_type));
		type(withdraw, R.id.input_money_edit, "100");
		click(withdraw, R.id.next_btn);
		WithdrawDepositPayPasswordActivity password = follow(WithdrawDepositPayPasswordActivity.class);
		WaitMoneyActivity waiting = keys(password, "123456", WaitMoneyActivity.class);
		// The card is shown by bank, type and the last four digits of 6222021234567890.
		assertEquals("工商银行存储卡(7890)", text(waiting, R.id.bank_name_text));
		assertEquals("100", text(waiting, R.id.bank_money_text));
		back(withdraw, password);
		assertTrue(withdraw.isFinishing());
		// 500 minus 100 leaves 400, and the bill records the withdrawal as a negative amount.
		assertEquals(400, user(10001).total_amount, 0);
		waitUntil(() -> text(wallet, R.id.balance_text).equals("¥400.0"));
		tap(wallet, "账单");
		View bill = follow(BillActivity.class).findViewById(R.id.listView);
		waitUntil(() -> rows(bill).toString().contains(" | 提现 | -100.0 | "));
	}

	@Test
	public void bankCardsListedAndOneDeletedByLongPress() throws Exception {
		login(10001);
		card(10001, "工商银行", "6222021234567890");
		card(10001, "建设银行", "6217001234561234");
		// Only 10001's two cards are listed; the third card belongs to 10002.
		card(10002, "农业银行", "6228481234564321");
		BankCardActivity cards = cards();
		AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.listView);
		waitUntil(() -> list.getCount() == 2);
		assertEquals(List.of("工商银行 | **** **** **** 7890 | ", "建设银行 | **** **** **** 1234 | "), rows(list));
		// The long-click listener is called directly on position 0, and it asks for confirmation
		// before deleting.
		assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0));
		assertEquals("确定要删除该银行卡吗？ | 取消 | 确定 | ", dialogText());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
		waitUntil(() -> list.getCount() == 1);
		assertEquals(List.of("建设银行 | **** **** **** 1234 | "), rows(list));
		assertFalse(cards.isFinishing());
		// Of three cards in the store, the deleted one is gone and the other two remain, including
		// 10002's.
		assertEquals(2, server.store.list("bank_cards").size());
	}

	@Test
	public void addACardLookedUpByItsNumber() throws Exception {
		login(10001);
		BankCardActivity cards = cards();
		// With no card bound, the empty layout shows and offers its own add button.
		waitUntil(() -> cards.findViewById(R.id.no_bank_layout).getVisibility() == View.VISIBLE);
		click(cards, R.id.add_bank_btn_1);
		AddBankCardActivity add = follow(AddBankCardActivity.class);
		type(add, R.id.input_bank_num_edit, "6225881234567890");
		click(add, R.id.next_btn);
		WriteBankMessageActivity write = await(WriteBankMessageActivity.class);
		// Bank and card type are looked up from the number alone, before the holder's details are
		// asked for.
		assertEquals("招商银行", text(write, R.id.bank_name));
		assertEquals("借记卡", text(write, R.id.bank_type));
		type(write, R.id.input_name_edit, "张三");
		type(write, R.id.input_papers_edit, "11010519491231002X");
		type(write, R.id.input_phone_edit, "13800000001");
		click(write, R.id.next_btn);
		VerificationBankPhoneActivity verify = follow(VerificationBankPhoneActivity.class);
		assertTrue(shown(verify).contains("验证码已发送手机13800000001"));
		// Type 4 fetches the code sent to that phone for binding a card.
		type(verify, R.id.input_code_edit, smsCode("13800000001", 4));
		click(verify, R.id.next_btn);
		waitForDialog("绑定银行卡成功");
		// The back calls unwind each screen to the card list, which reloads and shows the new
		// card.
		back(write, verify);
		back(add, write);
		back(cards, add);
		AdapterView<?> list = (AdapterView<?>) cards.findViewById(R.id.listView);
		waitUntil(() -> list.getCount() == 1);
		assertEquals(List.of("招商银行 | **** **** **** 7890 | "), rows(list));
		Map<String, Object> card = server.store.<Map<String, Object>>list("bank_cards").get(0);
		// Holder, ID number and phone are stored on the card as typed.
		assertEquals("张三/11010519491231002X/13800000001", card.get("holder") + "/" + card.get("id_card") + "/" + card.get("telephone"));
	}

	@Test
	public void setAPayPasswordTheFirstTime() throws Exception {
		login(10002);
		WalletActivity wallet = launch(WalletActivity.class);
		// 10002 has a zero balance and, as the title below shows, gets the first-time setup flow
		// on the code screen.
		waitUntil(() -> text(wallet, R.id.balance_text).equals("¥0.0"));
		click(wallet, R.id.pay_password_layout);
		SettingOrForgetPayPasswordGetCodeActivity code = follow(SettingOrForgetPayPasswordGetCodeActivity.class);
		assertTrue(shown(code), shown(code).startsWith("设置支付密码 | 验证手机号 | 13800000002 | "));
		newPassword(code, "13800000002", 5, "246802");
		assertEquals("246802", user(10002).pay_passwd);
	}

	@Test
	public void changeThePayPasswordAfterTheOldOneIsChecked() throws Exception {
		login(10001);
		// The current password 123456 must pass before the two screens for the new one open.
		AlterPayPasswordActivity2 next = keys(fromManager(R.id.alter_password_layout, AlterPayPasswordActivity.class), "123456",
				AlterPayPasswordActivity2.class);
		setDigits(next, "654321");
		assertEquals("654321", user(10001).pay_passwd);
	}

	@Test
	public void resetAForgottenPayPasswordBySms() throws Exception {
		login(10001);
		SettingOrForgetPayPasswordGetCodeActivity code = fromManager(R.id.forget_password_layout, SettingOrForgetPayPasswordGetCodeActivity.class);
		// Resetting a forgotten password reuses the code screen with type 6 and the user's own
		// phone.
		assertTrue(shown(code), shown(code).startsWith("忘记支付密码 | 验证手机号 | 13800000001 | "));
		newPassword(code, "13800000001", 6, "135790");
		assertEquals("135790", user(10001).pay_passwd);
	}

	@Test
	public void amountChecksAndWithdrawalRefusals() throws Exception {
		login(10001);
		RechargeActivity recharge = launch(RechargeActivity.class);
		// Empty, zero, negative and suffixed amounts are refused on the screen, so no order
		// reaches the store.
		for (String[] check : new String[][]{{"", "充值金额不能为空"}, {"0", "请输入正确的金额"}, {"-5", "请输入正确的金额"}, {"5元", "请输入正确的金额"}}) {
			type(recharge, R.id.pay_money_edit, check[0]);
			click(recharge, R.id.pay_btn);
			assertEquals(check[1], toast());
		}
		assertTrue(server.store.orders.isEmpty());

		card(10001, "工商银行", "6222021234567890");
		WithdrawDepositActivity withdraw = launch(WithdrawDepositActivity.class);
		// With no card picked, the amount is not checked yet.
		click(withdraw, R.id.next_btn);
		assertEquals("请选择银行卡", toast());
		pickCard(withdraw);
		for (String[] check : new String[][]{{"", "请输入提现金额"}, {"0", "请输入正确的金额"}, {"1x", "情输入正确的金额"}}) {
			type(withdraw, R.id.input_money_edit, check[0]);
			click(withdraw, R.id.next_btn);
			assertEquals(check[1], toast());
		}
		// 500.01 exceeds the 500 balance by one cent, and 111111 is not the password. Both pass
		// the screen checks and come back from the server as dialogs.
		for (String[] refused : new String[][]{{"500.01", "123456", "余额不足"}, {"100", "111111", "密码错误"}}) {
			type(withdraw, R.id.input_money_edit, refused[0]);
			click(withdraw, R.id.next_btn);
			keys(follow(WithdrawDepositPayPasswordActivity.class), refused[1]);
			waitForDialog(refused[2]);
		}
		assertEquals(500, user(10001).total_amount, 0);
		// Neither refusal moved money or wrote a bill.
		assertTrue(server.store.list("bills").isEmpty());
	}

	@Test
	public void cardNumberBankAndHolderChecks() throws Exception {
		login(10001);
		AddBankCardActivity add = launch(AddBankCardActivity.class);
		click(add, R.id.next_btn);
		assertEquals("请输入银行卡号", toast());
		// An eight-digit number is rejected on the screen. A full-length number that the lookup
		// does not recognize opens a dialog and starts nothing.
		type(add, R.id.input_bank_num_edit, "62258812");
		click(add, R.id.next_btn);
		assertEquals("请输入正确的银行卡号", toast());
		type(add, R.id.input_bank_num_edit, "9999991234567890");
		click(add, R.id.next_btn);
		waitForDialog("卡号无效");
		assertNull(started());

		// The screen is launched with the bank extras directly, and its agreement box is cleared
		// so the last check can fail on it.
		WriteBankMessageActivity write = launch(WriteBankMessageActivity.class, new Intent(app, WriteBankMessageActivity.class)
				.putExtra("bankName", "招商银行").putExtra("bankNum", "6225881234567890").putExtra("bankType", "借记卡"));
		((CheckBox) write.findViewById(R.id.checkbox)).setChecked(false);
		// Each check is reached only once the fields before it are valid. The ID ending in 1 is
		// refused while the same one ending in X passes, and a ten-digit phone fails.
		String[][] checks = {{"", "请输入持卡人姓名"}, {"张三", "请输入身份证号"}, {"110105194912310021", "请输入正确的身份证号码"},
				{"11010519491231002X", "请输入银行预留手机号码"}, {"1380000000", "请输入正确的手机号码"}, {"13800000001", "请确定是否同意《用户协议》"}};
		// A 0 entry types nothing, so the first click runs with an empty name.
		int[] fields = {0, R.id.input_name_edit, R.id.input_papers_edit, R.id.input_papers_edit, R.id.input_phone_edit, R.id.input_phone_edit};
		for (int i = 0; i < checks.length; i++) {
			if (fields[i] != 0) type(write, fields[i], checks[i][0]);
			click(write, R.id.next_btn);
			assertEquals(checks[i][1], toast());
		}
		// None of the refused clicks started another screen.
		assertNull(started());
		click(write, R.id.select_bank_type_layout);
		SelectBankCardTypeActivity select = follow(SelectBankCardTypeActivity.class);
		click(select, R.id.confirm_btn);
		assertEquals("请选择银行卡类型", toast());
		// Row 1 of the type list sets the bank to 中国银行 once confirmed.
		tapRow(select, 1);
		click(select, R.id.confirm_btn);
		back(write, select);
		assertEquals("中国银行", text(write, R.id.bank_name));
		click(write, R.id.checkbox);
		click(write, R.id.next_btn);
		VerificationBankPhoneActivity verify = follow(VerificationBankPhoneActivity.class);
		// Serializing the passed bean with Gson shows the chosen bank in both fields and an empty
		// logo.
		String sent = new Gson().toJson(verify.getIntent().getSerializableExtra("bankBean"));
		assertTrue(sent, sent.contains("\"attribution\":\"中国银行\",\"logo\":\"\",\"bank_name\":\"中国银行\""));
		// Picks a code certain to be wrong: 111111 if the real code is 000000, otherwise 000000.
		// The binding then fails and no card is stored.
		type(verify, R.id.input_code_edit, "000000".equals(smsCode("13800000001", 4)) ? "111111" : "000000");
		click(verify, R.id.next_btn);
		waitForDialog("绑定银行卡失败");
		assertTrue(server.store.list("bank_cards").isEmpty());
	}

	@Test
	public void payPasswordCodeAndDigitChecks() throws Exception {
		login(10001);
		SettingOrForgetPayPasswordGetCodeActivity code = launch(SettingOrForgetPayPasswordGetCodeActivity.class,
				new Intent(app, SettingOrForgetPayPasswordGetCodeActivity.class).putExtra("title", "忘记支付密码").putExtra("type", 6));
		// Confirming before any code was requested is refused on the screen.
		click(code, R.id.confirm_btn);
		assertEquals("请先获取验证码", toast());
		type(code, R.id.input_phone_edit, "13700000000");
		click(code, R.id.send_code_btn);
		waitForToast("获取验证码失败");
		// After the failed send, the phone field stays editable for another number.
		assertTrue(code.findViewById(R.id.input_phone_edit).isFocusable());
		type(code, R.id.input_phone_edit, "13800000001");
		click(code, R.id.send_code_btn);
		type(code, R.id.input_code_edit, "000000".equals(smsCode("13800000001", 6)) ? "111111" : "000000");
		click(code, R.id.confirm_btn);
		waitForToast("验证码错误");

		AlterPayPasswordActivity old = launch(AlterPayPasswordActivity.class);
		// 654321 is not the current 123456, so the check fails and no next screen starts.
		keys(old, "654321");
		waitForDialog("密码错误");
		assertNull(started());
		AlterPayPasswordActivity2 first = launch(AlterPayPasswordActivity2.class);
		// The two entries differ in the last digit, so setting is refused and the stored password
		// stays 123456.
		keys(first, "135790");
		keys(follow(AlterPayPasswordActivity3.class), "135791");
		assertEquals("两次密码输入不一致", toast());
		assertEquals("123456", user(10001).pay_passwd);
	}

	/**
	 * Opens the wallet and waits for the ¥500.0 balance, which fits user 10001's seeded amount. It
	 * then goes through the pay-password manager to the chosen entry and returns that screen.
	 */
	private <T extends Activity> T fromManager(int id, Class<T> cls) throws Exception {
		WalletActivity wallet = launch(WalletActivity.class);
		waitUntil(() -> text(wallet, R.id.balance_text).equals("¥500.0"));
		click(wallet, R.id.pay_password_layout);
		PayPasswordManageActivity manage = follow(PayPasswordManageActivity.class);
		click(manage, id);
		return follow(cls);
	}

	/**
	 * Launches a wallet and taps through to the card list without waiting for the balance.
	 */
	private BankCardActivity cards() {
		click(launch(WalletActivity.class), R.id.bank_card_layout);
		return follow(BankCardActivity.class);
	}

	/**
	 * Picks the only card from the list, then returns to the withdraw screen, which shows that
	 * card.
	 */
	private void pickCard(WithdrawDepositActivity withdraw) throws Exception {
		click(withdraw, R.id.select_bank_layout);
		BankCardActivity cards = follow(BankCardActivity.class);
		waitUntil(() -> ((AdapterView<?>) cards.findViewById(R.id.listView)).getCount() == 1);
		tapRow(cards, 0);
		back(withdraw, cards);
	}

	/**
	 * Requests a code, types the one sent for this phone and type, and sets the new password on
	 * the screens that follow.
	 */
	private void newPassword(SettingOrForgetPayPasswordGetCodeActivity code, String phone, int type, String digits) throws Exception {
		click(code, R.id.send_code_btn);
		type(code, R.id.input_code_edit, smsCode(phone, type));
		click(code, R.id.confirm_btn);
		setDigits(await(AlterPayPasswordActivity2.class), digits);
	}

	/**
	 * Enters the digits twice. A match must show the success dialog and close the first screen as
	 * well.
	 */
	private void setDigits(AlterPayPasswordActivity2 first, String digits) throws Exception {
		keys(first, digits);
		AlterPayPasswordActivity3 again = follow(AlterPayPasswordActivity3.class);
		keys(again, digits);
		waitForDialog("设置成功");
		back(first, again);
		assertTrue(first.isFinishing());
	}
}
