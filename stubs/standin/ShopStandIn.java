/*
 * Stand-in for the shop's API server and WeChat's sign-in API, which can't be had here: the shop's
 * https://shop-api.example/<A>/<B>/<c> (every path NetworkController calls, in the app's JSON
 * {"result", "message", "data"}), its pictures https://shop-api.example/img/<name>.png (a small PNG
 * of one colour per name), and https://api.weixin.qq.com/sns/oauth2/access_token and /sns/userinfo.
 * A plain HTTP server on 127.0.0.1 at a free port, its state in memory, seeded afresh from seed.json
 * beside it on each start(); each answer is computed from the request and that state. SMS codes are
 * printed to System.out instead of sent; the pay information it answers is never paid.
 * client() is an OkHttpClient that sends the app's requests for those two hosts here.
 */
package standin;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.Map;
import java.util.Set;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class ShopStandIn {
	private static final String OK = "操作成功", GOT = "获取成功";
	private static final int PAGE_SIZE = 10;

	/** Form and query fields; a missing field reads as "". */
	private static class Form extends HashMap<String, String> {
		@Override
		public String get(Object key) {
			String v = super.get(key);
			return v == null ? "" : v;
		}
	}

	private final JsonObject seed;
	private final JsonArray users;
	private final Map<String, JsonObject> tokens = new HashMap<>();      // token -> user
	private final Map<String, String> codes = new HashMap<>();           // mobile -> last SMS code
	private final Set<String> usedWxCodes = new HashSet<>();
	private final Map<String, JsonObject> wxTokens = new HashMap<>();    // access_token -> WeChat profile
	private final Map<String, BiFunction<Form, JsonObject, JsonObject>> routes = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final HttpServer server;
	private final OkHttpClient client;

	private ShopStandIn() throws IOException {
		try (Reader in = new InputStreamReader(ShopStandIn.class.getResourceAsStream("seed.json"), UTF_8)) {
			seed = JsonParser.parseReader(in).getAsJsonObject();
		}
		users = seed.getAsJsonArray("users");
		for (JsonElement u : users)
			tokens.put(str(u, "token"), u.getAsJsonObject());
		routes();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
		server.createContext("/", this::handle);
		server.start();
		client = new OkHttpClient.Builder().addInterceptor(chain -> {
			Request request = chain.request();
			String host = request.url().host();
			if (host.equals("shop-api.example") || host.equals("api.weixin.qq.com"))
				request = request.newBuilder()
						.url(request.url().newBuilder().scheme("http").host("127.0.0.1").port(port()).build()).build();
			return chain.proceed(request);
		}).build();
	}

	public static ShopStandIn start() {
		try {
			return new ShopStandIn();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public OkHttpClient client() {
		return client;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized String lastCode(String mobile) {
		return codes.get(mobile);
	}

	private void open(String path, Function<Form, JsonObject> handler) {
		routes.put(path, (p, user) -> handler.apply(p));
	}

	private void login(String path, BiFunction<Form, JsonObject, JsonObject> handler) {
		routes.put(path, (p, user) -> user == null ? fail("请先登录") : handler.apply(p, user));
	}

	private void routes() {
		String app = "/Api/App/", cart = "/Wap/Cart/", cate = "/Wap/Goodscategory/", pifa = "/Wap/Wholesale/";
		// codes, sign-up, sign-in, passwords
		open(app + "getregcode", p -> byMobile(p.get("mobile")) != null ? fail("该手机号已注册") : sendCode(p.get("mobile")));
		open(app + "getcode", p -> byMobile(p.get("mobile")) == null ? fail("该手机号未注册") : sendCode(p.get("mobile")));
		open(app + "register", p -> {
			JsonObject bad = byMobile(p.get("mobile")) != null ? fail("该手机号已注册") : badCode(p.get("mobile"), p, "user_pass");
			if (bad != null)
				return bad;
			JsonObject parent = byMobile(p.get("tuijianma"));
			JsonObject u = newUser(p.get("mobile"), p.get("user_nickname"), "https://shop-api.example/img/avatar.png");
			u.addProperty("password", p.get("user_pass"));
			u.addProperty("parent_nickname", parent == null ? "" : str(parent, "nickname"));
			return ok("注册成功", signIn(u));
		});
		open(app + "login", p -> {
			JsonObject u = byMobile(p.get("mobile"));
			if (u == null)
				return fail("该手机号未注册");
			return str(u, "password").equals(p.get("user_pass")) ? ok("登录成功", signIn(u)) : fail("密码错误");
		});
		open(app + "weixinlogin", p -> {
			if (p.get("openid").isEmpty())
				return fail("微信授权失败");
			JsonObject u = byOpenid(p.get("openid"));
			if (u == null) {
				u = newUser("", p.get("nickname"), p.get("avatar"));
				u.add("weixin", weixin(p));
			}
			return ok("登录成功", signIn(u));
		});
		open(app + "getpassword", p -> {
			JsonObject u = byMobile(p.get("mobile"));
			return u == null ? fail("该手机号未注册") : setPassword(u, p, "user_pass", "password", "密码重置成功");
		});
		login(app + "editpassword", (p, u) -> setPassword(u, p, "user_pass", "password", "密码修改成功"));
		login(app + "setpaypassword", (p, u) -> setPassword(u, p, "pay_pass", "pay_password", "支付密码设置成功"));
		login(app + "getuserinfo", (p, u) -> ok(GOT, userJson(u, p.get("token"))));
		login(app + "updatedevicetoken", (p, u) -> {
			u.addProperty("device_token", p.get("device_token"));
			return ok(OK, null);
		});
		// catalogue
		open(pifa + "getbanners", p -> ok(GOT, seed.get("wholesale_banners")));
		open(pifa + "getgoodslists", p -> ok(GOT, page(seed.getAsJsonArray("wholesale_goods"), p)));
		open(app + "get_cart_rec_goods", p -> ok(GOT, seed.get("rec_goods")));
		open(app + "indexdata", p -> ok(GOT, index()));
		open(cate + "getfirstcategory", p -> ok(GOT, categories(seed.getAsJsonArray("categories"), 0)));
		open(cate + "getchildcategory", p -> {
			JsonObject parent = category(seed.getAsJsonArray("categories"), p.get("parent_id"));
			return parent == null ? fail("分类不存在") : ok(GOT, categories(parent.getAsJsonArray("children"), 1));
		});
		// cart
		login(cart + "ajax_get_cart_lists", (p, u) -> ok(GOT, cartInfo(u)));
		login(cart + "ChangeNumber", (p, u) -> withItem(u, "cart", "cart_id", p, it -> {
			if (num(p.get("number")) < 1)
				return fail("购买数量不能小于1");
			it.addProperty("num", num(p.get("number")));
			return ok(OK, null);
		}));
		login(cart + "checkItemHandler", (p, u) -> withItem(u, "cart", "cart_id", p, it -> {
			it.addProperty("is_select", p.get("checked").equals("1") ? 1 : 0);
			return ok(OK, null);
		}));
		login(cart + "checkAllHandler", (p, u) -> {
			for (JsonElement it : u.getAsJsonArray("cart"))
				it.getAsJsonObject().addProperty("is_select", p.get("checked").equals("1") ? 1 : 0);
			return ok(OK, null);
		});
		login(cart + "delete_cart_item", (p, u) -> withItem(u, "cart", "cart_id", p, it -> {
			u.getAsJsonArray("cart").remove(it);
			return ok("删除成功", null);
		}));
		login(app + "getcartcount", (p, u) -> count(u.getAsJsonArray("cart").size()));
		// messages
		login("/Wap/User/ajax_get_mymessage", (p, u) -> ok(GOT, page(u.getAsJsonArray("messages"), p)));
		login(app + "readmessage", (p, u) -> withItem(u, "messages", "id", p, m -> {
			m.addProperty("is_read", 1);
			return ok(OK, null);
		}));
		login(app + "deletemessage", (p, u) -> withItem(u, "messages", "id", p, m -> {
			u.getAsJsonArray("messages").remove(m);
			return ok("删除成功", null);
		}));
		login(app + "readallmessage", (p, u) -> {
			for (JsonElement m : u.getAsJsonArray("messages"))
				m.getAsJsonObject().addProperty("is_read", 1);
			return ok(OK, null);
		});
		login(app + "getuserunreadmessagecount", (p, u) -> count(unread(u)));
		// account and payment (pay information only: nothing is ever paid here)
		login(app + "getmyaccount", (p, u) -> ok(GOT, u.get("account")));
		login(app + "getrechargepayinfo", (p, u) -> dbl(p.get("amount")) > 0
				? ok(GOT, payInfo("recharge_" + p.get("amount"))) : fail("充值金额错误"));
		login(app + "getorderpayinfo", (p, u) -> p.get("order_id").isEmpty()
				? fail("订单不存在") : ok(GOT, payInfo("order_" + p.get("order_id"))));
		// WeChat binding on the shop's side
		login(app + "bangdingweixin", (p, u) -> {
			if (p.get("openid").isEmpty())
				return fail("微信授权失败");
			u.add("weixin", weixin(p));
			return ok("绑定成功", null);
		});
		login(app + "getwxbangdinginfo", (p, u) -> u.has("weixin")
				? ok(str(u.get("weixin"), "nickname"), null) : fail("未绑定微信"));
		// WeChat's sign-in API: plain objects, errors as {"errcode", "errmsg"}
		open("/sns/oauth2/access_token", p -> {
			if (p.get("code").isEmpty() || !usedWxCodes.add(p.get("code")))
				return wxError(40029, "invalid code");
			int n = usedWxCodes.size();
			JsonObject profile = new JsonObject();
			profile.addProperty("openid", "standin-openid-" + n);
			profile.addProperty("nickname", "微信用户" + n);
			profile.addProperty("sex", 1);
			profile.addProperty("province", "广东");
			profile.addProperty("city", "广州");
			profile.addProperty("country", "中国");
			profile.addProperty("headimgurl", "https://shop-api.example/img/wxuser" + n + ".png");
			profile.addProperty("unionid", "standin-unionid-" + n);
			String accessToken = hex(16);
			wxTokens.put(accessToken, profile);
			JsonObject answer = new JsonObject();
			answer.addProperty("access_token", accessToken);
			answer.addProperty("expires_in", 7200);
			answer.addProperty("refresh_token", hex(16));
			answer.addProperty("openid", str(profile, "openid"));
			answer.addProperty("scope", "snsapi_userinfo");
			answer.addProperty("unionid", str(profile, "unionid"));
			return answer;
		});
		// WeChat also answers a privilege list. Here the profile stored at sign-in is returned
		// unchanged.
		open("/sns/userinfo", p -> {
			JsonObject profile = wxTokens.get(p.get("access_token"));
			return profile != null && str(profile, "openid").equals(p.get("openid"))
					? profile : wxError(40001, "invalid credential, access_token is invalid or not latest");
		});
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		try {
			answer(exchange);
		} catch (RuntimeException e) { // a stand-in bug: shown here, since the server would only drop the connection
			e.printStackTrace();
			throw e;
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Form p = form(exchange.getRequestURI().getRawQuery());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		byte[] in = exchange.getRequestBody().readAllBytes();
		if (type == null || type.startsWith("application/x-www-form-urlencoded")) // multipart bodies are not read
			p.putAll(form(new String(in, UTF_8)));
		int status = 200;
		byte[] body;
		if (path.startsWith("/img/") && path.endsWith(".png")) {
			body = png(path);
			type = "image/png";
		} else {
			BiFunction<Form, JsonObject, JsonObject> route = routes.get(path);
			JsonObject answer = route != null ? route.apply(p, tokens.get(p.get("token"))) : fail("接口不存在");
			status = route != null ? 200 : 404;
			body = answer.toString().getBytes(UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	// ---- answers

	private static JsonObject ok(String message, JsonElement data) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", true);
		answer.addProperty("message", message);
		if (data != null)
			answer.add("data", data);
		return answer;
	}

	private static JsonObject fail(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("result", false);
		answer.addProperty("message", message);
		return answer;
	}

	/** Count endpoints: the count as the message text and as the data. */
	private static JsonObject count(int n) {
		return ok(String.valueOf(n), new JsonPrimitive(n));
	}

	private static JsonObject wxError(int code, String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("errcode", code);
		answer.addProperty("errmsg", message);
		return answer;
	}

	// ---- users, codes

	private JsonObject byMobile(String mobile) {
		for (JsonElement u : users)
			if (!mobile.isEmpty() && str(u, "mobile").equals(mobile))
				return u.getAsJsonObject();
		return null;
	}

	private JsonObject byOpenid(String openid) {
		for (JsonElement u : users)
			if (u.getAsJsonObject().has("weixin") && str(u.getAsJsonObject().get("weixin"), "openid").equals(openid))
				return u.getAsJsonObject();
		return null;
	}

	private JsonObject newUser(String mobile, String nickname, String avatar) {
		JsonObject u = new JsonObject();
		u.addProperty("userid", users.size() + 1);
		u.addProperty("mobile", mobile);
		u.addProperty("password", "");
		u.addProperty("pay_password", "");
		u.addProperty("nickname", nickname);
		u.addProperty("grade", "普通会员");
		u.addProperty("avatar", avatar);
		u.addProperty("parent_nickname", "");
		u.add("cart", new JsonArray());
		u.add("messages", new JsonArray());
		JsonObject account = new JsonObject();
		account.addProperty("amount", 0);
		account.addProperty("score", 0);
		account.addProperty("daijiesuan_amount", 0);
		account.addProperty("frozen_amount", 0);
		u.add("account", account);
		users.add(u);
		return u;
	}

	/** A new token for the user, and the user as the app's User model. */
	private JsonObject signIn(JsonObject u) {
		String token = hex(16);
		tokens.put(token, u);
		return userJson(u, token);
	}

	private JsonObject userJson(JsonObject u, String token) {
		JsonObject user = new JsonObject();
		user.add("userid", u.get("userid"));
		user.addProperty("token", token);
		for (String key : new String[] {"mobile", "nickname", "grade", "avatar", "parent_nickname"})
			user.add(key, u.get(key));
		user.addProperty("messagecount", unread(u));
		return user;
	}

	private static int unread(JsonObject u) {
		int n = 0;
		for (JsonElement m : u.getAsJsonArray("messages"))
			n += num(str(m, "is_read")) == 1 ? 0 : 1;
		return n;
	}

	private static JsonObject weixin(Form p) {
		JsonObject wx = new JsonObject();
		for (String key : new String[] {"openid", "nickname", "sex", "province", "city", "country", "avatar", "unionid"})
			wx.addProperty(key, p.get(key));
		return wx;
	}

	private JsonObject sendCode(String mobile) {
		String code = String.format("%06d", random.nextInt(1_000_000));
		codes.put(mobile, code);
		System.out.println("[stand-in SMS] " + mobile + ": " + code);
		return ok("验证码已发送", null);
	}

	/** The failure for a wrong code or differing passwords, else null. */
	private JsonObject badCode(String mobile, Form p, String passwordKey) {
		if (!p.get("code").equals(codes.get(mobile)))
			return fail("验证码错误");
		return p.get(passwordKey).equals(p.get("confirm_password")) ? null : fail("两次密码不一致");
	}

	private JsonObject setPassword(JsonObject u, Form p, String formKey, String field, String message) {
		JsonObject bad = badCode(str(u, "mobile"), p, formKey);
		if (bad != null)
			return bad;
		u.addProperty(field, p.get(formKey));
		return ok(message, null);
	}

	// ---- catalogue, cart, payment

	/** Page p.get("page") (from 1) of the list, ten a page. */
	private static JsonArray page(JsonArray all, Form p) {
		int from = (Math.max(1, num(p.get("page"))) - 1) * PAGE_SIZE;
		JsonArray page = new JsonArray();
		for (int i = from; i < Math.min(all.size(), from + PAGE_SIZE); i++)
			page.add(all.get(i));
		return page;
	}

	private JsonObject index() {
		JsonObject conf = seed.getAsJsonObject("index"), index = new JsonObject();
		index.add("banners", seed.get("wholesale_banners"));
		index.add("daili_rec_goods", goods(seed.getAsJsonArray("wholesale_goods"), conf.getAsJsonArray("daili_rec_goods")));
		index.add("hot_rec_goods", goods(seed.getAsJsonArray("rec_goods"), conf.getAsJsonArray("hot_rec_goods")));
		index.add("adlists", conf.get("adlists"));
		index.add("sharetitle", conf.get("sharetitle"));
		index.add("sharecontent", conf.get("sharecontent"));
		return index;
	}

	private static JsonArray goods(JsonArray all, JsonArray ids) {
		JsonArray picked = new JsonArray();
		for (JsonElement g : all)
			if (ids.contains(g.getAsJsonObject().get("goods_id")))
				picked.add(g);
		return picked;
	}

	/** The categories as the app's Category model, their children down to the given depth. */
	private static JsonArray categories(JsonArray list, int depth) {
		JsonArray out = new JsonArray();
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject(), category = new JsonObject();
			category.add("id", c.get("id"));
			category.add("category_name", c.get("category_name"));
			category.addProperty("cur", str(c, "cur"));
			category.add("children", depth > 0 && c.has("children")
					? categories(c.getAsJsonArray("children"), depth - 1) : new JsonArray());
			out.add(category);
		}
		return out;
	}

	private static JsonObject category(JsonArray list, String id) {
		for (JsonElement e : list) {
			JsonObject c = e.getAsJsonObject();
			JsonObject found = str(c, "id").equals(id) ? c
					: c.has("children") ? category(c.getAsJsonArray("children"), id) : null;
			if (found != null)
				return found;
		}
		return null;
	}

	private static JsonObject cartInfo(JsonObject u) {
		JsonArray items = u.getAsJsonArray("cart");
		int selected = 0;
		double amount = 0;
		for (JsonElement e : items)
			if (num(str(e, "is_select")) == 1) {
				selected++;
				amount += e.getAsJsonObject().get("price").getAsDouble() * e.getAsJsonObject().get("num").getAsInt();
			}
		JsonObject info = new JsonObject();
		info.add("cartlists", items);
		info.addProperty("selectedcount", selected);
		info.addProperty("goods_amount", Math.round(amount * 100) / 100.0);
		info.addProperty("selectall", items.size() > 0 && selected == items.size());
		return info;
	}

	/** Applies the action to the user's item (of list) named by the form field key, or answers it is missing. */
	private static JsonObject withItem(JsonObject u, String list, String key, Form p, Function<JsonObject, JsonObject> action) {
		for (JsonElement e : u.getAsJsonArray(list))
			if (str(e, key).equals(p.get(key)))
				return action.apply(e.getAsJsonObject());
		return fail(list.equals("cart") ? "购物车商品不存在" : "消息不存在");
	}

	/** WeChat Pay request data for a prepay id made from the amount or order; sign as WeChat Pay signs. */
	private JsonObject payInfo(String what) {
		JsonObject pay = new JsonObject();
		pay.addProperty("appid", "YOUR_WECHAT_APP_ID");
		pay.addProperty("partnerid", "1900000109");
		pay.addProperty("prepayid", "prepay_" + what);
		pay.addProperty("packagevalue", "Sign=WXPay");
		pay.addProperty("noncestr", hex(16));
		pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		String signed = "appid=" + str(pay, "appid") + "&noncestr=" + str(pay, "noncestr") + "&package=Sign=WXPay"
				+ "&partnerid=" + str(pay, "partnerid") + "&prepayid=" + str(pay, "prepayid")
				+ "&timestamp=" + str(pay, "timestamp") + "&key=standin-api-key";
		try {
			pay.addProperty("sign", HexFormat.of().withUpperCase()
					.formatHex(MessageDigest.getInstance("MD5").digest(signed.getBytes(UTF_8))));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
		return pay;
	}

	// ---- small helpers

	private static byte[] png(String path) throws IOException {
		int side = 120;
		int[] pixels = new int[side * side];
		Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xffff) / 65536f, 0.45f, 0.9f));
		BufferedImage image = new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB);
		image.setRGB(0, 0, side, side, pixels, 0, side);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static Form form(String encoded) {
		Form form = new Form();
		if (encoded != null && !encoded.isEmpty())
			for (String pair : encoded.split("&")) {
				int eq = pair.indexOf('=');
				form.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8),
						eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
			}
		return form;
	}

	private static String str(JsonElement object, String key) {
		JsonElement v = object.getAsJsonObject().get(key);
		return v == null || v.isJsonNull() ? "" : v.getAsString();
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static double dbl(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		return HexFormat.of().formatHex(b);
	}
}
