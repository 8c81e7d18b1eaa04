// Stands in for the app's backend database: in-memory state of the replacement server, seeded from seed.json.
package alliance.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Consumer;

import static alliance.server.AllianceServer.map;

public class Store {
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
	private static final long CODE_TTL = 10 * 60 * 1000L;

	public final Map<Long, User> users = new LinkedHashMap<>();
	public final Map<Long, Video> videos = new LinkedHashMap<>();
	public final List<Order> orders = new ArrayList<>();
	public final List<Map<String, Object>> catalogs = new ArrayList<>();
	public final List<Map<String, Object>> banners = new ArrayList<>();
	public final List<String> hotTerms = new ArrayList<>();
	public final List<Message> messages = new ArrayList<>();
	public final List<Comment> comments = new ArrayList<>();
	public final List<Collect> collects = new ArrayList<>();
	public final Set<String> touches = new HashSet<>();
	public final Map<String, Long> vipCodes = new LinkedHashMap<>();
	public final Map<String, String[]> cardBins = new HashMap<>();
	public final Map<String, byte[]> uploads = new HashMap<>();
	public final Map<String, Code> codes = new HashMap<>();
	private final Map<String, List<Object>> lists = new HashMap<>();
	private final List<Consumer<Store>> resetHooks = new ArrayList<>();
	private final Random random = new Random();
	public JsonObject seed;
	public JsonObject appVersion;
	long lastMessageReader;
	private long ids;

	public synchronized void reset() {
		try (InputStream in = AllianceServer.class.getResourceAsStream("seed.json")) {
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
		users.clear(); videos.clear(); orders.clear(); catalogs.clear(); banners.clear(); hotTerms.clear(); messages.clear();
		comments.clear(); collects.clear(); touches.clear(); vipCodes.clear(); cardBins.clear(); uploads.clear(); codes.clear();
		lists.clear();
		ids = 100000;
		lastMessageReader = 0;
		appVersion = seed.getAsJsonObject("app_version");
		for (JsonElement e : seed.getAsJsonArray("users")) {
			User u = AllianceServer.GSON.fromJson(e, User.class);
			u.vip_until = LocalDate.now().plusDays(e.getAsJsonObject().get("remain_day").getAsInt());
			users.put(u.user_id, u);
		}
		for (JsonElement e : seed.getAsJsonArray("videos")) {
			Video v = AllianceServer.GSON.fromJson(e, Video.class);
			videos.put(v.video_id, v);
		}
		for (JsonElement e : seed.getAsJsonArray("catalogs")) {
			JsonObject o = e.getAsJsonObject();
			catalogs.add(map("catalog_id", o.get("catalog_id").getAsLong(), "catalog_name", o.get("catalog_name").getAsString(),
					"img_path", o.get("img_path").getAsString()));
		}
		for (JsonElement e : seed.getAsJsonArray("banners")) banners.add(map("picture_path", e.getAsString()));
		for (JsonElement e : seed.getAsJsonArray("hot_search")) hotTerms.add(e.getAsString());
		for (JsonElement e : seed.getAsJsonArray("messages")) messages.add(AllianceServer.GSON.fromJson(e, Message.class));
		for (JsonElement e : seed.getAsJsonArray("comments")) comments.add(AllianceServer.GSON.fromJson(e, Comment.class));
		for (JsonElement e : seed.getAsJsonArray("vip_codes")) vipCodes.put(e.getAsString(), 0L);
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("card_bins").entrySet()) {
			JsonArray a = e.getValue().getAsJsonArray();
			cardBins.put(e.getKey(), new String[]{a.get(0).getAsString(), a.get(1).getAsString()});
		}
		for (Consumer<Store> h : resetHooks) h.accept(this);
	}

	public void onReset(Consumer<Store> hook) {
		resetHooks.add(hook);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> list(String name) {
		return (List<T>) lists.computeIfAbsent(name, k -> new ArrayList<>());
	}

	public long nextId() {
		return ++ids;
	}

	public static String now() {
		return LocalDateTime.now().format(TIME);
	}

	public static double money(double d) {
		return Math.round(d * 100) / 100.0;
	}

	public User user(long id) {
		return users.get(id);
	}

	public User userByPhone(String phone) {
		return users.values().stream().filter(u -> u.telephone.equals(phone)).findFirst().orElse(null);
	}

	public User userByVisitCode(String code) {
		return users.values().stream().filter(u -> u.visit_code.equalsIgnoreCase(code)).findFirst().orElse(null);
	}

	public List<User> invitees(long userId) {
		List<User> l = new ArrayList<>();
		for (User u : users.values()) if (u.inviter_id == userId) l.add(u);
		return l;
	}

	public String newVisitCode() {
		String abc = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
		while (true) {
			StringBuilder b = new StringBuilder();
			for (int i = 0; i < 6; i++) b.append(abc.charAt(random.nextInt(abc.length())));
			if (userByVisitCode(b.toString()) == null) return b.toString();
		}
	}

	public String sendCode(String phone, int type) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone + "#" + type, new Code(code, System.currentTimeMillis() + CODE_TTL));
		// The code is only printed to standard output and is never sent to the phone as a text
		// message.
		System.out.println("[alliance sms] to " + phone + " type " + type + ": " + code);
		return code;
	}

	public String lastCode(String phone, int type) {
		Code c = codes.get(phone + "#" + type);
		return c == null ? null : c.code;
	}

	public boolean isVerified(String phone, int type) {
		Code c = codes.get(phone + "#" + type);
		return c != null && c.verified;
	}

	public Order order(long id) {
		for (Order o : orders) if (o.order_id == id) return o;
		return null;
	}

	public Order newOrder(User payer, String kind, long toUserId, long videoId, double amount, String description) {
		Order o = new Order();
		o.order_id = 2017000000L + nextId();
		o.user_id = payer.user_id;
		o.kind = kind;
		o.to_user_id = toUserId;
		o.video_id = videoId;
		o.amount = money(amount);
		o.description = description;
		o.create_time = o.update_time = now();
		orders.add(o);
		return o;
	}

	public boolean bought(long userId, long videoId) {
		for (Order o : orders) if (o.paid && o.user_id == userId && "VIDEO".equals(o.kind) && o.video_id == videoId) return true;
		return false;
	}

	public Video video(long id) {
		return videos.get(id);
	}

	public List<Video> episodes(long parentId) {
		List<Video> l = new ArrayList<>();
		for (Video v : videos.values()) if (v.parent_id == parentId) l.add(v);
		return l;
	}

	public static final class User {
		public long user_id, inviter_id;
		public String telephone, password, nick_name = "", email = "", address = "", index_img = "", visit_code;
		public int sex, grade, score_sum;
		public boolean blocked;
		public String pay_passwd;
		public transient LocalDate vip_until;
		public double total_amount, video_amount, v_total_amount, team_amount;

		public int remainDay() {
			return vip_until == null ? 0 : (int) Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), vip_until));
		}

		public boolean vip() {
			return remainDay() > 0;
		}

		public void addVipDays(int days) {
			vip_until = (vip() ? vip_until : LocalDate.now()).plusDays(days);
		}

		public Map<String, Object> data() {
			return map("user_id", user_id, "telephone", telephone, "nick_name", nick_name, "sex", sex, "email", email,
					"address", address, "index_img", index_img, "grade", String.valueOf(grade), "remain_day",
					String.valueOf(remainDay()), "visit_code", visit_code);
		}
	}

	public static final class Video {
		public long video_id, catalog_id, parent_id;
		public int type, status, look_count, is_vip, is_hot;
		public String video_name, img_path, cc_id, time, create_time, description = "";
		public double score, price;
	}

	public static final class Order {
		public long order_id, user_id, to_user_id, video_id;
		public String kind, pay_type = "", description, create_time, update_time;
		public double amount;
		public boolean paid;

		public Map<String, Object> payOrder(Store s) {
			return map("order_id", order_id, "order_ptotal", amount, "user_total_amount", Store.money(s.user(user_id).total_amount));
		}
	}

	public static final class Message {
		public long sms_info_id, receiver_id, sender_id;
		public String title, content, create_time;
		public Set<Long> readBy = new HashSet<>();
	}

	public static final class Comment {
		public long comment_id, video_id, user_id;
		public String content, create_time;
	}

	public static final class Collect {
		public long collect_id, user_id, video_id;
		public String create_time;
	}

	public static final class Code {
		public final String code;
		public final long expires;
		public boolean verified;

		Code(String code, long expires) {
			this.code = code;
			this.expires = expires;
		}
	}
}
