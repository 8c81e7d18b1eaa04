/*
 * Tests the credit screens: the daily sign-in, the credit total and task list, credit history and
 * events, and the sign-in history with paging and refusals. Scores and signs are added straight
 * into the server store's lists before a user logs in. Screens are reached from the My tab or
 * launched directly. Text is read only after the first load, or after a wait for an expected
 * value, because answers arrive asynchronously.
 */
package com.brameria.alliance.activity.my.credit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.AllianceServer;
import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.my.ShareAppActivity;
import com.brameria.alliance.activity.my.SignInActivity;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class CreditTest extends AppTest {

	/**
	 * Opens row 0 of the My tab and waits until the first task's text is filled in, which shows
	 * the task list has arrived.
	 */
	private MyCreditActivity myCredit(long userId) throws Exception {
		login(userId);
		final MyCreditActivity credit = open(myTab(), R.id.my_listView, 0, MyCreditActivity.class);
		waitUntil(() -> text(credit, R.id.text_1).length() > 0);
		return credit;
	}

	/**
	 * Adds a type-1 score for the user straight into the store. Its create_time decides where it
	 * falls in the newest-first history.
	 */
	private void score(long userId, String desc, int value, String time) {
		server.store.list("scores").add(AllianceServer.map("user_id", userId, "score_type", 1, "score_value", value, "score_desc", desc,
				"create_time", time));
	}

	/** Waits until the screen's first answer took its loading cover away. */
	private <T extends Activity> T loaded(final T a) throws Exception {
		waitUntil(() -> !shown(a).contains("加载中..."));
		return a;
	}

	@Test
	public void signInTodayFromMyTab() throws Exception {
		login(10001);
		click(myTab(), R.id.signBtn);
		final SignInActivity sign = loaded(follow(SignInActivity.class));
		assertEquals("未签到", text(sign, R.id.sign_in_btn));
		assertEquals("0天", text(sign, R.id.sign_day_text));
		click(sign, R.id.sign_in_btn);
		waitUntil(() -> "1天".equals(text(sign, R.id.sign_day_text)));
		// The sign time shows the local date in ISO form, for example 2017-05-12.
		String today = LocalDate.now().toString();
		assertEquals("已签到", text(sign, R.id.sign_in_btn));
		assertEquals(today, text(sign, R.id.sign_time_text));
		assertEquals(List.of(today + " | +5分 | "), rows(sign));
		assertEquals(200, shadowOf(sign).getResultCode());
		// The user's 20 credits plus 5 for signing in give 25.
		assertEquals(25, server.store.user(10001).score_sum);
		click(sign, R.id.sign_in_btn);
		assertEquals("已经签过到了", toast());
		// The second tap is refused with a toast, and the store still holds a single sign.
		assertEquals(1, server.store.list("signs").size());
	}

	@Test
	public void myCreditsAndTasksThenSignInMarksTheTaskDone() throws Exception {
		final MyCreditActivity credit = myCredit(10001);
		assertEquals("20", text(credit, R.id.credit_text));
		assertEquals("+5 1.每日签到 +10 2.分享 +20 3.团队管理", text(credit, R.id.sign_add_credit_text) + " " + text(credit, R.id.text_1) + " "
				+ text(credit, R.id.share_add_credit_text) + " " + text(credit, R.id.text_2) + " "
				+ text(credit, R.id.team_add_credit_text) + " " + text(credit, R.id.text_3));
		assertEquals(View.GONE, credit.findViewById(R.id.sign_finish_text).getVisibility());
		click(credit, R.id.share_task_layout);
		// The share task starts the share screen.
		assertEquals(ShareAppActivity.class.getName(), nextStarted().getComponent().getClassName());

		click(credit, R.id.sign_in_task_layout);
		final SignInActivity sign = loaded(follow(SignInActivity.class));
		click(sign, R.id.sign_in_btn);
		waitUntil(() -> "1天".equals(text(sign, R.id.sign_day_text)));
		back(credit, sign);
		// Coming back with the sign result makes the credit screen show 25 and mark the sign task
		// done. The share task stays undone.
		waitUntil(() -> "25".equals(text(credit, R.id.credit_text)));
		assertEquals(View.VISIBLE, credit.findViewById(R.id.sign_finish_text).getVisibility());
		assertEquals(View.GONE, credit.findViewById(R.id.share_finish_text).getVisibility());
	}

	@Test
	public void creditHistoryNewestFirst() throws Exception {
		score(10001, "分享", 10, "2017-05-02 09:00:00");
		score(10001, "每日签到", 5, "2017-05-03 08:00:00");
		// A score for user 10002 is added to show that the history lists only the logged-in user's
		// entries.
		score(10002, "每日签到", 5, "2017-05-04 08:00:00");
		MyCreditActivity credit = myCredit(10001);
		tap(credit, "明细");
		final CreditDetailActivity detail = follow(CreditDetailActivity.class);
		waitUntil(() -> !rows(detail).isEmpty());
		// Newest first: the 05-03 entry comes before 05-02.
		assertEquals(List.of("每日签到 | 2017-05-03 08:00:00 | +5分 | ", "分享 | 2017-05-02 09:00:00 | +10分 | "), rows(detail));
	}

	@Test
	public void creditEvents() throws Exception {
		MyCreditActivity credit = myCredit(10001);
		tap(credit, "明细");
		CreditDetailActivity detail = follow(CreditDetailActivity.class);
		tap(detail, "学分活动");
		final CreditEventActivity events = follow(CreditEventActivity.class);
		waitUntil(() -> rows(events).size() == 2);
		assertEquals(List.of("签到送积分 | 每日签到得5积分 | 2017-05-01 09:00:00 | ", "分享有礼 | 分享给好友得10积分 | 2017-05-03 09:00:00 | "),
				rows(events));
	}

	@Test
	public void signInHistoryPagesAndRefusals() throws Exception {
		// Twelve signs, on days 1 to 12. The first page shows 10 rows and the footer loads the
		// other 2.
		for (int day = 1; day <= 12; day++) {
			server.store.list("signs").add(AllianceServer.map("user_id", 10001L, "create_time", String.format("2017-05-%02d 08:00:00", day),
					"score_value", 5));
		}
		login(10001);
		final SignInActivity sign = loaded(launch(SignInActivity.class));
		assertEquals("未签到", text(sign, R.id.sign_in_btn));
		assertEquals("12天", text(sign, R.id.sign_day_text));
		assertEquals("2017-05-12", text(sign, R.id.sign_time_text));
		assertEquals(10, rows(sign).size());
		final TextView footer = footer(sign.findViewById(R.id.listView));
		assertEquals("查看更多", footer.getText().toString());
		footer.performClick();
		waitUntil(() -> rows(sign).size() == 12 && "没有更多了".equals(footer.getText().toString()));
		assertEquals("2017-05-01 | +5分 | ", rows(sign).get(11));

		// A second screen signs in for today, so the first screen, still showing unsigned, gets a
		// refusal from the server.
		final SignInActivity other = loaded(launch(SignInActivity.class));
		click(other, R.id.sign_in_btn);
		waitUntil(() -> "13天".equals(text(other, R.id.sign_day_text)));
		click(sign, R.id.sign_in_btn);
		waitForToast("已签过到了");
		assertEquals(25, server.store.user(10001).score_sum);
		// 13 is the 12 added signs plus today's.
		assertEquals(13, server.store.<Map<String, Object>>list("signs").size());

		login(10002);
		assertTrue(shown(loaded(launch(CreditDetailActivity.class))).contains("暂无数据"));
		// With user 10002 gone from the store, its sign-in ends in the failure toast.
		server.store.users.remove(10002L);
		SignInActivity unknown = loaded(launch(SignInActivity.class));
		click(unknown, R.id.sign_in_btn);
		waitForToast("签到失败");
	}
}
