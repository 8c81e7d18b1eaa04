/*
 * Drives the app's entry points: the launcher's splash leading to the guide or the main screen,
 * the bottom tabs and their login gate, the back-key prompt, a recreated splash, the download
 * service binding and the title bar widget. Delayed work runs only when a test idles the main
 * looper or advances its clock.
 */
package com.brameria.alliance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;

import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.welcome.GuideActivity;
import com.brameria.alliance.activity.welcome.SplashActivity;
import com.brameria.alliance.fragment.CollectFragment;
import com.brameria.alliance.fragment.download.DownloadFragment;
import com.brameria.alliance.fragment.HomeFragment;
import com.brameria.alliance.fragment.MyFragment;
import com.brameria.alliance.service.DownloadService;
import com.brameria.alliance.widget.actionbar.Actionbar;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class MainTest extends AppTest {

	/**
	 * Resolves the package's launcher intent instead of naming the class, so the manifest's
	 * launcher entry is checked too. It then advances the main looper's clock by five seconds, so
	 * any work the splash posted with a delay of up to five seconds has run before returning.
	 */
	private SplashActivity splash() {
		Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		SplashActivity splash = launch(SplashActivity.class, launcher);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		return splash;
	}

	/**
	 * Stops at the first fragment of the class and counts it only if it is added and not hidden,
	 * so a created but hidden tab reads as null, just like an absent one.
	 */
	private static Fragment shown(MainActivity main, Class<? extends Fragment> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f.isAdded() && !f.isHidden() ? f : null;
			}
		}
		return null;
	}

	@Test
	public void launchShowsTheGuideOnceThenHome() {
		assertTrue(splash().isFinishing());
		GuideActivity guide = follow(GuideActivity.class);
		ViewPager pages = (ViewPager) guide.findViewById(R.id.guide_pager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		idle();
		click(guide, R.id.enter_btn);
		MainActivity main = follow(MainActivity.class);
		assertTrue(shown(main, HomeFragment.class) != null);

		// A second launch in the same test skips the guide and goes straight to the main screen,
		// since the state left by the first pass is not reset between the two launches.
		SplashActivity again = splash();
		assertTrue(again.isFinishing());
		follow(MainActivity.class);
	}

	@Test
	public void tabsAskForLoginWhereNeeded() throws Exception {
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_my);
		assertTrue(shown(main, MyFragment.class) != null);
		assertNull(shown(main, HomeFragment.class));
		click(main, R.id.tab_collect);
		// Without a login, the Collect tab starts LoginActivity and leaves its fragment unshown;
		// the test then logs in and hands back result code 200 with that same intent.
		Intent asked = nextStarted();
		assertEquals(LoginActivity.class.getName(), asked.getComponent().getClassName());
		assertNull(shown(main, CollectFragment.class));
		login(10001);
		shadowOf(main).receiveResult(asked, 200, null);
		idle();
		assertTrue(shown(main, CollectFragment.class) != null);
		click(main, R.id.tab_download);
		assertTrue(shown(main, DownloadFragment.class) != null);
		click(main, R.id.tab_home);
		assertTrue(shown(main, HomeFragment.class) != null);
		assertNull(shown(main, DownloadFragment.class));
	}

	@Test
	public void backAsksOnceMoreBeforeLeaving() {
		MainActivity main = launch(MainActivity.class);
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", toast());
		assertFalse(main.isFinishing());
	}

	@Test
	public void aTurnedSplashOpensTheNextScreenOnce() {
		// recreate() tears the splash down and builds it again. After five seconds exactly one
		// start must be queued: getNextStartedActivity removes the intent it returns, so the
		// second call finds none.
		Robolectric.buildActivity(SplashActivity.class).setup().recreate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertNotNull(nextStarted());
		assertNull(nextStarted());
	}

	@Test
	public void leavingReleasesTheDownloadService() {
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Registers the service's binder for its component, so MainActivity's bind connects and
		// sets MainActivity.bind; destroying the activity must then leave no bound connection.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		idle();
		assertNotNull(MainActivity.bind);
		main.destroy();
		assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty());
	}

	/** A title bar whose layout gives no title, or no title size, still shows the title it is given. */
	@Test
	public void titleBarWithoutTitleAttributes() {
		MainActivity main = launch(MainActivity.class);
		// An empty attribute set gives the bar neither a title nor a title size.
		Actionbar bare = new Actionbar(main, Robolectric.buildAttributeSet().build());
		bare.setTitleTxt("下载管理");
		assertTrue(find(bare, "下载管理").getTextSize() > 0);
		Actionbar titled = new Actionbar(main, Robolectric.buildAttributeSet().addAttribute(R.attr.titleTxt, "设置").build());
		assertTrue(find(titled, "设置").getTextSize() > 0);
	}
}
