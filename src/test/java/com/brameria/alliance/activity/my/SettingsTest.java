/*
 * Covers the settings screen opened from row 3 of the My tab: changing the login password,
 * clearing the image cache, sending feedback, calling the service line, and the about page. Rows
 * are tapped by position (0 password, 1 cache, 2 feedback, 3 phone, 4 about), and the screen each
 * row opens is followed. Without a logged-in user, the password and feedback rows lead to login
 * instead, and the exit button's label follows the login state. The cache test restarts the image
 * loader first so it writes into this run's cache folder.
 */
package com.brameria.alliance.activity.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.MainActivity;
import com.brameria.alliance.R;
import com.brameria.alliance.activity.login.ForgetPasswordActivity;
import com.brameria.alliance.activity.login.LoginActivity;
import com.brameria.alliance.activity.login.ResetPasswordActivity;
import com.brameria.alliance.activity.my.setting.AboutUsActivity;
import com.brameria.alliance.activity.my.setting.FeedbackActivity;
import com.brameria.alliance.activity.my.setting.SettingActivity;
import com.brameria.alliance.util.FileSizeUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.Test;

public class SettingsTest extends AppTest {
	/** Settings as the user reaches it: the My tab's last row. */
	private SettingActivity settings(MainActivity main) {
		click(main, R.id.tab_my);
		return open(main, R.id.my_listView, 3, SettingActivity.class);
	}

	@Test
	public void changeLoginPassword() throws Exception {
		login(10001);
		SettingActivity settings = settings(launch(MainActivity.class));
		tapRow(settings, 0);
		ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
		assertTrue(shown(forget, R.id.title_bar).startsWith("修改密码"));
		// Type 3 requests the change-password code. The flow then reuses the shared reset screen.
		getCode(forget, "13800000001", 3);
		click(forget, R.id.next_btn);
		ResetPasswordActivity password = await(ResetPasswordActivity.class);
		type(password, R.id.reset_password_edit_1, "pw7788");
		type(password, R.id.reset_password_edit_2, "pw7788");
		click(password, R.id.reset_btn);
		waitForDialog("重置密码成功");
		// The new password is checked twice: in the store, and by a fresh login with it.
		assertEquals("pw7788", server.store.user(10001).password);
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phone_edit, "13800000001");
		type(login, R.id.password_edit, "pw7788");
		click(login, R.id.login_btn);
		waitForDialog("登录成功");
	}

	@Test
	public void clearTheImageCache() throws Exception {
		// A fresh process: the image loader, a singleton that outlives a test, takes this run's cache folder.
		ImageLoader.getInstance().destroy();
		// Running onCreate again rebuilds the loader destroyed just above.
		app.onCreate();
		File cache = StorageUtils.getOwnCacheDirectory(app, "alliance365/imageCache");
		MainActivity main = launch(MainActivity.class);
		// seen[0] holds the last measured size and seen[1] the time it last changed. The array
		// lets the lambda update both values.
		long[] seen = {0, 0};
		waitUntil(() -> {
			long size = (long) FileSizeUtil.getFileOrFilesSize(cache.getPath(), 1);
			if (size != seen[0]) {
				seen[0] = size;
				seen[1] = System.currentTimeMillis();
			}
			// Done once the folder is non-empty and its size has held for more than 500 ms. For
			// example, readings 0, 4096, 4096 pass half a second after 4096 first appears.
			return size > 0 && System.currentTimeMillis() - seen[1] > 500;
		});
		SettingActivity settings = settings(main);
		// The row must show that settled size in the app's own format, which shows the screen
		// measured the same folder.
		assertTrue(shown(settings, R.id.listView).contains("清除缓存 | " + FileSizeUtil.FormetFileSize(seen[0]) + " | "));
		tapRow(settings, 1);
		assertEquals("清除成功", toast());
		assertTrue(shown(settings, R.id.listView).contains("清除缓存 | 0B | "));
		// The folder still exists but holds no entries.
		assertEquals(0, cache.list().length);
	}

	@Test
	public void sendFeedback() throws Exception {
		login(10001);
		SettingActivity settings = settings(launch(MainActivity.class));
		tapRow(settings, 2);
		FeedbackActivity feedback = follow(FeedbackActivity.class);
		type(feedback, R.id.feedback_content_edit, "视频加载有点慢");
		type(feedback, R.id.phone_edit, "zs@example.com");
		click(feedback, R.id.commit_btn);
		waitForDialog("提交成功");
		// Half a second of main-looper time lets the screen finish after its success dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(feedback.isFinishing());
		List<Map<String, Object>> kept = server.store.list("feedback");
		assertEquals(1, kept.size());
		// The store keeps user_id as a long, hence 10001L in the comparison.
		assertEquals(10001L, kept.get(0).get("user_id"));
		assertEquals("视频加载有点慢", kept.get(0).get("content"));
		assertEquals("zs@example.com", kept.get(0).get("telephone"));
	}

	@Test
	public void callCustomerService() {
		SettingActivity settings = settings(launch(MainActivity.class));
		// The number shown in the row is the one dialled with ACTION_CALL.
		assertTrue(shown(settings, R.id.listView).contains("客服电话 | 555-0100 | "));
		tapRow(settings, 3);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:555-0100", call.getDataString());
	}

	@Test
	public void readAboutUs() {
		tapRow(settings(launch(MainActivity.class)), 4);
		AboutUsActivity about = follow(AboutUsActivity.class);
		assertTrue(text(about, R.id.about_content).startsWith("本应用提供视频课程"));
	}

	@Test
	public void feedbackChecksAndLoginGates() throws Exception {
		// No one is logged in here, so the button shows the login label and the feedback row opens
		// the login screen.
		SettingActivity settings = settings(launch(MainActivity.class));
		assertEquals("登录", text(settings, R.id.exit_btn));
		tapRow(settings, 2);
		back(settings, follow(LoginActivity.class));
		// Leaving login without logging in leaves the label unchanged.
		assertEquals("登录", text(settings, R.id.exit_btn));
		tapRow(settings, 0);
		LoginActivity login = follow(LoginActivity.class);
		type(login, R.id.phone_edit, "13800000001");
		type(login, R.id.password_edit, "123456");
		click(login, R.id.login_btn);
		waitForDialog("登录成功");
		back(settings, login);
		// A login through the screen opened from settings switches the button to the logout label.
		assertEquals("退出登录", text(settings, R.id.exit_btn));

		login(10001);
		FeedbackActivity feedback = launch(FeedbackActivity.class);
		click(feedback, R.id.commit_btn);
		assertEquals("反馈内容不能为空哦", toast());
		type(feedback, R.id.feedback_content_edit, "建议");
		click(feedback, R.id.commit_btn);
		assertEquals("手机号或邮箱不能为空哦", toast());
		// A seven-digit number is neither a phone number nor an email, so it is refused.
		type(feedback, R.id.phone_edit, "1380000");
		click(feedback, R.id.commit_btn);
		assertEquals("请填写正确的手机号或邮箱", toast());
		type(feedback, R.id.phone_edit, "13800000001");
		click(feedback, R.id.commit_btn);
		waitForDialog("提交成功");
		assertEquals(1, server.store.list("feedback").size());
	}
}
