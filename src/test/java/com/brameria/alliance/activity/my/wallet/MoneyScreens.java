package com.brameria.alliance.activity.my.wallet;

import static org.robolectric.Shadows.shadowOf;

import alliance.server.AllianceServer;
import alliance.server.Store;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;

import java.util.Map;

/** What the money tests share: the My tab, the keypad, results handed back, list rows, the server's state. */
public abstract class MoneyScreens extends AppTest {
	private static final int[] KEYS = {R.id.key_0, R.id.key_1, R.id.key_2, R.id.key_3, R.id.key_4, R.id.key_5,
			R.id.key_6, R.id.key_7, R.id.key_8, R.id.key_9};

	protected MainActivity myTab() {
		MainActivity main = launch(MainActivity.class);
		((RadioGroup) main.findViewById(R.id.radioGroup)).getChildAt(3).performClick();
		idle();
		return main;
	}

	/** Taps an entry of the My tab's grid or list, as the user does. */
	protected <T extends Activity> T open(MainActivity main, int listId, int position, Class<T> cls) {
		tap((AdapterView<?>) main.findViewById(listId), position);
		return follow(cls);
	}

	protected void tap(AdapterView<?> list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	protected void keys(Activity a, String digits) {
		for (char c : digits.toCharArray()) {
			click(a, KEYS[c - '0']);
		}
	}

	/** Hands the child screen's result back to the screen that started it for a result. */
	protected void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	protected void waitForStart() throws Exception {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	protected static String shown(Activity a) {
		StringBuilder out = new StringBuilder();
		texts(a.getWindow().getDecorView(), out);
		return out.toString();
	}

	protected static String rows(AdapterView<?> list) {
		StringBuilder out = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			texts(list.getAdapter().getView(i, null, (ViewGroup) list), out);
			out.append("\n");
		}
		return out.toString();
	}

	protected static void clickText(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			v.performClick();
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				clickText(((ViewGroup) v).getChildAt(i), text);
			}
		}
	}

	protected String smsCode(String phone, int type) throws Exception {
		waitUntil(() -> server.store.lastCode(phone, type) != null);
		return server.store.lastCode(phone, type);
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
