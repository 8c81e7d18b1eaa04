package com.brameria.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.AllianceServer;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.util.AppConfig;
import com.brameria.alliance.util.AppManager;
import com.google.gson.Gson;

import java.lang.reflect.Field;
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

	@Before
	public void startServer() throws Exception {
		Field config = AppConfig.class.getDeclaredField("mySelf");
		config.setAccessible(true);
		config.set(null, null);
		server = AllianceServer.shared();
		server.reset();
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void forgetScreens() throws Exception {
		AppManager.getAppManager().finishAllActivity();
		Field f = EventBus.class.getDeclaredField("subscribers");
		f.setAccessible(true);
		((List<?>) f.get(EventBus.getDefault())).clear();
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

	protected void waitForToast(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** The text of the newest dialog, such as the progress HUD's result message. */
	protected static String dialogText() {
		StringBuilder shown = new StringBuilder();
		texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), shown);
		return shown.toString();
	}

	protected void waitForDialog(final String text) throws Exception {
		waitUntil(new Callable<Boolean>() {
			@Override
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && dialogText().contains(text);
			}
		});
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
}
