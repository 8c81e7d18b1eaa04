package com.brameria.alliance.activity.my.wallet;

import static org.robolectric.Shadows.shadowOf;

import alliance.server.AllianceServer;
import alliance.server.Store;
import android.app.Activity;
import android.content.Intent;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.R;
import com.brameria.alliance.wxapi.WXPayEntryActivity;

import java.util.Map;

/** What the money tests share: the keypad, the unpaid answers, the server's state. */
public abstract class MoneyScreens extends AppTest {
	private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

	protected void keys(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			click(a, KEYS[c - '0']);
		}
	}

	/** Types the digits, then follows to the screen the app starts once the server answered. */
	protected <T extends Activity> T keys(Activity a, String digits, Class<T> next) throws Exception {
		keys(a, digits);
		return await(next);
	}

	/** Pays by WeChat, which answers unpaid, then by Alipay, which fails too; what WeChat's answer screen showed. */
	protected String payUnpaid(Activity pay) throws Exception {
		click(pay, R.id.pay_btn);
		WXPayEntryActivity answer = await(WXPayEntryActivity.class);
		String shown = shown(answer);
		click(answer, R.id.ok_btn);
		click(pay, R.id.al_layout);
		click(pay, R.id.pay_btn);
		waitForToast("支付失败");
		return shown;
	}

	protected Store.User user(long id) {
		return server.store.user(id);
	}

	protected void card(long userId, String bank, String number) {
		server.store.<Map<String, Object>>list("bank_cards").add(AllianceServer.map("bank_card_id", server.store.nextId(),
				"user_id", userId, "attribution", bank, "bank_name", bank, "card_number", number));
	}

	protected Store.Order lastOrder() {
		return server.store.orders.get(server.store.orders.size() - 1);
	}

	protected Intent started() {
		return shadowOf(app).peekNextStartedActivity();
	}
}
