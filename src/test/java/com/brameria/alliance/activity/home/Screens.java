package com.brameria.alliance.activity.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;

/** Lists as the user sees them, row taps and the load-failure cover, for the Home-tab and player tests. */
public abstract class Screens extends AppTest {
	public static final String ERROR = "加载失败，点击屏幕重试";

	/** A fresh device: the app's database helper is a static singleton, the video cache a fixed folder. */
	@Before
	public void freshDevice() {
		DBUtil.dbUtil = null;
		File[] cached = new File(Constants.VIDEO_CACHE_DIR).listFiles();
		for (int i = 0; cached != null && i < cached.length; i++) {
			cached[i].delete();
		}
	}

	/** The view of the list's row i as its adapter draws it (list headers and footers left out). */
	public static View row(View list, int i) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return i < a.getCount() ? a.getView(i, null, (ViewGroup) list) : null;
	}

	/** The texts each row of the list shows, one string per row. */
	public static List<String> rows(View list) {
		List<String> out = new ArrayList<>();
		for (View r; (r = row(list, out.size())) != null; ) {
			StringBuilder b = new StringBuilder();
			texts(r, b);
			out.add(b.toString());
		}
		return out;
	}

	public static List<String> rows(Activity a, int id) {
		return rows(a.findViewById(id));
	}

	/** Taps the row as the user would (an XListView counts its pull header as position 0). */
	public void tapRow(View view, int row) {
		AdapterView<?> list = (AdapterView<?>) view;
		int p = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		idle();
	}

	/** The footer of a paged list: "查看更多" while more may come, "没有更多了" at the end, "" when hidden. */
	public static TextView footer(View list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) list).getAdapter();
		return (TextView) a.getView(a.getCount() - 1, null, (ViewGroup) list);
	}

	/** Taps the footer of a paged list and lets the screen's load delay pass. */
	public void loadMore(View list) {
		footer(list).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	public static String shown(Activity a) {
		StringBuilder b = new StringBuilder();
		texts(a.getWindow().getDecorView(), b);
		return b.toString();
	}

	/** Taps the load-failure cover, which reloads. */
	public void retry(Activity a) {
		((View) find(a.getWindow().getDecorView(), ERROR).getParent()).performClick();
		idle();
	}

	private static TextView find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView t = find(((ViewGroup) v).getChildAt(i), text);
			if (t != null) {
				return t;
			}
		}
		return null;
	}
}
