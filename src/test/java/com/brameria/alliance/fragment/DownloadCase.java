package com.brameria.alliance.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.AppConfig;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Plays Android's part for DownloadService: bound by MainActivity, started by the app's intents. */
public abstract class DownloadCase extends AppTest {
	protected DownloadService service;
	private ActivityController<MainActivity> main;

	@Before
	public void bindDownloads() {
		service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
	}

	/** The app as it starts. */
	protected MainActivity startApp() {
		main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
		idle();
		return main.get();
	}

	/** The app as it starts, on its Downloads tab. */
	protected MainActivity downloads() {
		click(startApp(), R.id.tab_download);
		return main.get();
	}

	/** Follows to the screen the app started over the main screen, which Android stops (its views lay out no more). */
	protected <T extends Activity> T cover(Class<T> cls) {
		main.pause().stop();
		WindowManagerGlobal.getInstance().setStoppedState(main.get().getActivityToken(), true);
		return follow(cls);
	}

	/** Closes the screen on top; the main screen shows again. */
	protected void back(Activity top) {
		top.finish();
		main.restart().resume();
		WindowManagerGlobal.getInstance().setStoppedState(main.get().getActivityToken(), false);
		idle();
	}

	/** The Downloads sub-tab on screen (Downloading or Finished). */
	protected static View tab(MainActivity main) {
		ViewGroup c = main.findViewById(R.id.container);
		for (int i = 0; i < c.getChildCount(); i++) {
			if (c.getChildAt(i).getVisibility() == View.VISIBLE) {
				return c.getChildAt(i);
			}
		}
		return null;
	}

	protected String cc(long videoId) {
		return server.store.video(videoId).cc_id;
	}

	protected static File file(String name) {
		return new File(Constants.VIDEO_CACHE_DIR, name + ".mp4");
	}

	protected void assertDownloaded(String name, long videoId) throws Exception {
		assertArrayEquals(server.videoBytes(cc(videoId)), Files.readAllBytes(file(name).toPath()));
	}

	/** Hands every service start the app asked for to the service. */
	protected void services() {
		Intent i;
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			service.onStartCommand(i, 0, 1);
		}
	}

	/** Queues a video as the player's download pop-up does (table 1, state 100). */
	protected DownloadVideoBean queue(long videoId, int index) {
		Store.Video v = server.store.video(videoId), top = v.parent_id == 0 ? v : server.store.video(v.parent_id);
		DownloadVideoBean b = new DownloadVideoBean();
		b.setUserId(AppConfig.getInstance().getUserData().getUser_id());
		b.setCc_id(v.cc_id);
		b.setVideoId(String.valueOf(v.video_id));
		b.setParent_id(String.valueOf(top.video_id));
		b.setType(top.type);
		b.setVideoName(v.video_name);
		b.setFile(file(v.video_name).getAbsolutePath());
		b.setImage(v.img_path);
		b.setSpecialImage(top.img_path);
		b.setSpecialName(top.video_name);
		b.setCountLook(String.valueOf(top.look_count));
		b.setVideoIndex(index);
		b.setState(100);
		DBUtil.getInstance(app).insert(b, 1);
		return b;
	}

	/** Asks the service for the download, as the player does after queuing. */
	protected void start(DownloadVideoBean b) {
		app.startService(new Intent(app, DownloadService.class).putExtra("videoId", b.getCc_id()).putExtra("title", b.getVideoName())
				.putExtra("file", b.getFile()));
	}

	protected int state(String ccId) {
		for (DownloadVideoBean b : downloadRows()) {
			if (b.getCc_id().equals(ccId)) {
				return b.getState();
			}
		}
		return -1;
	}

	/** Runs the looper and the service until the row of that video reaches the state. */
	protected void waitForState(final String ccId, final int state) throws Exception {
		waitUntil(() -> {
			services();
			return state(ccId) == state;
		});
	}
}
