package com.brameria.alliance.activity.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.fragment.DownloadCase;

import org.junit.Test;

/**
 * Works the per-series download screen opened from the Downloading tab: pausing and resuming all
 * episodes, toggling one episode by its state button, and deleting episodes in edit mode.
 * openSeries slows the replacement server so an episode is still running when the screen opens.
 * The tests then read and tap rows through the ListView's laid-out children, as a user would.
 */
public class DownloadControlTest extends DownloadCase {
	/**
	 * Uses the list's laid-out child at index i, not a fresh adapter view, so clicks and ticks
	 * reach the views the screen actually holds.
	 */
	private static View row(DownloadControlActivity control, int i, int id) {
		return ((ListView) control.findViewById(R.id.listView)).getChildAt(i).findViewById(id);
	}

	/**
	 * Taps the series on the Downloading tab once its running episode shows a size, as a user sees it: until then each progress
	 * report rewrites the episode's row.
	 */
	private DownloadControlActivity openSeries() throws Exception {
		// Caps the server's video rate at 16 * 1024 = 16384, so the first episode keeps
		// downloading while the test acts on it.
		server.videoRate = 16 * 1024;
		MainActivity main = downloads();
		waitForState(cc(601), 200);
		ListView rows = tab(main).findViewById(R.id.listView);
		waitUntil(() -> ((DownloadVideoBean) rows.getAdapter().getItem(0)).getMaxProgress() != 0);
		rows.performItemClick(null, 0, 0);
		return cover(DownloadControlActivity.class);
	}

	@Test
	public void controlOneSeries() throws Exception {
		login(10001);
		queue(601, 0);
		queue(602, 1);
		queue(603, 2);
		DownloadControlActivity control = openSeries();
		String shown = shown(control, R.id.listView);
		assertTrue(shown, shown.startsWith("第1集 认识客户 | ") && shown.contains(" | 缓存中 | 第2集 讲好产品 | ") && shown.endsWith(" | 队列中 | "));
		assertEquals("全部暂停", text(control, R.id.download_control));

		click(control, R.id.all_control);
		assertEquals("全部开始", text(control, R.id.download_control));
		waitForState(cc(601), 300);
		// Pausing must stop writes: the partial file's length, taken once state 300 is reached,
		// must be unchanged after a further 300 ms and a looper pass.
		long part = file("第1集 认识客户").length();
		Thread.sleep(300);
		idle();
		assertEquals(part, file("第1集 认识客户").length());
		assertEquals("已暂停", ((TextView) row(control, 0, R.id.item_state)).getText().toString());
		click(control, R.id.all_control);
		assertEquals("全部暂停", text(control, R.id.download_control));
		waitForState(cc(601), 200);

		row(control, 0, R.id.item_state_layout).performClick();
		waitForState(cc(601), 300);
		// The second episode is still queued, so tapping its state button only raises the queued
		// toast instead of starting it.
		row(control, 1, R.id.item_state_layout).performClick();
		assertEquals("该视频正在下载队列中...", toast());
		row(control, 0, R.id.item_state_layout).performClick();
		waitForState(cc(601), 200);

		// Calls the title bar's right-button handler directly, so that row 0's checkbox can then
		// be ticked and deleted.
		control.rightOnClickListener(null);
		((CheckBox) row(control, 0, R.id.checkbox)).setChecked(true);
		click(control, R.id.delete_btn);
		// Deletion leaves the episode at state -1, removes its partial file and drops one of the
		// three database rows.
		assertEquals(-1, state(cc(601)));
		assertFalse(file("第1集 认识客户").exists());
		assertEquals(2, downloadRows().size());
		shown = shown(control, R.id.listView);
		assertTrue(shown, shown.startsWith("第2集 讲好产品 | ") && !shown.contains("第1集"));
	}

	/** Deleting the running episode twice, the second time after a queued one was started, then leaving, closes the screen. */
	@Test
	public void leaveAfterDeletes() throws Exception {
		login(10001);
		queue(601, 0);
		queue(602, 1);
		queue(603, 2);
		queue(505, 0);
		DownloadControlActivity control = openSeries();
		control.rightOnClickListener(null);
		((CheckBox) row(control, 0, R.id.checkbox)).setChecked(true);
		click(control, R.id.delete_btn);
		// After the first delete, row 1 is the third episode; starting it by hand and waiting past
		// a 0B size makes the second delete hit a running download.
		row(control, 1, R.id.item_state_layout).performClick();
		waitForState(cc(603), 200);
		waitUntil(() -> !((TextView) row(control, 1, R.id.cou_mb)).getText().toString().startsWith("0B/"));

		control.rightOnClickListener(null);
		((CheckBox) row(control, 1, R.id.checkbox)).setChecked(true);
		click(control, R.id.delete_btn);
		assertEquals(-1, state(cc(603)));
		control.leftOnClickListener(null);
		assertTrue(control.isFinishing());
	}
}
