// Stands in for the app's backend: home, catalogs, videos, search, likes, favourites, comments and video orders.
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.Collect;
import alliance.server.Store.Comment;
import alliance.server.Store.Order;
import alliance.server.Store.User;
import alliance.server.Store.Video;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static alliance.server.AllianceServer.map;

class VideoApi {
	static Map<String, Object> item(Store st, Video v) {
		int episodes = st.episodes(v.video_id).size();
		return map("video_id", v.video_id, "catalog_id", v.catalog_id, "type", v.type, "status", v.status, "video_name", v.video_name,
				"img_path", v.img_path, "look_count", String.valueOf(v.look_count), "time", v.time, "video_count", episodes,
				"total_count", episodes, "score", v.score, "price", v.price, "is_vip", v.is_vip, "cc_id", v.cc_id,
				"create_time", v.create_time);
	}

	static List<Video> top(Store st) {
		return st.videos.values().stream().filter(v -> v.parent_id == 0).collect(Collectors.toList());
	}

	static boolean mayPlay(Store st, User u, Video v) {
		if (v.price <= 0 && v.is_vip == 0) return true;
		return u != null && (v.is_vip == 1 && u.vip() || st.bought(u.user_id, v.video_id));
	}

	static void register(AllianceServer s) {
		s.post("/api/home", c -> {
			List<Video> top = top(c.store);
			return Reply.ok(map("index_imgs", c.store.banners, "catalogs", c.store.catalogs,
					"hot_videos", top.stream().filter(v -> v.is_hot == 1).map(v -> item(c.store, v)).collect(Collectors.toList()),
					"vip_videos", top.stream().filter(v -> v.is_vip == 1).map(v -> item(c.store, v)).collect(Collectors.toList())));
		});
		s.post("/api/catalog", c -> Reply.ok(c.store.catalogs));
		s.post("/api/search", c -> Reply.ok(c.store.hotTerms));
		s.post("/api/video", c -> {
			long cat = c.lng("catalog_id");
			String name = c.str("video_name").toLowerCase();
			Comparator<Video> order = c.integer("order_by") == 2 ? Comparator.comparingInt((Video v) -> v.look_count)
					: c.integer("order_by") == 3 ? Comparator.comparingDouble((Video v) -> v.score) : Comparator.comparing((Video v) -> v.create_time);
			List<Map<String, Object>> l = top(c.store).stream()
					.filter(v -> (cat == 0 || v.catalog_id == cat) && v.video_name.toLowerCase().contains(name))
					.sorted(order.thenComparingLong(v -> v.video_id).reversed()).map(v -> item(c.store, v)).collect(Collectors.toList());
			return Reply.ok(AllianceServer.page(l, c.page()));
		});
		s.post("/api/video/show", c -> {
			Video v = c.store.video(c.lng("video_id"));
			if (v == null) return Reply.fail(1, "视频不存在");
			if (v.parent_id != 0 && c.store.video(v.parent_id) != null) v = c.store.video(v.parent_id);
			Video top = v;
			User u = c.user();
			long uid = u == null ? 0 : u.user_id;
			Map<String, Object> d = item(c.store, v);
			List<Video> eps = c.store.episodes(v.video_id);
			if (eps.isEmpty()) eps = List.of(v);
			d.put("videos", eps.stream().map(e -> item(c.store, e)).collect(Collectors.toList()));
			d.put("recommend_videos", top(c.store).stream().filter(o -> o.video_id != top.video_id && o.status == 1)
					.sorted(Comparator.comparing((Video o) -> o.catalog_id != top.catalog_id).thenComparing(o -> -o.look_count))
					.limit(4).map(o -> item(c.store, o)).collect(Collectors.toList()));
			d.put("is_buy", mayPlay(c.store, u, v) ? 1 : 0);
			d.put("is_collect", c.store.collects.stream().anyMatch(o -> o.user_id == uid && o.video_id == top.video_id) ? 1 : 0);
			d.put("is_touch", c.store.touches.contains(uid + "#" + v.video_id) ? 1 : 0);
			d.put("touch_count", touchCount(c.store, v.video_id));
			d.put("comment_count", c.store.comments.stream().filter(o -> o.video_id == top.video_id).count());
			d.put("description", v.description);
			return Reply.ok(d);
		});
		s.post("/api/video/addLookCount", c -> {
			Video v = c.store.video(c.lng("video_id"));
			if (v == null) return Reply.fail(1, "视频不存在");
			v.look_count++;
			if (c.store.video(v.parent_id) != null) c.store.video(v.parent_id).look_count++;
			return Reply.ok();
		});
		s.post("/api/touch/create", c -> {
			User u = c.user();
			Video v = c.store.video(c.lng("video_id"));
			if (u == null || v == null) return Reply.fail(1, "参数错误");
			String key = u.user_id + "#" + v.video_id;
			boolean on = !c.store.touches.remove(key) && c.store.touches.add(key);
			return Reply.ok(map("is_touch", on ? 1 : 0, "touch_count", touchCount(c.store, v.video_id)));
		});
		s.post("/api/collect", c -> {
			long uid = c.lng("user_id");
			List<Map<String, Object>> l = new ArrayList<>();
			for (int i = c.store.collects.size() - 1; i >= 0; i--) {
				Collect o = c.store.collects.get(i);
				Video v = c.store.video(o.video_id);
				if (o.user_id != uid || v == null) continue;
				Map<String, Object> m = item(c.store, v);
				m.put("collect_id", o.collect_id);
				l.add(m);
			}
			return Reply.ok(AllianceServer.page(l, c.page()));
		});
		s.post("/api/collect/create", c -> {
			User u = c.user();
			Video v = c.store.video(c.lng("video_id"));
			if (u == null || v == null) return Reply.fail(1, "参数错误");
			if (c.store.collects.removeIf(o -> o.user_id == u.user_id && o.video_id == v.video_id)) return Reply.ok(map("is_collect", 0));
			Collect o = new Collect();
			o.collect_id = c.store.nextId();
			o.user_id = u.user_id;
			o.video_id = v.video_id;
			o.create_time = Store.now();
			c.store.collects.add(o);
			return Reply.ok(map("is_collect", 1, "collect_id", o.collect_id));
		});
		s.post("/api/collect/delete", c -> {
			List<Long> ids = new ArrayList<>();
			for (String id : c.str("ids").split(","))
				if (id.trim().matches("\\d+")) ids.add(Long.parseLong(id.trim()));
			if (ids.isEmpty()) return Reply.fail(1, "参数错误");
			c.store.collects.removeIf(o -> ids.contains(o.collect_id));
			return Reply.ok();
		});
		s.post("/api/comment", c -> {
			long vid = c.lng("video_id");
			List<Map<String, Object>> l = c.store.comments.stream().filter(o -> o.video_id == vid)
					.sorted(Comparator.comparing((Comment o) -> o.create_time).thenComparingLong(o -> o.comment_id).reversed())
					.map(o -> {
						User u = c.store.user(o.user_id);
						return map("comment_id", o.comment_id, "user_id", o.user_id, "telephone", u == null ? null : u.telephone,
								"nick_name", u == null ? null : u.nick_name, "content", o.content, "create_time", o.create_time);
					}).collect(Collectors.toList());
			return Reply.ok(AllianceServer.page(l, c.page()));
		});
		s.post("/api/comment/create", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			if (c.store.video(c.lng("video_id")) == null) return Reply.fail(2, "视频不存在");
			if (c.str("content").isEmpty()) return Reply.fail(3, "内容为空");
			Comment o = new Comment();
			o.comment_id = c.store.nextId();
			o.video_id = c.lng("video_id");
			o.user_id = u.user_id;
			o.content = c.str("content");
			o.create_time = Store.now();
			c.store.comments.add(o);
			return Reply.ok();
		});
		s.post("/api/order/createVideo", c -> {
			User u = c.user();
			Video v = c.store.video(c.lng("video_id"));
			if (u == null || v == null) return Reply.fail(1, "参数错误");
			if (v.parent_id != 0 && c.store.video(v.parent_id) != null) v = c.store.video(v.parent_id);
			if (v.price <= 0) return Reply.fail(2, "该视频无需购买");
			if (c.store.bought(u.user_id, v.video_id)) return Reply.fail(3, "已购买");
			Order o = c.store.newOrder(u, "VIDEO", u.user_id, v.video_id, v.price, "购买视频:" + v.video_name);
			return Reply.ok(o.payOrder(c.store));
		});
	}

	static long touchCount(Store st, long videoId) {
		return st.touches.stream().filter(k -> k.endsWith("#" + videoId)).count();
	}
}
