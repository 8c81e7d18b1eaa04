// Stands in for the app's backend: profile, messages, feedback and app-version endpoints.
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.Message;
import alliance.server.Store.User;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static alliance.server.AllianceServer.map;

class UserApi {
	static void register(AllianceServer s) {
		s.post("/api/user/show", c -> {
			User u = c.user();
			return u == null ? Reply.fail(1, "用户不存在") : Reply.ok(u.data());
		});
		s.post("/api/user/update", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			if (c.has("nick_name")) u.nick_name = c.str("nick_name");
			if (c.has("email")) u.email = c.str("email");
			if (c.has("address")) u.address = c.str("address");
			if (c.has("index_img")) u.index_img = c.str("index_img");
			int sex = c.integer("sex");
			if (sex == 1 || sex == 2) u.sex = sex;
			if (!c.str("pay_passwd").isEmpty()) u.pay_passwd = c.str("pay_passwd");
			return Reply.ok(u.data());
		});
		s.post("/api/smsInfo", c -> {
			long uid = c.lng("receiver_id");
			c.store.lastMessageReader = uid;
			List<Map<String, Object>> l = new ArrayList<>();
			c.store.messages.stream().filter(m -> m.receiver_id == 0 || m.receiver_id == uid)
					.sorted(Comparator.comparing((Message m) -> m.create_time).thenComparing(m -> m.sms_info_id).reversed())
					.forEach(m -> l.add(map("sms_info_id", m.sms_info_id, "title", m.title, "sender_id", m.sender_id,
							"create_time", m.create_time, "flag", m.readBy.contains(uid) ? 1 : 0)));
			return Reply.ok(AllianceServer.page(l, c.page()));
		});
		s.post("/api/smsInfo/show", c -> {
			long id = c.lng("sms_info_id");
			for (Message m : c.store.messages) {
				if (m.sms_info_id != id) continue;
				m.readBy.add(m.receiver_id != 0 ? m.receiver_id : c.store.lastMessageReader);
				return Reply.ok(map("sms_info_id", m.sms_info_id, "title", m.title, "sender_id", m.sender_id,
						"create_time", m.create_time, "content", m.content));
			}
			return Reply.fail(1, "消息不存在");
		});
		s.post("/api/feedBack/create", c -> {
			if (c.str("content").isEmpty()) return Reply.fail(1, "内容为空");
			c.store.list("feedback").add(map("feed_back_id", c.store.nextId(), "user_id", c.lng("user_id"),
					"telephone", c.str("telephone"), "content", c.str("content"), "create_time", Store.now()));
			return Reply.ok();
		});
		s.post("/api/appVersion", c -> Reply.ok(c.store.appVersion));
	}
}
