package com.brameria.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.AllianceServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.bokecc.sdk.mobile.download.Downloader;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.constant.Constants;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.download.DownloadFragment;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.AppManager;
import com.brameria.alliance.util.DownloadHashMap;
import com.google.gson.Gson;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.simple.eventbus.EventBus;

/** Runs the app's screens against the replacement server, started the way the app starts them. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected AllianceServer server;
	protected Application app;

	/** A fresh device: the app's singletons and static state forgotten, the fixed video cache folder emptied. */
	@Before
	public void startServer() throws Exception {
		Field config = AppConfig.class.getDeclaredField("mySelf");
		config.setAccessible(true);
		config.set(null, null);
		DBUtil.dbUtil = null;
		DownloadService.downloader = null;
		DownloadHashMap.hashMap.clear();
		MainActivity.bind = null;
		DownloadFragment.isEditFinish = false;
		clearCache();
		server = AllianceServer.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void forgetScreens() throws Exception {
		for (Downloader d : new ArrayList<>(DownloadHashMap.hashMap.values())) {
			d.cancel();
		}
		clearCache();
		AppManager.getAppManager().finishAllActivity();
		Field f = EventBus.class.getDeclaredField("subscribers");
		f.setAccessible(true);
		((List<?>) f.get(EventBus.getDefault())).clear();
	}

	private static void clearCache() {
		File[] old = new File(Constants.VIDEO_CACHE_DIR).listFiles();
		for (int i = 0; old != null && i < old.length; i++) {
			old[i].delete();
		}
	}

	/** Logs the user in as LoginActivity does: the server's user data stored, isLogin set. */
	protected UserDataBean login(long userId) {
		UserDataBean user = JSON.parseObject(new Gson().toJson(server.store.user(userId).data()), UserDataBean.class);
		AppConfig.getInstance().setUserData(user);
		AppConfig.getInstance().setIsLogin(true);
		return user;
	}

	protected <T extends Activity> T launch(Class<T> cls) {
		return launch(cls, new Bundle());
	}

	protected <T extends Activity> T launch(Class<T> cls, Bundle extras) {
		return launch(cls, new Intent(app, cls).putExtras(extras));
	}

	protected <T extends Activity> T launch(Class<T> cls, Intent intent) {
		T activity = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return activity;
	}

	/** The next activity the app asked for, which must be of the given class, started with the app's intent. */
	protected <T extends Activity> T follow(Class<T> cls) {
		Intent next = shadowOf(app).getNextStartedActivity();
		assertNotNull("no activity was started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	/** Waits until the app starts an activity (such as after a server's answer). */
	protected void waitForStart() throws Exception {
		waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
	}

	/** Waits until the app starts the next activity, then follows it. */
	protected <T extends Activity> T await(Class<T> cls) throws Exception {
		waitForStart();
		return follow(cls);
	}

	/** Hands the child screen's result back to the screen that started it for a result. */
	protected void back(Activity parent, Activity child) {
		shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		idle();
	}

	/** The app's main screen on its My tab. */
	protected MainActivity myTab() {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_my);
		return main;
	}

	/** Taps an entry of the My tab's grid or list, as the user does. */
	protected <T extends Activity> T open(MainActivity main, int listId, int position, Class<T> cls) {
		tapRow(main.findViewById(listId), position);
		return follow(cls);
	}

	/** The SMS code the server sent to the phone for that purpose. */
	protected String smsCode(String phone, int type) throws Exception {
		waitUntil(() -> server.store.lastCode(phone, type) != null);
		return server.store.lastCode(phone, type);
	}

	/** Asks for a code on the given screen and types the one the server sent. */
	protected void getCode(Activity screen, String phone, int type) throws Exception {
		type(screen, R.id.phone_edit, phone);
		click(screen, R.id.get_code_btn);
		type(screen, R.id.code_edit, smsCode(phone, type));
	}

	@SuppressWarnings("unchecked")
	protected List<DownloadVideoBean> downloadRows() {
		return (List<DownloadVideoBean>) DBUtil.getInstance(app).query(1);
	}

	protected Intent nextStarted() {
		return shadowOf(app).getNextStartedActivity();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP answers arrive on it), for at most ten seconds. */
	protected void waitUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in time");
			}
			Thread.sleep(20);
		}
	}

	protected void waitForToast(String text) throws Exception {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The text of the newest dialog, such as the progress HUD's result message. */
	protected static String dialogText() {
		return shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	protected void waitForDialog(String text) throws Exception {
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && dialogText().contains(text));
	}

	protected String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	/** Every text shown in the view tree, in order. */
	protected static void texts(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	protected static String shown(View v) {
		StringBuilder out = new StringBuilder();
		texts(v, out);
		return out.toString();
	}

	/** Every text the screen shows. */
	protected static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	protected static String shown(Activity a, int id) {
		return shown(a.findViewById(id));
	}

	/** The first shown TextView with exactly this text. */
	protected static TextView find(View v, String text) {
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

	/** Taps the shown text, such as a title bar action. */
	protected void tap(Activity a, String text) {
		assertTrue(find(a.getWindow().getDecorView(), text).performClick());
		idle();
	}

	/** The view of the list's row i as its adapter draws it (list headers and footers left out). */
	protected static View row(View list, int i) {
		Adapter a = ((AdapterView<?>) list).getAdapter();
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		return i < a.getCount() ? a.getView(i, null, (ViewGroup) list) : null;
	}

	/** The texts each row of the list shows, one string per row. */
	protected static List<String> rows(View list) {
		List<String> out = new ArrayList<>();
		for (View r; (r = row(list, out.size())) != null; ) {
			out.add(shown(r));
		}
		return out;
	}

	protected static List<String> rows(Activity a, int id) {
		return rows(a.findViewById(id));
	}

	/** The rows of the screen's list (R.id.listView). */
	protected static List<String> rows(Activity a) {
		return rows(a, R.id.listView);
	}

	/** Taps the row as the user would (an XListView counts its pull header as position 0). */
	protected void tapRow(View view, int row) {
		AdapterView<?> list = (AdapterView<?>) view;
		int p = row + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		list.performItemClick(list.getAdapter().getView(p, null, list), p, p);
		idle();
	}

	protected void tapRow(Activity a, int row) {
		tapRow(a.findViewById(R.id.listView), row);
	}

	/** The footer of a paged list: "查看更多" while more may come, "没有更多了" at the end, "" when hidden. */
	protected static TextView footer(View list) {
		HeaderViewListAdapter a = (HeaderViewListAdapter) ((ListView) list).getAdapter();
		return (TextView) a.getView(a.getCount() - 1, null, (ViewGroup) list);
	}
}
