// Stands in for the app's backend: team (recruits by invitation code, three levels) and team earnings.
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.Order;
import alliance.server.Store.User;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import static alliance.server.AllianceServer.map;
import static alliance.server.AllianceServer.page;

class TeamApi {
	static void register(AllianceServer s) {
		s.post("/api/user/team", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			return Reply.ok(map("user_visit_code", u.visit_code, "user_grade", u.grade, "sum_lower_amount", earned(c.store, u, 1),
					"sum_amount", earned(c.store, u, 0), "sum_score", u.score_sum, "lower_user_page", page(members(c.store, u), c.page())));
		});
		s.post("/api/user/lowerUser", c -> {
			User u = c.str("visit_code").isEmpty() ? null : c.store.userByVisitCode(c.str("visit_code"));
			if (u == null) return Reply.fail(1, "邀请码无效");
			return Reply.ok(page(members(c.store, u), c.page()));
		});
		s.post("/api/user/teamIncome", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			List<Map<String, Object>> levels = new ArrayList<>();
			List<User> at = List.of(u);
			for (int level = 1; level <= 3; level++) {
				at = at.stream().flatMap(m -> c.store.invitees(m.user_id).stream()).collect(Collectors.toList());
				levels.add(map("level", level, "count", at.size(), "amount", earned(c.store, u, level)));
			}
			return Reply.ok(map("sum_amount", earned(c.store, u, 0), "team_incomes", levels));
		});
	}

	// A paid order earns the payer's inviters, up to three levels, the seed's share of its amount.
	static void credit(Store st, User payer, Order o) {
		JsonArray shares = st.seed.getAsJsonArray("team_shares");
		User up = payer;
		for (int level = 1; level <= shares.size(); level++) {
			up = st.user(up.inviter_id);
			if (up == null) return;
			double e = Store.money(o.amount * shares.get(level - 1).getAsDouble());
			if (e <= 0) continue;
			up.team_amount = Store.money(up.team_amount + e);
			up.total_amount = Store.money(up.total_amount + e);
			MoneyApi.bill(st, up.user_id, o.order_id, level + "级团队收益", e);
			st.list("team_incomes").add(map("user_id", up.user_id, "from_user_id", payer.user_id, "level", level, "amount", e,
					"order_id", o.order_id, "create_time", Store.now()));
		}
	}

	static double earned(Store st, User u, int level) {
		return Store.money(st.<Map<String, Object>>list("team_incomes").stream()
				.filter(m -> Objects.equals(m.get("user_id"), u.user_id) && (level == 0 || Objects.equals(m.get("level"), level)))
				.mapToDouble(m -> (Double) m.get("amount")).sum());
	}

	static List<Map<String, Object>> members(Store st, User u) {
		return st.invitees(u.user_id).stream().map(m -> map("user_id", m.user_id, "nick_name", m.nick_name, "telephone", m.telephone,
				"visit_code", m.visit_code, "grade", m.grade, "count_lower_user", st.invitees(m.user_id).size())).collect(Collectors.toList());
	}
}
