/*
 * Drives the team screens from the My tab against the in-process server store, checking the invite
 * code, grade title, subsidy sums and recruit lists three levels deep. Users are written straight
 * into server.store with recruit, each linked to an inviter. VIP purchases are settled through
 * MoneyApi.gatewayPaid before any screen opens, so the screens read that state on their first
 * load. myTeam logs in and waits for the invite code before asserting, and loadAll pages a list
 * through its footer until it reports no more rows. The seeded users form a chain: 10002 (李四) is
 * 10001's recruit and 10003 (王五) is 10002's.
 */
package com.brameria.alliance.activity.my.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import alliance.server.MoneyApi;
import alliance.server.Store;
import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.R;
import com.brameria.alliance.widget.xlistview.XListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;

public class TeamTest extends AppTest {

	/**
	 * Adds a user straight to the store under the given inviter. The phone is "139" followed by
	 * 10000000 plus the id, so id 10004 gives 13910010004, and recruits with different ids get
	 * different numbers.
	 */
	private Store.User recruit(Store.User inviter, String name) {
		Store.User u = new Store.User();
		u.user_id = server.store.nextId();
		u.telephone = "139" + (10000000 + u.user_id);
		u.password = "123456";
		u.nick_name = name;
		u.visit_code = server.store.newVisitCode();
		u.inviter_id = inviter.user_id;
		server.store.users.put(u.user_id, u);
		return u;
	}

	/**
	 * Orders a VIP for the user and marks it paid through the gateway call; the assertion stops
	 * the test at once if the store refuses the payment.
	 */
	private void buyVip(Store.User u) {
		Store.Order o = server.store.newOrder(u, "VIP", u.user_id, 0, 365, "购买VIP");
		assertTrue(MoneyApi.gatewayPaid(server, o.order_id, "wx"));
	}

	/** My tab, grid #0 "团队", as the logged-in user. */
	private MyTeamActivity myTeam(long userId) throws Exception {
		login(userId);
		MyTeamActivity team = open(myTab(), R.id.my_gridView, 0, MyTeamActivity.class);
		// The invite code is filled only once the team data has come back, so waiting on it keeps
		// the asserts from reading the empty layout.
		waitUntil(() -> !text(team, R.id.invitation_code_text).isEmpty());
		return team;
	}

	private static TextView footer(Activity a) {
		return footer(a.findViewById(R.id.listView));
	}

	/** Taps "查看更多" until the list has the given rows, then once more: no more then. Every name starts with R, a blank row has none. */
	private void loadAll(final Activity a, final int rows) throws Exception {
		// The first load shows eleven rows, a header plus a first page of ten, so any list passed
		// in must hold more than ten entries.
		assertEquals(11, rows(a).size());
		while (rows(a).size() < rows) {
			// Each tap must add rows and return the footer to "查看更多"; waiting on both keeps the
			// next tap from landing while a load is still running.
			final int before = rows(a).size();
			footer(a).performClick();
			waitUntil(() -> rows(a).size() > before && "查看更多".equals(footer(a).getText().toString()));
		}
		// The extra tap past the last row must switch the footer to "没有更多了" without adding
		// anything, which the size check below confirms.
		footer(a).performClick();
		waitUntil(() -> "没有更多了".equals(footer(a).getText().toString()));
		List<String> shown = rows(a);
		assertEquals(rows, shown.size());
		// Row 0 is the column header, so names are checked from index 1 on.
		for (String row : shown.subList(1, shown.size())) {
			assertTrue("blank row in " + shown, row.startsWith("R"));
		}
	}

	@Test
	public void myTeamShowsInviteCodeGradeSumsAndRecruits() throws Exception {
		MyTeamActivity team = myTeam(10001);
		assertEquals("K7Q2XM", text(team, R.id.invitation_code_text));
		assertEquals("学员", text(team, R.id.title_text));
		assertEquals("0.0元", text(team, R.id.subsidy_text));
		assertEquals("0.0元", text(team, R.id.count_subsidy_text));
		assertEquals("20", text(team, R.id.count_credit_text));
		// "1人" counts the single direct recruit, 李四, who is listed under the header row.
		assertEquals("1人", text(team, R.id.my_people_text));
		assertEquals(List.of("姓名 | 学员人数 | 手机号 | ", "李四 | 1 | 13800000002 | "), rows(team));
	}

	@Test
	public void recruitsOfARecruitAndTheirs() throws Exception {
		Store.User zhao = recruit(server.store.user(10003), "赵六");
		MyTeamActivity team = myTeam(10001);
		// Tapping the header row must start no activity.
		tapRow(team, 0);
		assertNull(nextStarted());
		tapRow(team, 1);
		final My2TeamActivity level2 = follow(My2TeamActivity.class);
		// The second level is keyed by the tapped recruit's visit code, passed as the "vCode"
		// extra.
		assertEquals("P9W3HT", level2.getIntent().getStringExtra("vCode"));
		waitUntil(() -> rows(level2).size() == 2);
		assertTrue(shown(level2).startsWith("二级会员"));
		// 王五 shows one recruit because 赵六 was added under 10003 at the start of this test.
		assertEquals("王五 | 1 | 13800000003 | ", rows(level2).get(1));
		tapRow(level2, 1);
		final My3TeamActivity level3 = follow(My3TeamActivity.class);
		waitUntil(() -> rows(level3).size() == 2);
		assertTrue(shown(level3).startsWith("三级会员"));
		// The third level has no recruit-count column, so its header and rows have two fields.
		assertEquals(List.of("姓名 | 手机号 | ", "赵六 | " + zhao.telephone + " | "), rows(level3));
	}

	@Test
	public void teamEarningsByLevelAfterRecruitsBuyVip() throws Exception {
		Store.User lisi = server.store.user(10002), wangwu = server.store.user(10003);
		// 周七 joins 10001's first level without buying, so level one counts two people but earns
		// only from 李四's purchase.
		recruit(server.store.user(10001), "周七");
		Store.User zhao = recruit(wangwu, "赵六");
		buyVip(lisi);
		buyVip(wangwu);
		buyVip(zhao);
		MyTeamActivity team = myTeam(10001);
		// Worked figures: 73.0 is a fifth of 365 (李四, level one), 36.5 a tenth (王五, level two) and
		// 18.25 a twentieth (赵六, level three); their sum is 127.75.
		assertEquals("73.0元", text(team, R.id.subsidy_text));
		assertEquals("127.75元", text(team, R.id.count_subsidy_text));
		tap(team, "团队收益");
		final TeamEarningsActivity earnings = follow(TeamEarningsActivity.class);
		waitUntil(() -> "127.75元".equals(text(earnings, R.id.count_text)));
		assertEquals("2人 ¥73.0 1人 ¥36.5 1人 ¥18.25", text(earnings, R.id.people_num_text_1) + " " + text(earnings, R.id.earning_text_1)
				+ " " + text(earnings, R.id.people_num_text_2) + " " + text(earnings, R.id.earning_text_2) + " "
				+ text(earnings, R.id.people_num_text_3) + " " + text(earnings, R.id.earning_text_3));
		assertEquals(127.75, server.store.user(10001).team_amount, 0.001);
		// 李四 earns from the same chain one level higher: 73 for 王五 as a direct recruit plus 36.5
		// for 赵六 at level two gives 109.5.
		assertEquals(109.5, server.store.user(10002).team_amount, 0.001);
	}

	@Test
	public void everyLevelPagesToTheEndWithoutBlankRows() throws Exception {
		Store.User me = server.store.user(10001), lisi = server.store.user(10002), wangwu = server.store.user(10003);
		lisi.nick_name = "R李四";
		wangwu.nick_name = "R王五";
		// Twelve recruits per inviter put 13 entries under 10001 and 10002 (counting 李四 and 王五)
		// and 12 under 10003. With the header, the levels page to 14, 14 and 13 rows.
		for (int i = 0; i < 12; i++) {
			recruit(me, "R1-" + i);
			recruit(lisi, "R2-" + i);
			recruit(wangwu, "R3-" + i);
		}
		// The pull below is a finger on the screen: the window is in touch mode, as on a device.
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		MyTeamActivity team = myTeam(10001);
		assertEquals("13人", text(team, R.id.my_people_text));
		loadAll(team, 14);
		tapRow(team, 1);
		final My2TeamActivity level2 = follow(My2TeamActivity.class);
		waitUntil(() -> rows(level2).size() == 11);
		loadAll(level2, 14);
		tapRow(level2, 1);
		final My3TeamActivity level3 = follow(My3TeamActivity.class);
		waitUntil(() -> rows(level3).size() == 11);
		loadAll(level3, 13);

		// One more recruit under 王五 makes the refreshed third level 13 entries, which is 14 rows
		// once paged.
		recruit(wangwu, "R3-new");
		XListView lv = (XListView) level3.findViewById(R.id.listView);
		// All four events share one timestamp. x stays at 10 while y goes from 50 to 900, a
		// downward drag of 850 pixels, which must show the refreshing text.
		long t = System.currentTimeMillis();
		for (float[] e : new float[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 50}, {MotionEvent.ACTION_MOVE, 900},
				{MotionEvent.ACTION_UP, 900}}) {
			lv.onTouchEvent(MotionEvent.obtain(t, t, (int) e[0], 10, e[1], 0));
		}
		assertTrue(shown(level3).contains("正在刷新..."));
		// A refresh reloads from the first page, so the list drops back to eleven rows and the
		// footer offers more again.
		waitUntil(() -> !shown(level3).contains("正在刷新...") && rows(level3).size() == 11);
		assertEquals("查看更多", footer(level3).getText().toString());
		loadAll(level3, 14);
	}

	/** A load-more that fails is asked for again: the next tap loads the same page, none is skipped. */
	@Test
	public void aFailedLoadMoreSkipsNoPage() throws Exception {
		// 25 recruits plus 李四 make 26 entries, which is pages of ten, ten and six.
		for (int i = 0; i < 25; i++) {
			recruit(server.store.user(10001), "R" + i);
		}
		MyTeamActivity team = myTeam(10001);
		server.store.users.put(0L, null); // the server answers HTTP 500 while this broken row is in its store
		footer(team).performClick();
		waitForToast("连接超时");
		server.store.users.remove(0L);
		footer(team).performClick();
		waitUntil(() -> rows(team).size() > 11 && "查看更多".equals(footer(team).getText().toString()));
		// 21 rows are the header plus exactly two pages. Had the failed page been skipped, row 11
		// would start with R19 instead of R9.
		assertEquals(21, rows(team).size());
		assertTrue(rows(team).get(11).startsWith("R9 | "));
	}

	@Test
	public void noRecruitsAndGradeNames() throws Exception {
		// 孤单 is recruited under 10003 and recruits nobody, which gives an empty first level and
		// the lowest grade title.
		Store.User lone = recruit(server.store.user(10003), "孤单");
		MyTeamActivity team = myTeam(lone.user_id);
		assertEquals("普通会员", text(team, R.id.title_text));
		assertEquals("0人", text(team, R.id.my_people_text));
		assertTrue(rows(team).isEmpty());
		// With no rows, the load-more footer is hidden entirely.
		assertEquals(View.GONE, footer(team).getVisibility());

		// The second level is opened directly with the lone user's code, as a tapped row would
		// pass it, so the empty-list message can be checked there.
		final My2TeamActivity level2 = launch(My2TeamActivity.class, new Intent(app, My2TeamActivity.class)
				.putExtra("vCode", lone.visit_code).putExtra("title", lone.telephone));
		waitUntil(() -> shown(level2).contains("暂无数据"));

		login(10001);
		// The grade is changed in the store before each fresh launch, which reads it back as a
		// title: 4 shows 助教 and 7 shows 校长.
		for (int grade : new int[]{4, 7}) {
			server.store.user(10001).grade = grade;
			final MyTeamActivity again = launch(MyTeamActivity.class);
			waitUntil(() -> !text(again, R.id.invitation_code_text).isEmpty());
			assertEquals(grade == 4 ? "助教" : "校长", text(again, R.id.title_text));
		}
	}
}
