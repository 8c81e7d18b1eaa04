/*
 * Drives the login, registration, forgotten-password and invite-code screens against the
 * in-process server, and checks what the screens show and what the server's store keeps. Most
 * flows chain screens: a tap on one activity, then follow or await picks up the one it started,
 * and the test types into that. The private logIn helper serves as a step and as a check, because
 * its last argument names the dialog text the flow must reach. Only the first test registers on
 * the default EventBus, so only it can count login events.
 */
package com.brameria.alliance.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import alliance.server.Store;
import android.content.Intent;

import com.brameria.alliance.AppTest;
import com.brameria.alliance.R;
import com.brameria.alliance.util.AppConfig;

import org.junit.Test;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class AccountTest extends AppTest {
	/**
	 * Counts the login events the bus delivers here. It stays at zero in any test that did not
	 * register this object on the default bus.
	 */
	private int loginEvents;

	/**
	 * The bus matches this method by its LoginActivity parameter type, and each such event adds
	 * one to the counter.
	 */
	@Subscriber
	private void login(LoginActivity event) {
		loginEvents++;
	}

	/**
	 * Returns the screen so callers can check its result code. The expected dialog text doubles as
	 * the outcome check: a success dialog for a good login, the refusal text for a bad one.
	 */
	private LoginActivity logIn(String phone, String password, String shown) throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		type(login, R.id.phone_edit, phone);
		type(login, R.id.password_edit, password);
		click(login, R.id.login_btn);
		waitForDialog(shown);
		return login;
	}

	@Test
	public void logInWithPhoneAndPassword() throws Exception {
		// Registration must come before the login, or the event would be missed and loginEvents
		// would stay at 0.
		EventBus.getDefault().register(this);
		LoginActivity login = logIn("13800000001", "123456", "登录成功");
		assertTrue(AppConfig.getInstance().getIsLogin());
		assertEquals(10001, AppConfig.getInstance().getUserData().getUser_id());
		assertEquals(1, loginEvents);
		// 200 is the result code this screen hands back on success. The register and reset flows
		// below check the same value.
		assertEquals(200, shadowOf(login).getResultCode());
	}

	@Test
	public void registerThenLogIn() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		// Calls the screen's right-click handler directly with a null view. The activity it starts
		// is the register screen.
		login.rightOnClickListener(null);
		RegisterActivity register = follow(RegisterActivity.class);
		// Asks for a code of type 1 for the new number. Across these tests, registration uses type
		// 1, reset type 2 and change-password type 3.
		getCode(register, "13900000009", 1);
		type(register, R.id.invite_edit, "K7Q2XM");
		type(register, R.id.name_edit, "王五");
		click(register, R.id.next_btn);
		ResetPasswordActivity password = await(ResetPasswordActivity.class);
		type(password, R.id.reset_password_edit_1, "abc123");
		type(password, R.id.reset_password_edit_2, "abc123");
		click(password, R.id.reset_btn);
		waitForDialog("注册成功");
		assertEquals(200, shadowOf(password).getResultCode());
		// The new account records user 10001 as its inviter. That user's invite code K7Q2XM is the
		// one typed above.
		Store.User user = server.store.userByPhone("13900000009");
		assertEquals(10001, user.inviter_id);
		assertEquals("王五", user.nick_name);
		logIn("13900000009", "abc123", "登录成功");
		assertEquals(user.user_id, AppConfig.getInstance().getUserData().getUser_id());
	}

	@Test
	public void resetForgottenPassword() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.forget_password);
		ForgetPasswordActivity forget = follow(ForgetPasswordActivity.class);
		getCode(forget, "13800000002", 2);
		click(forget, R.id.next_btn);
		ResetPasswordActivity password = await(ResetPasswordActivity.class);
		type(password, R.id.reset_password_edit_1, "new456");
		type(password, R.id.reset_password_edit_2, "new456");
		click(password, R.id.reset_btn);
		waitForDialog("重置密码成功");
		// The old password must now be refused, which shows the reset replaced it.
		logIn("13800000002", "123456", "密码错误");
		assertFalse(AppConfig.getInstance().getIsLogin());
		logIn("13800000002", "new456", "登录成功");
	}

	@Test
	public void inviteCodeByCallingTheServiceLine() {
		RegisterActivity register = launch(RegisterActivity.class);
		click(register, R.id.get_invite_code);
		GetInviteCodeActivity invite = follow(GetInviteCodeActivity.class);
		click(invite, R.id.call_btn);
		Intent call = nextStarted();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + app.getString(R.string.phone), call.getDataString());
	}

	@Test
	public void loginChecksAndServerRefusals() throws Exception {
		LoginActivity login = launch(LoginActivity.class);
		click(login, R.id.login_btn);
		assertEquals("手机号不能为空", toast());
		type(login, R.id.phone_edit, "12345");
		click(login, R.id.login_btn);
		assertEquals("请输入正确的手机号", toast());
		type(login, R.id.phone_edit, "13800000001");
		click(login, R.id.login_btn);
		assertEquals("密码不能为空", toast());
		// Three server refusals in turn: an unknown number, a blocked account (13800000003), and a
		// wrong password for a known number.
		logIn("13700000000", "123456", "账号不存在");
		logIn("13800000003", "123456", "账号已屏蔽");
		logIn("13800000001", "654321", "密码错误");
		assertFalse(AppConfig.getInstance().getIsLogin());
	}

	@Test
	public void registerChecksAndServerRefusals() throws Exception {
		RegisterActivity register = launch(RegisterActivity.class);
		type(register, R.id.phone_edit, "13900000009");
		type(register, R.id.name_edit, "王五");
		click(register, R.id.next_btn);
		assertEquals("请先获取验证码", toast());
		getCode(register, "13900000009", 1);
		// Picks a code that cannot equal the one just issued, so the wrong-code check can't pass
		// by chance if the real code happens to be 000000.
		type(register, R.id.code_edit, "000000".equals(server.store.lastCode("13900000009", 1)) ? "111111" : "000000");
		click(register, R.id.next_btn);
		waitForToast("验证码错误");
		register = launch(RegisterActivity.class);
		type(register, R.id.phone_edit, "13800000001");
		// This number belongs to an existing account, and its code request fails. The phone field
		// must stay editable afterwards.
		click(register, R.id.get_code_btn);
		waitForToast("获取验证码失败");
		assertTrue(register.findViewById(R.id.phone_edit).isFocusable());

		// Starts the password screen directly with the extras a register flow would pass. That
		// lets the mismatch check and an invalid invite code be tried without a code round trip.
		ResetPasswordActivity password = launch(ResetPasswordActivity.class, new Intent(app, ResetPasswordActivity.class)
				.putExtra("type", 1).putExtra("phone", "13900000009").putExtra("name", "王五").putExtra("invCode", "NOCODE"));
		type(password, R.id.reset_password_edit_1, "abc123");
		type(password, R.id.reset_password_edit_2, "abc124");
		click(password, R.id.reset_btn);
		assertEquals("两次密码输入不一致", toast());
		type(password, R.id.reset_password_edit_2, "abc123");
		click(password, R.id.reset_btn);
		waitForDialog("邀请码无效");
	}
}
