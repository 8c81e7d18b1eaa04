package com.brameria.alliance.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.brameria.alliance.AppTest;

import java.time.Duration;

/** Paged lists and the load-failure cover, for the Home-tab and player tests. */
public abstract class Screens extends AppTest {
	public static final String ERROR = "加载失败，点击屏幕重试";

	/** Taps the footer of a paged list and lets the screen's load delay pass. */
	public void loadMore(View list) {
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	/** Taps the load-failure cover, which reloads. */
	public void retry(Activity a) {
		((View) find(a.getWindow().getDecorView(), ERROR).getParent()).performClick();
		idle();
	}
}
