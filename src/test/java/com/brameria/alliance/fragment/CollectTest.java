/*
 * Tests the favourites tab, the CollectFragment held at index 1 of MainActivity's fragments,
 * against Store.Collect rows that collect() writes straight into the server's store. favourites()
 * launches the main screen and switches to the tab, and view() and listed() read that fragment's
 * views and text. The tests cover listing a user's own favourites and opening one, deleting in
 * edit mode, a failed delete, paging after logging in again, and the list following login, logout
 * and collecting in the player.
 */
package com.brameria.alliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.simple.eventbus.EventBus;

public class CollectTest extends AppTest {
	private void collect(long userId, long videoId) {
		Store.Collect c = new Store.Collect();
		// nextId() gives each seeded row its own id, so the same video can be collected many
		// times, as the paging test does.
		c.collect_id = server.store.nextId();
		c.user_id = userId;
		c.video_id = videoId;
		c.create_time = Store.now();
		server.store.collects.add(c);
	}

	private MainActivity favourites() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_collect);
		return main;
	}

	private static View view(MainActivity main, int id) {
		// Depends on the favourites fragment being second in the manager's list.
		return main.getSupportFragmentManager().getFragments().get(1).getView().findViewById(id);
	}

	private static String listed(MainActivity main) {
		return shown(main, R.id.frameLayout);
	}

	@Test
	public void browseFavouritesAndOpenOne() throws Exception {
		login(10001);
		collect(10001, 501);
		collect(10001, 505);
		// Another user's favourite, which must not appear in user 10001's list.
		collect(10002, 503);
		MainActivity main = favourites();
		waitUntil(() -> listed(main).contains("营销入门"));
		assertTrue(listed(main), listed(main).contains("家庭理财课 | 00:30 | 90 | 营销入门 | 共3集 | 1234"));
		assertFalse(listed(main).contains("团队管理十讲"));
		// Item position 2 reaches the 501 row, as the intent's videoId confirms.
		shadowOf((ListView) view(main, R.id.listView)).performItemClick(2);
		VideoPlayerActivity player = follow(VideoPlayerActivity.class);
		assertEquals(501, player.getIntent().getLongExtra("videoId", 0));
		// A series opens with type 1.
		assertEquals(1, player.getIntent().getIntExtra("type", 0));
		waitUntil(() -> "营销入门".equals(text(player, R.id.video_name)));
	}

	@Test
	public void removeFavouritesInEditMode() throws Exception {
		login(10001);
		collect(10001, 501);
		collect(10001, 503);
		collect(10001, 505);
		MainActivity main = favourites();
		waitUntil(() -> listed(main).contains("营销入门"));
		CollectFragment fragment = (CollectFragment) main.getSupportFragmentManager().getFragments().get(1);
		// Same as tapping the title bar's right button: edit mode hides the bottom tabs and shows
		// a cancel label.
		fragment.rightOnClickListener(null);
		assertEquals(View.GONE, main.findViewById(R.id.radioGroup).getVisibility());
		assertTrue(listed(main).contains("取消"));
		// Deleting with nothing checked leaves all three favourites on the server.
		view(main, R.id.delete_btn).performClick();
		assertEquals(3, server.store.collects.size());
		ListView list = (ListView) view(main, R.id.listView);
		((CheckBox) list.getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		((CheckBox) list.getChildAt(3).findViewById(R.id.checkbox)).setChecked(true);
		// The two checked rows are removed on the server, leaving only 503, and edit mode ends:
		// tabs shown again and the delete bar hidden.
		view(main, R.id.delete_btn).performClick();
		waitForDialog("删除成功");
		assertEquals(1, server.store.collects.size());
		assertEquals(503, server.store.collects.get(0).video_id);
		assertEquals(View.VISIBLE, main.findViewById(R.id.radioGroup).getVisibility());
		assertEquals(View.GONE, view(main, R.id.deleteLayout).getVisibility());
		assertFalse(listed(main).contains("营销入门"));
		assertTrue(listed(main).contains("团队管理十讲"));
	}

	@Test
	public void aFailedDeleteKeepsTheFavourites() throws Exception {
		login(10001);
		collect(10001, 501);
		collect(10001, 505);
		MainActivity main = favourites();
		waitUntil(() -> listed(main).contains("营销入门"));
		((CollectFragment) main.getSupportFragmentManager().getFragments().get(1)).rightOnClickListener(null);
		// Selects every row, so the delete request carries both favourites.
		view(main, R.id.all_btn).performClick();
		server.store.collects.add(null); // the server answers HTTP 500 while this broken row is in its store
		view(main, R.id.delete_btn).performClick();
		waitForDialog("连接超时");
		// Lets the failure handling finish before counting; both rows are still listed.
		idle();
		assertEquals(2, rows(view(main, R.id.listView)).size());
		assertTrue(listed(main).contains("营销入门"));
	}

	/** Logging in again lists the favourites from the first page, whatever page was loaded before. */
	@Test
	public void loginAgainListsTheFirstPage() throws Exception {
		login(10001);
		// Twelve favourites: the first page shows 10, and the footer loads the remaining 2.
		for (int i = 0; i < 12; i++) {
			collect(10001, 501);
		}
		MainActivity main = favourites();
		View list = view(main, R.id.listView);
		waitUntil(() -> rows(list).size() == 10);
		footer(list).performClick();
		waitUntil(() -> rows(list).size() == 12);
		// A logout event followed by a login event reloads the list from scratch, so 10 rows show
		// rather than the 12 loaded before.
		EventBus.getDefault().post(new SettingActivity());
		EventBus.getDefault().post(new LoginActivity());
		waitUntil(() -> !rows(list).isEmpty());
		assertEquals(10, rows(list).size());
	}

	/** The tab asks for a login first; the list follows login, logout and a video collected in the player. */
	@Test
	public void favouritesFollowTheAccount() throws Exception {
		// No login yet, so opening the tab starts LoginActivity for result with request code 500.
		collect(10001, 505);
		MainActivity main = favourites();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(500, login.requestCode);
		login(10001);
		// Result code 200 plus the login event make the tab load user 10001's favourites.
		shadowOf(main).receiveResult(login.intent, 200, null);
		EventBus.getDefault().post(new LoginActivity());
		waitUntil(() -> listed(main).contains("家庭理财课"));
		VideoPlayerActivity player = launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class).putExtra("videoId", 503L).putExtra("type", 2));
		waitUntil(() -> "团队管理十讲".equals(text(player, R.id.video_name)));
		click(player, R.id.collect_text);
		waitUntil(() -> listed(main).contains("团队管理十讲"));
		// The logout event empties the list.
		EventBus.getDefault().post(new SettingActivity());
		idle();
		assertFalse(listed(main).contains("家庭理财课"));
	}
}
