/*
 * Tests the My tab's profile summary, and logging out and back in through SettingActivity, with
 * DownloadCase's bound service so the Downloads tab works. fragment() finds a MainActivity
 * fragment by class, and rows() counts that fragment's list rows. The tests check the VIP summary
 * after a server-side change, and that favourites and finished downloads are hidden after logout
 * and back after login.
 */
package com.brameria.alliance.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.bean.UserDataBean;
import com.brameria.alliance.bean.download.DownloadVideoBean;
import com.brameria.alliance.dao.DBUtil;
import com.brameria.alliance.fragment.download.DownloadFinishFragment;
import com.brameria.alliance.fragment.download.DownloadFragment;
import com.brameria.alliance.util.AppConfig;

import java.time.LocalDate;

import org.junit.Test;
import org.simple.eventbus.EventBus;

public class MyTabTest extends DownloadCase {

	/**
	 * Returns the first fragment of that class, or null if none is attached.
	 */
	private static Fragment fragment(MainActivity main, Class<? extends Fragment> cls) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (cls.isInstance(f)) {
				return f;
			}
		}
		return null;
	}

	/** The rows of the fragment's list, without its header and footer. */
	private static int rows(MainActivity main, Class<? extends Fragment> cls) {
		ListView list = (ListView) fragment(main, cls).getView().findViewById(R.id.listView);
		// Header and footer views count in getCount(), so a list with one row plus a footer gives
		// 2 − 0 − 1 = 1.
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	@Test
	public void profileSummaryRefreshesAfterAChange() throws Exception {
		login(10001);
		MainActivity main = myTab();
		assertEquals("张三", text(main, R.id.nickname));
		assertEquals("学员", text(main, R.id.vipText));
		assertEquals(View.VISIBLE, main.findViewById(R.id.vipImage).getVisibility());
		Store.User user = server.store.user(10001);
		// Grade 3 with VIP ending today; the UserDataBean event reloads the profile, changing the
		// label, hiding the VIP image and setting remaining days to "0".
		user.grade = 3;
		user.vip_until = LocalDate.now();
		EventBus.getDefault().post(new UserDataBean());
		waitUntil(() -> text(main, R.id.vipText).equals("学长"));
		assertEquals(View.GONE, main.findViewById(R.id.vipImage).getVisibility());
		assertEquals("0", AppConfig.getInstance().getUserData().getRemain_day());
	}

	@Test
	public void logOutThenLogInAgain() throws Exception {
		login(10001);
		Store.Collect fav = new Store.Collect();
		// A fixed id is enough here, since this is the only seeded favourite.
		fav.collect_id = 1;
		fav.user_id = 10001;
		fav.video_id = 502;
		fav.create_time = Store.now();
		server.store.collects.add(fav);
		DownloadVideoBean done = new DownloadVideoBean();
		done.setUserId(10001);
		done.setVideoId("504");
		done.setType(2);
		done.setVideoName("Java 零基础");
		done.setImage("/cover/504.png");
		// Written locally as finished (400), so the Finished sub-tab lists it without any
		// download.
		done.setState(400);
		done.setSize("1MB");
		DBUtil.getInstance(app).insert(done, 1);
		MainActivity main = launch(MainActivity.class);
		click(main, R.id.tab_collect);
		waitUntil(() -> rows(main, CollectFragment.class) == 1);
		click(main, R.id.tab_download);
		((RadioGroup) fragment(main, DownloadFragment.class).getView().findViewById(R.id.radioGroup)).getChildAt(1).performClick();
		idle();
		assertEquals(1, rows(main, DownloadFinishFragment.class));
		click(main, R.id.tab_my);
		SettingActivity settings = open(main, R.id.my_listView, 3, SettingActivity.class);
		assertEquals("退出登录", text(settings, R.id.exit_btn));
		// Logging out turns the button into a login button and empties both the favourites list
		// and the finished-download list.
		click(settings, R.id.exit_btn);
		assertEquals("登录", text(settings, R.id.exit_btn));
		assertFalse(AppConfig.getInstance().getIsLogin());
		assertEquals("未登录", text(main, R.id.nickname));
		assertEquals(View.GONE, main.findViewById(R.id.vip_layout).getVisibility());
		assertEquals(0, rows(main, CollectFragment.class));
		assertEquals(0, rows(main, DownloadFinishFragment.class));

		// A second tap asks for login through startActivityForResult; the test runs that
		// LoginActivity with the same intent.
		click(settings, R.id.exit_btn);
		Intent asked = shadowOf(settings).getNextStartedActivityForResult().intent;
		LoginActivity login = launch(LoginActivity.class, asked);
		type(login, R.id.phone_edit, "13800000001");
		type(login, R.id.password_edit, "123456");
		click(login, R.id.login_btn);
		waitForDialog("登录成功");
		// The login screen's result code is passed back to settings, which restores the button and
		// the profile.
		shadowOf(settings).receiveResult(asked, shadowOf(login).getResultCode(), null);
		assertEquals("退出登录", text(settings, R.id.exit_btn));
		assertEquals("张三", text(main, R.id.nickname));
		waitUntil(() -> rows(main, CollectFragment.class) == 1);
		// The finished download hidden at logout is listed again after login.
		assertEquals(1, rows(main, DownloadFinishFragment.class));
	}
}
