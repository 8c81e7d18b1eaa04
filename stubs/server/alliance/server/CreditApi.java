// Stands in for the app's backend: credits (rules, history, events) and the daily sign-in.
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.User;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static alliance.server.AllianceServer.map;
import static alliance.server.AllianceServer.page;

class CreditApi {
	static void register(AllianceServer s) {
		s.post("/api/score", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			List<Map<String, Object>> rules = new ArrayList<>(), done = today(mine(c.store, "scores", u));
			for (JsonElement e : c.store.seed.getAsJsonArray("credit_rules")) {
				JsonObject r = e.getAsJsonObject();
				int type = r.get("score_type").getAsInt();
				rules.add(map("score_type", type, "score_value", r.get("score_value").getAsInt(), "score_desc",
						r.get("score_desc").getAsString(), "flag", done.stream().anyMatch(m -> Objects.equals(m.get("score_type"), type)) ? 1 : 0));
			}
			return Reply.ok(map("score_sum", u.score_sum, "score_rules", rules));
		});
		s.post("/api/score/detailList", c -> c.user() == null ? Reply.fail(1, "用户不存在") : Reply.ok(mine(c.store, "scores", c.user())));
		s.post("/api/score/activityList", c -> Reply.ok(c.store.seed.getAsJsonArray("activities")));
		s.post("/api/sign", c -> {
			User u = c.user();
			if (u == null) return new Reply(3, "用户不存在", page(List.of(), c.page()));
			List<Map<String, Object>> signs = mine(c.store, "signs", u);
			return today(signs).isEmpty() ? new Reply(2, "未签到", page(signs, c.page())) : new Reply(1, "已签到", page(signs, c.page()));
		});
		s.post("/api/sign/create", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(2, "用户不存在");
			if (!today(mine(c.store, "signs", u)).isEmpty()) return Reply.fail(1, "已签过到了");
			JsonObject rule = null;
			for (JsonElement e : c.store.seed.getAsJsonArray("credit_rules"))
				if (e.getAsJsonObject().get("score_type").getAsInt() == 1) rule = e.getAsJsonObject();
			int value = rule == null ? 0 : rule.get("score_value").getAsInt();
			String now = Store.now();
			c.store.list("signs").add(map("user_id", u.user_id, "create_time", now, "score_value", value));
			if (rule != null) {
				c.store.list("scores").add(map("user_id", u.user_id, "score_type", 1, "score_value", value,
						"score_desc", rule.get("score_desc").getAsString(), "create_time", now));
				u.score_sum += value;
			}
			return Reply.ok(map("create_time", now, "score_value", value, "score_sum", u.score_sum));
		});
	}

	// The user's rows of a named list, newest first.
	static List<Map<String, Object>> mine(Store st, String list, User u) {
		List<Map<String, Object>> all = st.list(list), l = new ArrayList<>();
		for (int i = all.size() - 1; i >= 0; i--) if (Objects.equals(all.get(i).get("user_id"), u.user_id)) l.add(all.get(i));
		return l;
	}

	static List<Map<String, Object>> today(List<Map<String, Object>> rows) {
		String day = LocalDate.now().toString();
		return rows.stream().filter(m -> ((String) m.get("create_time")).startsWith(day)).collect(Collectors.toList());
	}
}
