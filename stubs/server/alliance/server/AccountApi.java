// Stands in for the app's backend: account endpoints (SMS codes, register, login, password reset).
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.Code;
import alliance.server.Store.User;

class AccountApi {
	static void register(AllianceServer s) {
		s.post("/api/mobileCode", c -> {
			String phone = c.str("telephone");
			int type = c.integer("type");
			if (phone.isEmpty()) return Reply.fail(1, "手机号为空");
			if (type < 1 || type > 6) return Reply.fail(2, "类型为空");
			User u = c.store.userByPhone(phone);
			if (type == 1 && u != null) return Reply.fail(3, "账号已注册");
			if (type != 1 && type != 4 && u == null) return Reply.fail(4, "账号不存在");
			c.store.sendCode(phone, type);
			return Reply.ok();
		});
		s.post("/api/mobileCode/validate", c -> {
			String phone = c.str("telephone"), code = c.str("active_code");
			if (phone.isEmpty()) return Reply.fail(1, "手机号为空");
			if (code.isEmpty()) return Reply.fail(2, "验证码为空");
			Code sent = c.store.codes.get(phone + "#" + c.integer("type"));
			if (sent == null || sent.expires < System.currentTimeMillis()) return Reply.fail(3, "验证码无效");
			if (!sent.code.equals(code)) return Reply.fail(4, "验证码错误");
			sent.verified = true;
			return Reply.ok(AllianceServer.map());
		});
		s.post("/api/register", c -> {
			String phone = c.str("telephone"), pw = c.str("password"), name = c.str("nick_name"), invite = c.str("visit_code");
			if (phone.isEmpty()) return Reply.fail(1, "手机号为空");
			if (pw.isEmpty()) return Reply.fail(2, "密码为空");
			if (name.isEmpty()) return Reply.fail(3, "姓名为空");
			User inviter = invite.isEmpty() ? null : c.store.userByVisitCode(invite);
			if (!invite.isEmpty() && inviter == null) return Reply.fail(4, "邀请码无效");
			if (c.store.userByPhone(phone) != null) return Reply.fail(5, "账号已注册");
			User u = new User();
			u.user_id = c.store.users.keySet().stream().mapToLong(Long::longValue).max().orElse(10000) + 1;
			u.telephone = phone;
			u.password = pw;
			u.nick_name = name;
			u.visit_code = c.store.newVisitCode();
			u.inviter_id = inviter == null ? 0 : inviter.user_id;
			c.store.users.put(u.user_id, u);
			return Reply.ok(u.data());
		});
		s.post("/api/login", c -> {
			String phone = c.str("telephone"), pw = c.str("password");
			if (phone.isEmpty()) return Reply.fail(1, "手机号为空");
			if (pw.isEmpty()) return Reply.fail(2, "密码为空");
			User u = c.store.userByPhone(phone);
			if (u == null) return Reply.fail(3, "账号不存在");
			if (u.blocked) return Reply.fail(4, "账号已屏蔽");
			if (!u.password.equals(pw)) return Reply.fail(5, "密码错误");
			return Reply.ok(u.data());
		});
		s.post("/api/user/resetPassword", c -> {
			String phone = c.str("telephone"), pw = c.str("password");
			if (phone.isEmpty()) return Reply.fail(1, "手机号为空");
			if (pw.isEmpty()) return Reply.fail(2, "密码为空");
			User u = c.store.userByPhone(phone);
			if (u == null) return Reply.fail(3, "账号不存在");
			u.password = pw;
			return Reply.ok();
		});
	}
}
