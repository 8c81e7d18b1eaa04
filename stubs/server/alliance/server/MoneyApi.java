// Stands in for the app's backend: wallet, bill, bank cards, withdrawals, pay password check, orders and payments
// (the WeChat/Alipay parameters only; those billing services never report a payment here).
package alliance.server;

import alliance.server.AllianceServer.Reply;
import alliance.server.Store.Order;
import alliance.server.Store.User;

import java.math.BigInteger;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Collectors;

import static alliance.server.AllianceServer.map;
import static alliance.server.AllianceServer.page;

public class MoneyApi {
	static final String WX_APP_ID = "YOUR_WX_APP_ID", WX_PARTNER_ID = "1900000109", WX_API_KEY = "alliance-stand-in-wx-key";
	static final String ALI_APP_ID = "2017000000000001";
	private static KeyPair aliKey;

	static void register(AllianceServer s) {
		s.post("/api/user/wallet", c -> {
			User u = c.user();
			if (u == null) return Reply.fail(1, "用户不存在");
			return Reply.ok(map("total_amount", Store.money(u.total_amount), "video_amount", Store.money(u.video_amount),
					"v_total_amount", Store.money(u.v_total_amount), "team_amount", Store.money(u.team_amount),
					"is_pay_password", u.pay_passwd == null ? 0 : 1));
		});
		s.post("/api/user/totalAmountDetail", c -> {
			long uid = c.lng("user_id");
			List<Map<String, Object>> l = new ArrayList<>();
			List<Map<String, Object>> all = c.store.list("bills");
			for (int i = all.size() - 1; i >= 0; i--) if (Objects.equals(all.get(i).get("user_id"), uid)) l.add(all.get(i));
			return Reply.ok(page(l, c.page()));
		});
		s.post("/api/user/validatePayPassword", c -> {
			User u = c.user();
			if (u == null || u.pay_passwd == null) return Reply.fail(1, "未设置支付密码");
			return u.pay_passwd.equals(c.str("pay_passwd")) ? Reply.ok() : Reply.fail(2, "密码错误");
		});
		s.post("/api/bankCard", c -> Reply.ok(cards(c.store, c.lng("user_id"))));
		s.post("/api/bankCard/create", c -> {
			if (c.user() == null) return Reply.fail(1, "用户不存在");
			if (c.str("card_number").isEmpty()) return Reply.fail(2, "卡号为空");
			Store.Code sent = c.store.codes.get(c.str("telephone") + "#4");
			if (sent == null || sent.expires < System.currentTimeMillis() || !sent.code.equals(c.str("active_code"))) return Reply.fail(3, "验证码错误");
			Map<String, Object> card = map("bank_card_id", c.store.nextId(), "user_id", c.lng("user_id"));
			for (String k : new String[]{"attribution", "bank_name", "logo", "card_number", "holder", "telephone", "id_card", "city"})
				card.put(k, c.str(k));
			card.put("create_time", Store.now());
			c.store.list("bank_cards").add(card);
			return Reply.ok(card);
		});
		s.post("/api/bankCard/delete", c -> {
			long id = c.lng("bank_card_id");
			return c.store.<Map<String, Object>>list("bank_cards").removeIf(m -> Objects.equals(m.get("bank_card_id"), id))
					? Reply.ok() : Reply.fail(1, "银行卡不存在");
		});
		s.post("/api/withdrawRecord/create", c -> {
			User u = c.user();
			double money = c.money("withdraew_money");
			if (Double.isNaN(money) || money <= 0) return Reply.fail(2, "金额错误");
			if (u == null || cards(c.store, u.user_id).stream().noneMatch(m -> m.get("card_number").equals(c.str("card_number"))))
				return Reply.fail(4, "银行卡不存在");
			String pw = c.has("pay_password") ? c.str("pay_password") : c.has("pay_passwd") ? c.str("pay_passwd") : null;
			if (pw != null && !pw.equals(u.pay_passwd)) return Reply.fail(3, "支付密码错误");
			money = Store.money(money);
			if (u.total_amount < money) return Reply.fail(1, "余额不足");
			u.total_amount = Store.money(u.total_amount - money);
			long id = c.store.nextId();
			Map<String, Object> w = map("withdraw_record_id", id, "user_id", u.user_id, "card_number", c.str("card_number"),
					"attribution", c.str("attribution"), "withdraw_money", money, "status", 0, "create_time", Store.now());
			c.store.list("withdraw_records").add(w);
			bill(c.store, u.user_id, id, "提现", -money);
			return Reply.ok(w);
		});
		s.post("/api/order", c -> {
			long uid = c.lng("user_id");
			List<Map<String, Object>> l = c.store.orders.stream().filter(o -> o.paid && o.user_id == uid)
					.sorted(Comparator.comparing((Order o) -> o.update_time).thenComparing(o -> o.order_id).reversed())
					.map(o -> map("order_id", o.order_id, "description", o.description, "ptotal", o.amount, "pay_type", o.pay_type,
							"create_time", o.create_time, "update_time", o.update_time))
					.collect(Collectors.toList());
			return Reply.ok(page(l, c.page()));
		});
		s.post("/api/order/createMoney", c -> {
			User u = c.user();
			double money = c.money("total_amount");
			if (u == null) return Reply.fail(1, "用户不存在");
			if (Double.isNaN(money) || money < 0) return Reply.fail(2, "金额错误");
			return Reply.ok(c.store.newOrder(u, "MONEY", u.user_id, 0, money, "充值").payOrder(c.store));
		});
		s.post("/api/order/createVIP", c -> {
			User u = c.user(), to = c.store.userByPhone(c.str("telephone"));
			if (u == null) return Reply.fail(1, "用户不存在");
			if (to == null) return Reply.fail(2, "手机号未注册");
			double price = c.store.seed.getAsJsonObject("vip").get("price").getAsDouble();
			String desc = to == u ? "购买VIP" : "代缴VIP:" + to.telephone;
			return Reply.ok(c.store.newOrder(u, "VIP", to.user_id, 0, price, desc).payOrder(c.store));
		});
		s.post("/api/order/paymentMoney", c -> {
			User u = c.user();
			Order o = c.store.order(c.lng("order_id"));
			if (u == null || o == null || o.paid || o.user_id != u.user_id || "MONEY".equals(o.kind)) return Reply.fail(1, "订单无效");
			if (u.pay_passwd == null) return Reply.fail(2, "未设置支付密码");
			if (!u.pay_passwd.equals(c.str("pay_password"))) return Reply.fail(3, "支付密码错误");
			if (u.total_amount < o.amount) return Reply.fail(4, "余额不足");
			u.total_amount = Store.money(u.total_amount - o.amount);
			bill(c.store, u.user_id, o.order_id, o.description, -o.amount);
			paid(c.store, o, "balance");
			return Reply.ok(o.payOrder(c.store));
		});
		s.post("/api/order/paymentCode", c -> {
			Order o = c.store.order(c.lng("order_id"));
			User payer = o == null ? null : c.store.user(o.user_id), to = c.store.user(c.lng("to_user_id"));
			if (payer == null || o.paid || !"VIP".equals(o.kind)) return Reply.fail(1, "订单无效");
			if (payer.pay_passwd != null && !payer.pay_passwd.equals(c.str("pay_password"))) return Reply.fail(3, "支付密码错误");
			String code = c.store.vipCodes.keySet().stream().filter(k -> k.equalsIgnoreCase(c.str("code"))).findFirst().orElse(null);
			if (code == null || c.store.vipCodes.get(code) != 0) return Reply.fail(5, "激活码无效");
			if (to != null) o.to_user_id = to.user_id;
			c.store.vipCodes.put(code, o.to_user_id);
			o.paid = true;
			o.pay_type = "code";
			o.update_time = Store.now();
			vip(c.store, o);
			return Reply.ok(o.payOrder(c.store));
		});
		s.post("/api/wxPay/getParamsAPP", c -> {
			Order o = c.store.order(c.lng("order_id"));
			if (o == null || o.paid) return Reply.fail(1, "订单无效");
			// The prepayid here is built locally from the order id and the clock. In WeChat's APP
			// payment, the prepay id comes from WeChat's unified-order API, so this one names no
			// order that WeChat holds.
			Map<String, Object> p = map("appid", WX_APP_ID, "noncestr", UUID.randomUUID().toString().replace("-", ""),
					"package", "Sign=WXPay", "partnerid", WX_PARTNER_ID, "prepayid", "wx" + o.order_id + System.currentTimeMillis(),
					"timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			String plain = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
			p.put("sign", md5(plain + "&key=" + WX_API_KEY).toUpperCase());
			return Reply.ok(p);
		});
		s.post("/api/aliPay/getParamsAPP", c -> {
			Order o = c.store.order(c.lng("order_id"));
			if (o == null || o.paid) return Reply.fail(1, "订单无效");
			String biz = AllianceServer.GSON.toJson(map("out_trade_no", String.valueOf(o.order_id), "total_amount",
					String.format("%.2f", o.amount), "subject", o.description, "product_code", "QUICK_MSECURITY_PAY"));
			Map<String, Object> p = map("app_id", ALI_APP_ID, "biz_content", biz, "charset", "utf-8", "method", "alipay.trade.app.pay",
					"sign_type", "RSA2", "timestamp", Store.now(), "version", "1.0");
			String plain = p.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.joining("&"));
			p.put("sign", rsa2(plain));
			return Reply.ok(p.entrySet().stream().map(e -> e.getKey() + "=" + URLEncoder.encode(e.getValue().toString(), StandardCharsets.UTF_8))
					.collect(Collectors.joining("&")));
		});
	}

	// The pay gateway's notify after WeChat/Alipay took the money: no route calls it, only test code.
	public static boolean gatewayPaid(AllianceServer s, long orderId, String payType) {
		synchronized (s.store) {
			Order o = s.store.order(orderId);
			if (o == null || o.paid) return false;
			if ("MONEY".equals(o.kind)) {
				User u = s.store.user(o.user_id);
				u.total_amount = Store.money(u.total_amount + o.amount);
				bill(s.store, u.user_id, o.order_id, o.description, o.amount);
			}
			paid(s.store, o, payType);
			return true;
		}
	}

	static void paid(Store st, Order o, String payType) {
		o.paid = true;
		o.pay_type = payType;
		o.update_time = Store.now();
		if ("VIP".equals(o.kind)) vip(st, o);
		if (!"MONEY".equals(o.kind)) TeamApi.credit(st, st.user(o.user_id), o);
	}

	static void vip(Store st, Order o) {
		User to = st.user(o.to_user_id);
		to.addVipDays(st.seed.getAsJsonObject("vip").get("days").getAsInt());
		if (to.grade == 0) to.grade = 1;
	}

	static void bill(Store st, long userId, long orderId, String desc, double amount) {
		st.list("bills").add(map("user_id", userId, "order_id", orderId, "description", desc, "create_time", Store.now(),
				"total_amount", Store.money(amount)));
	}

	static List<Map<String, Object>> cards(Store st, long userId) {
		return st.<Map<String, Object>>list("bank_cards").stream().filter(m -> Objects.equals(m.get("user_id"), userId))
				.collect(Collectors.toList());
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The signing key pair is generated in memory on first use and kept only for the life of the
	 * process. Alipay checks an app's RSA2 signature against the public key registered with it, so
	 * it has no matching key for these signatures.
	 */
	static synchronized String rsa2(String s) {
		try {
			if (aliKey == null) {
				KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
				g.initialize(2048);
				aliKey = g.generateKeyPair();
			}
			Signature sig = Signature.getInstance("SHA256withRSA");
			sig.initSign(aliKey.getPrivate());
			sig.update(s.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(sig.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
