package com.brameria.alliance.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.VideoView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.video.VideoPlayerActivity;
import com.brameria.alliance.fragment.DownloadCase;

import org.junit.Test;

/**
 * Covers the Finished tab of downloads: a series grouped into one row with its episode count, a
 * single video with its size, playing an episode from its local file, and deleting finished items
 * both from the tab and from a series screen. After such a delete, the same video can be
 * downloaded again.
 */
public class DownloadFinishListTest extends DownloadCase {
	/** The app with 601, 602 (one series) and 505 downloaded, on its Finished tab. */
	private MainActivity finished() throws Exception {
		login(10001);
		queue(601, 0);
		queue(602, 1);
		queue(505, 0);
		MainActivity main = downloads();
		// Waits only on 505, the last video queued, before switching tabs.
		waitForState(cc(505), 400);
		click(main, R.id.download_finish_tab);
		return main;
	}

	private static ListView list(View v) {
		return (ListView) v.findViewById(R.id.listView);
	}

	@Test
	public void browseFinishedAndPlayOffline() throws Exception {
		MainActivity main = finished();
		String shown = shown(tab(main));
		assertTrue(shown, shown.matches(".*营销入门 \\| 共2集 \\| 1234人观看 \\| .*家庭理财课 \\| 2[0-9.]+KB \\| .*"));
		// Item positions here start at 1 for the first row, so position 1 is the series row.
		list(tab(main)).performItemClick(null, 1, 1);
		DownloadFinishListActivity series = cover(DownloadFinishListActivity.class);
		shown = shown(list(series.getWindow().getDecorView()));
		assertTrue(shown, shown.matches(".*第1集 认识客户 \\| 245.38KB \\| 第2集 讲好产品 \\| 245.44KB \\| .*"));
		// Position 2 is the second episode, which reaches the player as zero-based videoIndex 1;
		// the player then loads that episode's local file.
		list(series.getWindow().getDecorView()).performItemClick(null, 2, 2);
		VideoPlayerActivity player = follow(VideoPlayerActivity.class);
		assertEquals(1, player.getIntent().getIntExtra("videoIndex", -1));
		waitUntil(() -> file("第2集 讲好产品").getPath().equals(shadowOf((VideoView) player.findViewById(R.id.video_view)).getVideoPath()));
		assertEquals("营销入门", text(player, R.id.video_name));
	}

	@Test
	public void deleteFinishedDownloads() throws Exception {
		MainActivity main = finished();
		View tab = tab(main);
		main.findViewById(R.id.delete_btn).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.delete_text).getVisibility());
		((CheckBox) list(tab).getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		tab.findViewById(R.id.delete_btn).performClick();
		idle();
		assertFalse(file("第1集 认识客户").exists() || file("第2集 讲好产品").exists());
		assertEquals(1, downloadRows().size());
		assertFalse(shown(tab).contains("营销入门"));
		assertEquals(View.GONE, main.findViewById(R.id.delete_text).getVisibility());

		list(tab).performItemClick(null, 1, 1);
		DownloadFinishListActivity single = cover(DownloadFinishListActivity.class);
		single.rightOnClickListener(null);
		((CheckBox) list(single.getWindow().getDecorView()).getChildAt(1).findViewById(R.id.checkbox)).setChecked(true);
		click(single, R.id.delete_btn);
		assertFalse(file("家庭理财课").exists());
		assertEquals(0, downloadRows().size());
		// Once the last row is removed, the ListView's count must equal its adapter's count again.
		assertEquals(list(tab).getAdapter().getCount(), list(tab).getCount());
		back(single);
		assertTrue(shown(tab), shown(tab).contains("暂无数据"));

		// Queuing and starting 505 again after its deletion must download it afresh.
		start(queue(505, 0));
		waitForState(cc(505), 400);
		assertDownloaded("家庭理财课", 505);
	}
}
