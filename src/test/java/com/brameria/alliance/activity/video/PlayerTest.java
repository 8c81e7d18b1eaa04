/*
 * Drives VideoPlayerActivity under Robolectric against the test server, checking what the screen
 * shows, the VideoView's source, the server's Store counters and rows, and the local play-record
 * and download tables. player() launches a player from a video id and type, and shownPlayer()
 * blocks until that screen has loaded or failed. The tests cover watching a series and switching
 * episodes, liking and favouriting, comments, buying a paid video, downloading episodes for
 * offline play, and the locked, failing and logged-out cases. Several tests also keep MainActivity
 * or CommentListActivity open, to check that they follow changes made in the player.
 */
package com.brameria.alliance.activity.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.VideoView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.home.Screens;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.bean.home.video.PlayerRecordsBean;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.AppConfig;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.simple.eventbus.EventBus;

public class PlayerTest extends Screens {
	/**
	 * The id is passed as a long, so the player's getLongExtra("videoId") finds it; an int extra
	 * would not match that lookup.
	 */
	private VideoPlayerActivity player(long videoId, int type) throws Exception {
		return shownPlayer(launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
				.putExtra("videoId", videoId).putExtra("type", type)));
	}

	private VideoPlayerActivity shownPlayer(VideoPlayerActivity p) throws Exception {
		// Also stops on the error text, so a player for an unknown id such as 9999 returns instead
		// of waiting forever for episode rows.
		waitUntil(() -> !rows(p, R.id.compilations_listView).isEmpty() || shown(p).contains(ERROR));
		return p;
	}

	private static VideoView video(VideoPlayerActivity p) {
		return (VideoView) p.findViewById(R.id.video_view);
	}

	/**
	 * The URI the player gives its VideoView for an episode: the server host plus the episode's cc
	 * id.
	 */
	private String source(String ccId) {
		return "http://" + server.host() + "/alliance-upload/video/" + ccId + ".mp4";
	}

	/** Whether the episode row is marked as playing, as the user sees it: in the selected colour. */
	private boolean selected(VideoPlayerActivity p, int row) {
		View item = row(p.findViewById(R.id.compilations_listView), row).findViewById(R.id.item_layout);
		// getCurrent() resolves the background's drawable for the row's current state, and the
		// cast expects that drawable to be a plain ColorDrawable.
		boolean coloured = ((ColorDrawable) item.getBackground().getCurrent()).getColor() == app.getColor(R.color.selected);
		// Fails the test if the row's selected flag and its colour disagree, so callers may rely
		// on either one.
		assertEquals(item.isSelected(), coloured);
		return coloured;
	}

	@Test
	public void watchVideo() throws Exception {
		login(10001);
		MainActivity main = launch(MainActivity.class);
		waitUntil(() -> !rows(main, R.id.top_gridView).isEmpty());
		tapRow(main.findViewById(R.id.top_gridView), 0);
		VideoPlayerActivity p = shownPlayer(follow(VideoPlayerActivity.class));
		// The header joins the series name, episode count, view count and like count; 1234 is
		// checked again below once the view is counted.
		assertTrue(shown(p).startsWith("营销入门 | 营销入门 | 共3集    1234人观看 | 点赞 0 | 收藏 | "));
		assertEquals("[第1集 认识客户 | 00:20 | 500 | , 第2集 讲好产品 | 00:20 | 400 | , 第3集 成交 | 00:20 | 334 | ]",
				rows(p, R.id.compilations_listView).toString());
		assertEquals(4, rows(p, R.id.recommend_gridView).size());
		// Opening the series starts its first episode at once, without tapping a row.
		assertEquals(source("C2293F225AF075449C33DC5901307461"), shadowOf(video(p)).getVideoURIString());
		assertTrue(video(p).isPlaying());
		assertTrue(selected(p, 0));
		// One view counts on both the episode (500 → 501) and its series (1234 → 1235), the
		// numbers shown in the list and the header above.
		waitUntil(() -> server.store.video(601).look_count == 501 && server.store.video(501).look_count == 1235);
		// Table 2 holds play records; the record names the series (501), not the episode being
		// played.
		PlayerRecordsBean record = (PlayerRecordsBean) DBUtil.getInstance(app).query(2).get(0);
		assertEquals("501", record.getVideo_id());
		assertEquals("营销入门", record.getVideo_name());

		tapRow(p.findViewById(R.id.compilations_listView), 1);
		assertEquals(source("5A1B2C3D4E5F60718293A4B5C6D7E8F9"), shadowOf(video(p)).getVideoURIString());
		assertTrue(selected(p, 1));
		assertFalse(selected(p, 0));
		waitUntil(() -> server.store.video(602).look_count == 401);
		// Switching episodes within the series adds no second record; the table still has one row.
		assertEquals(1, DBUtil.getInstance(app).query(2).size());

		// A recommended item opens a new player for that video (502) rather than reusing this one.
		tapRow(p.findViewById(R.id.recommend_gridView), 0);
		VideoPlayerActivity next = shownPlayer(follow(VideoPlayerActivity.class));
		assertEquals(502, next.getIntent().getLongExtra("videoId", 0));
		assertEquals(source("A1B2C3D4E5F60718293A4B5C6D7E8F90"), shadowOf(video(next)).getVideoURIString());
	}

	@Test
	public void likeAndFavouriteThenUndo() throws Exception {
		login(10001);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_collect);
		// Opens the empty favourites tab first, so the wait further down shows the main screen
		// updating from the player.
		waitUntil(() -> shown(main).contains("暂无数据"));
		VideoPlayerActivity p = player(503, 2);
		click(p, R.id.like_text);
		waitUntil(() -> text(p, R.id.like_text).equals("已赞 1"));
		// The server records a like under the key "user#video".
		assertTrue(server.store.touches.contains("10001#503"));

		click(p, R.id.collect_text);
		waitForToast("收藏成功");
		assertEquals("已收藏", text(p, R.id.collect_text));
		// Collecting in the player adds the video to the favourites list of the main screen, which
		// is already open.
		waitUntil(() -> rows(main).size() == 1);
		assertTrue(rows(main).get(0).startsWith("团队管理十讲 | "));
		// A second player for the same video reads the collected state back from the server.
		assertEquals("已收藏", text(player(503, 2), R.id.collect_text));

		click(p, R.id.collect_text);
		waitForToast("已取消收藏");
		assertEquals("收藏", text(p, R.id.collect_text));
		waitUntil(() -> rows(main).isEmpty());
		// Undoing removes the server's collect row, and the tab empties as well.
		assertTrue(server.store.collects.isEmpty());
	}

	@Test
	public void readAndPostComments() throws Exception {
		login(10001);
		VideoPlayerActivity p = player(501, 1);
		click(p, R.id.comment_text);
		CommentListActivity comments = follow(CommentListActivity.class);
		waitUntil(() -> rows(comments).size() == 1);
		assertTrue(rows(comments).get(0).contains("讲得很好"));
		click(comments, R.id.go_comm_layout);
		assertEquals(View.VISIBLE, comments.findViewById(R.id.write_comm_layout).getVisibility());
		click(comments, R.id.send_comm_text);
		// An empty comment is refused with a toast before anything reaches the server.
		assertEquals("评论内容不能为空", toast());
		type(comments, R.id.comm_edit, "很实用");
		click(comments, R.id.send_comm_text);
		waitForDialog("评论成功");
		waitUntil(() -> rows(comments).size() == 2);
		// The new comment heads the list, while the server keeps it after the one seeded comment
		// (index 1).
		assertTrue(rows(comments).get(0).contains("很实用"));
		Store.Comment posted = server.store.comments.get(1);
		assertEquals(10001, posted.user_id);
		assertEquals(501, posted.video_id);
	}

	@Test
	public void buyPaidVideo() throws Exception {
		login(10001);
		VideoPlayerActivity p = player(503, 2);
		assertEquals(View.VISIBLE, p.findViewById(R.id.lock_layout).getVisibility());
		assertEquals("付费视频 ¥19.9", text(p, R.id.lock_text));
		// While locked, no video URI is set, so nothing of the paid video plays.
		assertNull(shadowOf(video(p)).getVideoURIString());
		click(p, R.id.buy_btn);
		// Tapping buy creates an unpaid VIDEO order on the server for the price shown (19.9); the
		// pay screen shows user 10001's balance of 500.0 and allows paying from it.
		PayVideoActivity pay = await(PayVideoActivity.class);
		assertEquals("¥19.9", text(pay, R.id.pay_money_text));
		assertEquals("(¥500.0)", text(pay, R.id.balance_text));
		assertTrue(pay.findViewById(R.id.balance_btn).isEnabled());
		Store.Order order = server.store.orders.get(0);
		assertEquals("VIDEO", order.kind);
		assertEquals(503, order.video_id);
		assertEquals(19.9, order.amount, 0.001);
		assertFalse(order.paid);
	}

	@Test
	public void downloadEpisodes() throws Exception {
		login(10001);
		VideoPlayerActivity p = player(501, 1);
		click(p, R.id.download_text);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		// The pop-up lists one row for each of the series' three episodes.
		assertEquals(3, rows(pop.findViewById(R.id.pop_listView)).size());
		pop.findViewById(R.id.pop_all_btn).performClick();
		pop.findViewById(R.id.pop_download_btn).performClick();
		assertEquals("已加入下载列表", toast());
		List<DownloadVideoBean> queued = downloadRows();
		assertEquals(3, queued.size());
		for (int i = 0; i < 3; i++) {
			// Rows are written to the download table as state 100; they reach 400 only once the
			// service has run.
			assertEquals(100, queued.get(i).getState());
			assertEquals("501", queued.get(i).getParent_id());
			assertEquals(server.store.video(601 + i).cc_id, queued.get(i).getCc_id());
		}
		// Only the first episode's start is checked; running the service with that one intent
		// brings all three rows to 400 below.
		Intent start = shadowOf(app).getNextStartedService();
		assertEquals(queued.get(0).getCc_id(), start.getStringExtra("videoId"));
		assertEquals("第1集 认识客户", start.getStringExtra("title"));
		assertEquals(queued.get(0).getFile(), start.getStringExtra("file"));

		Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);
		waitUntil(() -> downloadRows().stream().allMatch(d -> d.getState() == 400));
		assertTrue(new File(queued.get(2).getFile()).length() > 0);

		// Given a file and an episode index, the player plays the local path instead of a server
		// URI.
		VideoPlayerActivity offline = launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class)
				.putExtra("videoId", 501L).putExtra("type", 1).putExtra("videoIndex", 1).putExtra("file", queued.get(1).getFile()));
		waitUntil(() -> shadowOf(video(offline)).getVideoPath() != null);
		assertEquals(queued.get(1).getFile(), shadowOf(video(offline)).getVideoPath());
	}

	@Test
	public void lockedVideosFailuresAndThePaidUnlock() throws Exception {
		// User 10002 has a balance of 0.0 and, in this test, cannot watch or download the VIP-only
		// video.
		login(10002);
		VideoPlayerActivity vip = player(502, 2);
		assertEquals("VIP会员专享视频", text(vip, R.id.lock_text));
		assertEquals(View.GONE, vip.findViewById(R.id.buy_btn).getVisibility());
		click(vip, R.id.download_text);
		assertEquals("VIP会员才能下载", toast());

		VideoPlayerActivity paid = player(503, 2);
		click(paid, R.id.buy_btn);
		PayVideoActivity pay = await(PayVideoActivity.class);
		assertEquals("(¥0.0)", text(pay, R.id.balance_text));
		assertFalse(pay.findViewById(R.id.balance_btn).isEnabled());
		// Marks the order paid directly in the store; the posted event then closes the pay screen
		// and makes the paused player reload, unlocked.
		server.store.orders.get(0).paid = true;
		EventBus.getDefault().post(new VideoPlayerActivity());
		assertTrue(pay.isFinishing());
		waitUntil(() -> paid.findViewById(R.id.lock_layout).getVisibility() == View.GONE);
		assertEquals(source(server.store.video(503).cc_id), shadowOf(video(paid)).getVideoURIString());

		VideoPlayerActivity unknown = player(9999, 2);
		assertTrue(shown(unknown).contains(ERROR));
		// Retrying an unknown video fails again the same way.
		retry(unknown);
		waitUntil(() -> shown(unknown).contains(ERROR));

		CommentListActivity comments = launch(CommentListActivity.class, new Intent(app, CommentListActivity.class).putExtra("videoId", 9999L));
		waitUntil(() -> shown(comments).contains("暂无数据"));
		click(comments, R.id.go_comm_layout);
		type(comments, R.id.comm_edit, "你好");
		click(comments, R.id.send_comm_text);
		// The comment list for an unknown video is empty, and posting to it fails with a dialog.
		waitForDialog("评论失败");

		// Logged out, tapping like opens the login screen and sends nothing, so the server records
		// no like.
		AppConfig.getInstance().setIsLogin(false);
		click(paid, R.id.like_text);
		assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(server.store.touches.isEmpty());
	}
}
