/*
 * Runs downloads from start to finish through DownloadCase: rows go into download table 1, the
 * service starts the app requests are passed to DownloadService by services(), and waitForState()
 * drives the looper until a row's state changes. The states these tests look for are 100 for
 * queued, 200 while downloading, 300 when paused and 400 when done. Each test checks the finished
 * file byte for byte against the server's video data. The tests cover progress shown in the
 * Downloads tab, a queue running on by itself, a failed source, files already on disk, the queue
 * following the account, and starting again after cancel-all.
 */
package com.brameria.alliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.download.DownloadControlActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.AppConfig;

import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.simple.eventbus.EventBus;

public class DownloadTest extends DownloadCase {
	@Test
	public void watchDownloadProgress() throws Exception {
		login(10001);
		// Throttles the server so a download is still running while the tab is checked.
		server.videoRate = 128 * 1024;
		MainActivity main = launch(MainActivity.class);
		VideoPlayerActivity player = launch(VideoPlayerActivity.class, new Intent(app, VideoPlayerActivity.class).putExtra("videoId", 501L).putExtra("type", 1));
		waitUntil(() -> "营销入门".equals(text(player, R.id.video_name)));
		click(player, R.id.download_text);
		View pop = shadowOf(app).getLatestPopupWindow().getContentView();
		pop.findViewById(R.id.pop_all_btn).performClick();
		pop.findViewById(R.id.pop_download_btn).performClick();
		assertEquals("已加入下载列表", toast());
		player.finish();
		click(main, R.id.tab_download);
		View tab = tab(main);
		waitUntil(() -> {
			services();
			// The row must show the series with 3 episodes, a caching status and a nonzero
			// downloaded amount out of the total, all in KB.
			return shown(tab).matches(".*营销入门 \\| 3 \\| .*缓存中 \\| .*\\| [1-9][0-9.]*KB/[0-9.]+KB \\| .*");
		});
		ProgressBar bar = ((ListView) tab.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.item_seekbar);
		// Mid-download the bar sits strictly between empty and full.
		assertTrue(bar.getProgress() > 0 && bar.getProgress() < bar.getMax());
		// Episode 603 is queued last, so its state 400 means all three are done and the tab
		// empties.
		waitForState(cc(603), 400);
		waitUntil(() -> shown(tab).contains("暂无数据"));
		assertDownloaded("第1集 认识客户", 601);
		assertDownloaded("第3集 成交", 603);
	}

	@Test
	public void downloadsGoOnByThemselves() throws Exception {
		login(10001);
		queue(601, 0);
		queue(505, 0);
		queue(602, 1);
		startApp();
		// Queued before the app starts, the rows begin on their own; 601 goes first.
		waitForState(cc(601), 200);
		waitUntil(() -> {
			services();
			return state(cc(602)) != 100;
		});
		// By the time 602 leaves the queued state, 601 has finished and 505 is still waiting: 602,
		// from the same series, goes ahead of 505 even though 505 was queued first.
		assertEquals(400, state(cc(601)));
		assertEquals(100, state(cc(505)));
		waitForState(cc(505), 400);
		assertEquals(400, state(cc(602)));
		assertDownloaded("第2集 讲好产品", 602);
		assertDownloaded("家庭理财课", 505);
	}

	/** A video the server can't give stays paused without a file; once it's there, resuming it completes it. */
	@Test
	public void failedDownload() throws Exception {
		login(10001);
		queue(505, 0);
		String real = cc(505);
		// A cc id the server does not know, so the download fails; the row is paused (300) and no
		// file is left.
		server.store.video(505).cc_id = "0000";
		MainActivity main = startApp();
		waitForState(real, 300);
		assertFalse(file("家庭理财课").exists());
		click(main, R.id.tab_download);
		View tab = tab(main);
		assertTrue(shown(tab), shown(tab).contains("家庭理财课 | 管理 | 已暂停"));
		// Restores the real id before resuming through DownloadControlActivity, so the second
		// attempt can succeed.
		server.store.video(505).cc_id = real;
		((ListView) tab.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		DownloadControlActivity control = cover(DownloadControlActivity.class);
		((ListView) control.findViewById(R.id.listView)).performItemClick(null, 0, 0);
		waitForState(real, 400);
		assertDownloaded("家庭理财课", 505);
	}

	/** A half file goes on from its bytes; a whole file whose row was never marked finishes at once. */
	@Test
	public void fileAlreadyThere() throws Exception {
		login(10001);
		queue(601, 0);
		queue(602, 1);
		byte[] half = server.videoBytes(cc(601));
		file("第1集 认识客户").getParentFile().mkdirs();
		// Half of episode 601 is already on disk; the downloaded file must still end up equal to
		// the whole video.
		Files.write(file("第1集 认识客户").toPath(), Arrays.copyOf(half, half.length / 2));
		// Episode 602 is already complete on disk while its row is still queued.
		Files.write(file("第2集 讲好产品").toPath(), server.videoBytes(cc(602)));
		startApp();
		waitForState(cc(602), 400);
		assertDownloaded("第1集 认识客户", 601);
		assertDownloaded("第2集 讲好产品", 602);
	}

	/** Logged out nothing downloads; a login starts the user's own; a logout mid-download clears the list, the next login completes it. */
	@Test
	public void downloadsFollowTheAccount() throws Exception {
		// Each user queues a video; user 10002's row must never start for user 10001.
		login(10002);
		queue(503, 0);
		login(10001);
		queue(505, 0);
		AppConfig.getInstance().setIsLogin(false);
		MainActivity main = downloads();
		ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		services();
		// Logged out, no downloader is created even after pending starts are handed to the
		// service.
		assertNull(DownloadService.downloader);
		login(10001);
		shadowOf(main).receiveResult(login.intent, 200, null);
		EventBus.getDefault().post(new LoginActivity());
		idle();
		View tab = tab(main);
		waitForState(cc(505), 200);
		waitUntil(() -> shown(tab).contains("家庭理财课 | 管理 | 缓存中"));
		assertFalse(shown(tab).contains("团队管理十讲"));
		AppConfig.getInstance().setIsLogin(false);
		EventBus.getDefault().post(new SettingActivity());
		idle();
		assertFalse(shown(tab).contains("家庭理财课"));
		// After logout the file still grows to full size, and the row is checked again once user
		// 10001 logs back in.
		waitUntil(() -> file("家庭理财课").length() == server.videoBytes(cc(505)).length);
		login(10001);
		EventBus.getDefault().post(new LoginActivity());
		waitForState(cc(505), 400);
		assertDownloaded("家庭理财课", 505);
		login(10002);
		// The other user's row is still queued.
		assertEquals(100, state(cc(503)));
	}

	/** After every download is cancelled, the next one the user asks for still starts. */
	@Test
	public void downloadAfterCancellingAll() throws Exception {
		login(10001);
		queue(505, 0);
		// Slow enough that 505 is still downloading when everything is cancelled.
		server.videoRate = 16 * 1024;
		startApp();
		waitForState(cc(505), 200);
		MainActivity.bind.cancelAll();
		// Faster again, so the new download of 601 finishes quickly.
		server.videoRate = 320 * 1024;
		start(queue(601, 0));
		waitForState(cc(601), 400);
		assertDownloaded("第1集 认识客户", 601);
	}
}
