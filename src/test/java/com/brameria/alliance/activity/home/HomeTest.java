package com.brameria.alliance.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.home.message.MessageActivity;
import com.brameria.alliance.activity.home.message.MessageInfoActivity;
import com.brameria.alliance.activity.home.search.SearchActivity;
import com.brameria.alliance.activity.home.search.SearchListActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.dao.DBUtil;

import java.time.Duration;
import java.util.List;

import org.junit.Test;

/**
 * Walks the home screen and the screens reached from it against the replacement server: the
 * category, top and VIP grids; category lists with sorting, filtering and paging; search with hot
 * terms and history; messages with read marks; per-user play history; and error states. List data
 * arrives through HTTP answers on the main looper, so tests poll with waitUntil. Rows are compared
 * through names, which keeps only each row's first text.
 */
public class HomeTest extends Screens {
	/**
	 * Returns once the category grid has rows, the first sign that the home page's request has
	 * been answered.
	 */
	private MainActivity home() throws Exception {
		MainActivity main = launch(MainActivity.class);
		waitUntil(() -> !rows(main, R.id.gridView).isEmpty());
		return main;
	}

	/**
	 * Keeps each row's text up to its first separator, so "营销入门 | 共3集 | 1234 | " contributes
	 * "营销入门,"; the result always ends with a comma.
	 */
	private static String names(List<String> rows) {
		StringBuilder b = new StringBuilder();
		for (String row : rows) {
			b.append(row, 0, row.indexOf(" | ")).append(',');
		}
		return b.toString();
	}

	/**
	 * Fires the keyboard's search action rather than a button, then follows the list screen that
	 * the search started.
	 */
	private SearchListActivity search(SearchActivity search, String term) {
		EditText edit = (EditText) search.findViewById(R.id.search_edit);
		edit.setText(term);
		edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		idle();
		return follow(SearchListActivity.class);
	}

	@Test
	public void browseHomePage() throws Exception {
		login(10001);
		MainActivity main = home();
		assertEquals("营销,管理,编程,理财,", names(rows(main, R.id.gridView)));
		assertEquals("[营销入门 | 共3集 | 1234 | , 团队管理十讲 | 00:38 | 420 | , Java 零基础 | 01:10 | 2100 | ]",
				rows(main, R.id.top_gridView).toString());
		assertEquals("门店营销实战,Java 零基础,", names(rows(main, R.id.vip_gridView)));
		assertEquals(2, ((LinearLayout) main.findViewById(R.id.dotLayout)).getChildCount());
		tapRow(main.findViewById(R.id.vip_gridView), 0);
		Intent play = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(502, play.getLongExtra("videoId", 0));
		assertEquals(2, play.getIntExtra("type", 0));
	}

	@Test
	public void browseCategory() throws Exception {
		// Adds ten published videos (status 1) to catalog 4, with ids 701 to 710 and creation
		// times one day apart, so that a category list runs past one page.
		for (int i = 1; i <= 10; i++) {
			Store.Video v = new Store.Video();
			v.video_id = 700 + i;
			v.catalog_id = 4;
			v.type = 2;
			v.status = 1;
			v.video_name = "理财第" + i + "课";
			v.time = "00:10:00";
			v.create_time = String.format("2017-04-%02d 08:00:00", i);
			server.store.videos.put(v.video_id, v);
		}
		login(10001);
		MainActivity main = home();
		tapRow(main.findViewById(R.id.gridView), 0);
		VideoTypeActivity type = follow(VideoTypeActivity.class);
		// The first category has two videos; the second and third sort buttons each put them in a
		// different order.
		waitUntil(() -> rows(type).size() == 2);
		assertTrue(shown(type).startsWith("营销 | "));
		assertEquals("门店营销实战,营销入门,", names(rows(type)));
		RadioGroup sort = (RadioGroup) type.findViewById(R.id.radioGroup);
		sort.getChildAt(1).performClick();
		waitUntil(() -> names(rows(type)).equals("营销入门,门店营销实战,"));
		sort.getChildAt(2).performClick();
		waitUntil(() -> names(rows(type)).equals("门店营销实战,营销入门,"));

		click(type, R.id.filter);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		assertEquals("营销,管理,编程,理财,", names(rows(pop.findViewById(R.id.gridView))));
		// The popup's fourth category lists eleven videos: ten on the first page and the eleventh
		// after loading more. Its first row then opens video 505.
		tapRow(pop.findViewById(R.id.gridView), 3);
		waitUntil(() -> rows(type).size() == 10);
		assertTrue(shown(type).startsWith("理财 | "));
		loadMore(type.findViewById(R.id.listView));
		waitUntil(() -> rows(type).size() == 11);
		tapRow(type, 0);
		Intent play = nextStarted();
		assertEquals(VideoPlayerActivity.class.getName(), play.getComponent().getClassName());
		assertEquals(505, play.getLongExtra("videoId", 0));
	}

	@Test
	public void searchByTypingHotTermAndHistory() throws Exception {
		login(10001);
		MainActivity main = home();
		click(main, R.id.search_btn);
		SearchActivity search = follow(SearchActivity.class);
		waitUntil(() -> rows(search, R.id.search_listView_hot).size() == 4);
		assertEquals("营销,Java,管理,理财,", names(rows(search, R.id.search_listView_hot)));
		assertEquals(View.GONE, search.findViewById(R.id.records_layout).getVisibility());

		// The typed term is saved trimmed, as "java", and still finds "Java 零基础", so matching
		// ignores case here.
		SearchListActivity typed = search(search, " java ");
		waitUntil(() -> names(rows(typed)).equals("Java 零基础,"));
		assertEquals(View.VISIBLE, search.findViewById(R.id.records_layout).getVisibility());
		assertEquals("java,", names(rows(search, R.id.search_listView_records)));
		tapRow(typed, 0);
		assertEquals(504, nextStarted().getLongExtra("videoId", 0));

		tapRow(search.findViewById(R.id.search_listView_hot), 0);
		SearchListActivity hot = follow(SearchListActivity.class);
		waitUntil(() -> names(rows(hot)).equals("门店营销实战,营销入门,"));
		// A hot term goes through the same search and is added to the history after the earlier
		// entry.
		assertEquals("java,营销,", names(rows(search, R.id.search_listView_records)));

		tapRow(search.findViewById(R.id.search_listView_records), 0);
		SearchListActivity again = follow(SearchListActivity.class);
		waitUntil(() -> names(rows(again)).equals("Java 零基础,"));
		// Re-running a history entry adds no new row: two distinct searches were made, and two
		// rows are stored.
		assertEquals(2, DBUtil.getInstance(app).query(3).size());
	}

	@Test
	public void clearSearchHistory() throws Exception {
		login(10001);
		SearchActivity search = launch(SearchActivity.class);
		search(search, "管理");
		search(search, "理财");
		assertEquals("管理,理财,", names(rows(search, R.id.search_listView_records)));
		click(search, R.id.clear_records);
		// Clearing hides the history block as INVISIBLE on the open screen, while a fresh
		// SearchActivity with empty history uses GONE.
		assertEquals(View.INVISIBLE, search.findViewById(R.id.records_layout).getVisibility());
		assertTrue(DBUtil.getInstance(app).query(3).isEmpty());
		assertEquals(View.GONE, launch(SearchActivity.class).findViewById(R.id.records_layout).getVisibility());
	}

	@Test
	public void readMessages() throws Exception {
		login(10001);
		MainActivity main = home();
		click(main, R.id.mes_btn);
		MessageActivity messages = follow(MessageActivity.class);
		waitUntil(() -> rows(messages).size() == 2);
		assertEquals("VIP即将到期,欢迎使用,", names(rows(messages)));
		// The unread dot shows on the first message before it is opened.
		assertEquals(View.VISIBLE, row(messages.findViewById(R.id.listView), 0).findViewById(R.id.dot_image).getVisibility());

		tapRow(messages, 0);
		MessageInfoActivity info = follow(MessageInfoActivity.class);
		waitUntil(() -> text(info, R.id.msg_content).length() > 0);
		assertEquals("VIP即将到期", text(info, R.id.msg_title));
		assertEquals("2017-05-02 09:00:00", text(info, R.id.msg_time));
		assertEquals("您的VIP将在30天后到期。", text(info, R.id.msg_content));
		// Opening the detail sets result 200 and makes the server record user 10001 as a reader;
		// passing that result back must hide the dot.
		assertEquals(200, shadowOf(info).getResultCode());
		assertTrue(server.store.messages.get(1).readBy.contains(10001L));
		back(messages, info);
		waitUntil(() -> row(messages.findViewById(R.id.listView), 0).findViewById(R.id.dot_image).getVisibility() == View.GONE);
	}

	@Test
	public void reopenVideoFromPlayHistory() throws Exception {
		login(10001);
		VideoPlayerActivity player = launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
				.putExtra("videoId", 502L).putExtra("type", 2));
		// Polls until the player has written a play-history row.
		waitUntil(() -> !DBUtil.getInstance(app).query(2).isEmpty());
		player.finish();
		MainActivity main = home();
		click(main, R.id.record_btn);
		PlayerRecordsActivity records = follow(PlayerRecordsActivity.class);
		assertEquals("[门店营销实战 | 00:45 | 860 | ]", rows(records).toString());
		tapRow(records, 0);
		VideoPlayerActivity again = follow(VideoPlayerActivity.class);
		assertEquals(502, again.getIntent().getLongExtra("videoId", 0));
		waitUntil(() -> shown(again).startsWith("门店营销实战 | "));
		// History is kept per user: after switching to 10002, the same screen shows the empty
		// state.
		login(10002);
		assertTrue(shown(launch(PlayerRecordsActivity.class)).contains("暂无数据"));
	}

	@Test
	public void deletePlayHistoryEntries() throws Exception {
		login(10001);
		long[] watched = {501, 502, 505};
		// Plays 501, 502 and 505 in turn, waiting for each one's history row so that the rows are
		// written in that order.
		for (int i = 0; i < watched.length; i++) {
			launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class).putExtra("videoId", watched[i]).putExtra("type", 2));
			final int n = i + 1;
			waitUntil(() -> DBUtil.getInstance(app).query(2).size() == n);
		}
		PlayerRecordsActivity records = launch(PlayerRecordsActivity.class);
		View list = records.findViewById(R.id.listView);
		assertEquals("营销入门,门店营销实战,家庭理财课,", names(rows(list)));
		records.rightOnClickListener(null);
		assertTrue(shown(records).contains("取消"));
		((CheckBox) row(list, 1).findViewById(R.id.checkbox)).performClick();
		click(records, R.id.delete_btn);
		assertEquals("营销入门,家庭理财课,", names(rows(list)));
		assertEquals(View.GONE, records.findViewById(R.id.deleteLayout).getVisibility());
		records.rightOnClickListener(null);
		// The select-all button ticks every row and changes its own label, so the next delete
		// empties both the list and the history table.
		click(records, R.id.all_btn);
		assertEquals("反选", text(records, R.id.all_btn));
		click(records, R.id.delete_btn);
		assertTrue(rows(list).isEmpty());
		assertTrue(shown(records).contains("暂无数据"));
		assertTrue(DBUtil.getInstance(app).query(2).isEmpty());
	}

	@Test
	public void onlyPublishedVideosAreListed() throws Exception {
		// Marks 506 as hot and VIP; it must still stay out of both home grids, its category's list
		// and the search results, so listing depends on more than those flags.
		Store.Video withdrawn = server.store.video(506);
		withdrawn.is_hot = 1;
		withdrawn.is_vip = 1;
		MainActivity main = home();
		assertFalse(rows(main, R.id.top_gridView).toString().contains("管理下架课"));
		assertFalse(rows(main, R.id.vip_gridView).toString().contains("管理下架课"));
		VideoTypeActivity type = launch(VideoTypeActivity.class, new Intent(app, VideoTypeActivity.class).putExtra("id", "2").putExtra("title", "管理"));
		waitUntil(() -> !rows(type).isEmpty());
		assertEquals("团队管理十讲,", names(rows(type)));
		SearchListActivity found = launch(SearchListActivity.class, new Intent(app, SearchListActivity.class).putExtra("search", "管理"));
		waitUntil(() -> !rows(found).isEmpty());
		assertEquals("团队管理十讲,", names(rows(found)));
	}

	@Test
	public void pagedListsStopAtTheLastPage() throws Exception {
		login(10002);
		// User 10002 has one message, which fits on one page, so the footer is hidden.
		MessageActivity few = launch(MessageActivity.class);
		waitUntil(() -> rows(few).size() == 1);
		assertEquals(View.GONE, footer(few.findViewById(R.id.listView)).getVisibility());
		// Eleven more messages make twelve in all: ten on the first page under the load-more
		// footer, the other two after one load, with the original message last.
		for (int i = 1; i <= 11; i++) {
			Store.Message m = new Store.Message();
			m.sms_info_id = 100 + i;
			m.receiver_id = 10002;
			m.title = "通知" + i;
			m.content = "内容" + i;
			m.create_time = String.format("2017-06-%02d 09:00:00", i);
			server.store.messages.add(m);
		}
		MessageActivity messages = launch(MessageActivity.class);
		View list = messages.findViewById(R.id.listView);
		waitUntil(() -> rows(list).size() == 10);
		assertEquals("查看更多", footer(list).getText().toString());
		loadMore(list);
		waitUntil(() -> rows(list).size() == 12);
		assertTrue(rows(list).get(11).startsWith("欢迎使用 | "));
		// A further load finds nothing more, switches the footer to its end text and leaves twelve
		// rows.
		loadMore(list);
		waitUntil(() -> "没有更多了".equals(footer(list).getText().toString()));
		assertEquals(12, rows(list).size());
	}

	@Test
	public void failuresShowTheErrorStateWithRetry() throws Exception {
		server.store.videos.put(0L, null); // the server answers HTTP 500 while this broken row is in its store
		MainActivity main = launch(MainActivity.class);
		// The failed home request shows the toast and the error view; once the broken row is
		// removed, retrying loads the grid and clears the error.
		waitForToast("连接超时");
		assertTrue(shown(main).contains(ERROR));
		server.store.videos.remove(0L);
		retry(main);
		waitUntil(() -> !rows(main, R.id.gridView).isEmpty());
		assertFalse(shown(main).contains(ERROR));

		// A message id absent from the store shows the error view, yet the detail screen still
		// sets result 200.
		MessageInfoActivity missing = launch(MessageInfoActivity.class, new Intent(app, MessageInfoActivity.class).putExtra("id", 999L));
		waitUntil(() -> shown(missing).contains(ERROR));
		assertEquals(200, shadowOf(missing).getResultCode());

		ConnectivityManager net = (ConnectivityManager) app.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		// With no active network, launching the main screen shows the no-network toast and the
		// error view within two seconds of looper time.
		shadowOf(net).setActiveNetworkInfo(null);
		MainActivity offline = launch(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("当前无网络连接", toast());
		assertTrue(shown(offline).contains(ERROR));
	}
}
