/*
 * Stand-in for the app's web service (consumentenapp/json.php and consumentenapp/errorhandler.php).
 * Keeps users, authCodes, catalogue, orders and points in memory, for runs and tests on this machine.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static java.nio.charset.StandardCharsets.UTF_8;

public class WebService {
	private static final int DEFAULT_PORT = 18089;
	private static final String[] PERSONAL = {"firstname", "middlename", "lastname", "birthday", "email", "telephone",
			"street", "housenumber", "housenumberAddition", "zipcode", "city", "club"};
	private static final String[] REQUIRED = {"firstname", "lastname", "birthday", "telephone", "street", "housenumber",
			"zipcode", "city", "email"};
	private static final String[] ADDRESS = {"street", "housenumber", "housenumberAddition", "zipcode", "city"};
	private static final String[] ADDRESS_REQUIRED = {"street", "housenumber", "zipcode", "city"};
	private static final Map<String, String> LABELS = Map.of("firstname", "je voornaam", "lastname", "je achternaam",
			"birthday", "je geboortedatum", "telephone", "je telefoonnummer", "street", "de straat",
			"housenumber", "het huisnummer", "zipcode", "de postcode", "city", "de woonplaats",
			"email", "je e-mailadres", "password", "een wachtwoord");
	private static final Pattern IMAGE = Pattern.compile("((drink|gadget|news)_(\\d+))(?:-(\\d{1,5})x(\\d{1,5}))?\\.(?:png|jpg)");
	private static final Pattern PRODUCT = Pattern.compile("(\\d{1,9})-(-?\\d{1,6})");
	private static final int MAX_SIDE = 4000;
	private static long versions;

	private final HttpServer server;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final JSONObject catalogue;
	private final Map<String, User> users = new HashMap<>();
	private final Map<String, User> authCodes = new HashMap<>();
	private final List<Map<String, String>> errorReports = new ArrayList<>();
	private final SecureRandom random = new SecureRandom();
	private int lastOrderId;

	private static final class User {
		final Map<String, String> fields = new LinkedHashMap<>();
		final List<Order> orders = new ArrayList<>();
		int points;
		long version;
	}

	private record Line(String productId, int amount, int price, int points) {}

	private record Order(int id, String date, String kind, String products, Map<String, String> address,
			String desiredAddress, List<Line> lines) {}

	private WebService(int port) throws IOException {
		try (InputStream in = WebService.class.getResourceAsStream("/standin/catalogue.json")) {
			if (in == null) throw new IOException("catalogue.json not found on the classpath");
			catalogue = new JSONObject(new String(in.readAllBytes(), UTF_8));
		} catch (JSONException e) {
			throw new IOException("catalogue.json is not valid JSON", e);
		}
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.setExecutor(executor);
	}

	public static synchronized WebService start(int port) throws IOException {
		WebService service = new WebService(port);
		service.server.start();
		return service;
	}

	public void stop() {
		server.stop(0);
		executor.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		String url = System.getProperty("bierkoerier.url");
		int port = url == null || url.isEmpty() ? -1 : URI.create(url).getPort();
		if (port < 0) port = DEFAULT_PORT;
		start(port);
		System.out.println("Stand-in web service running at http://127.0.0.1:" + port + "/");
	}

	// ---- inspection for tests ----

	public synchronized Map<String, String> user(String email) {
		User user = users.get(key(email));
		if (user == null) return null;
		Map<String, String> result = new LinkedHashMap<>(user.fields);
		result.put("points", String.valueOf(user.points));
		return result;
	}

	public synchronized List<Map<String, String>> orders(String email) {
		User user = users.get(key(email));
		List<Map<String, String>> result = new ArrayList<>();
		if (user == null) return result;
		for (Order order : user.orders) {
			Map<String, String> map = new LinkedHashMap<>();
			map.put("kind", order.kind());
			map.put("products", order.products());
			map.putAll(order.address());
			map.put("desiredaddress", order.desiredAddress());
			result.add(map);
		}
		return result;
	}

	public synchronized List<Map<String, String>> errorReports() {
		List<Map<String, String>> result = new ArrayList<>();
		for (Map<String, String> report : errorReports) result.add(new LinkedHashMap<>(report));
		return result;
	}

	// ---- HTTP ----

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath();
			String method = exchange.getRequestMethod();
			byte[] image;
			if (method.equals("GET") && path.equals("/consumentenapp/json.php")) {
				String host = exchange.getRequestHeaders().getFirst("Host");
				if (host == null) host = "127.0.0.1:" + server.getAddress().getPort();
				JSONObject answer;
				try {
					answer = answer(parse(exchange.getRequestURI().getRawQuery()), host);
				} catch (RuntimeException e) {
					answer = error("Er is een fout opgetreden: " + e.getMessage());
				}
				send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(UTF_8));
			} else if (method.equals("POST") && path.equals("/consumentenapp/errorhandler.php")) {
				addErrorReport(parse(new String(exchange.getRequestBody().readAllBytes(), UTF_8)));
				send(exchange, 200, "text/plain; charset=utf-8", "Foutrapport ontvangen.".getBytes(UTF_8));
			} else if (method.equals("GET") && path.startsWith("/images/") && (image = image(path.substring(8))) != null) {
				send(exchange, 200, "image/png", image);
			} else {
				send(exchange, 404, "text/plain; charset=utf-8", "Niet gevonden.".getBytes(UTF_8));
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain; charset=utf-8", ("Ongeldig verzoek: " + e.getMessage()).getBytes(UTF_8));
		} finally {
			exchange.close();
		}
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> result = new LinkedHashMap<>();
		if (query == null) return result;
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) continue;
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8);
			result.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
		return result;
	}

	private synchronized void addErrorReport(Map<String, String> report) {
		errorReports.add(report);
	}

	private byte[] image(String name) throws IOException {
		Matcher m = IMAGE.matcher(name);
		if (!m.matches() || find(m.group(2), m.group(3)) == null) return null;
		int width = m.group(4) == null ? 120 : Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(m.group(4))));
		int height = m.group(5) == null ? 120 : Math.max(1, Math.min(MAX_SIDE, Integer.parseInt(m.group(5))));
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.getHSBColor((m.group(1).hashCode() & 0xff) / 255f, 0.5f, 0.9f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	// ---- json.php ----

	private synchronized JSONObject answer(Map<String, String> p, String host) {
		String func = p.getOrDefault("func", "");
		return switch (func) {
			case "updateCache" -> updateCache(number(p.get("lastUpdate")), host);
			case "registrate" -> registrate(p);
			case "login" -> login(p);
			case "updatePersonalCache" -> withUser(p, user -> personal(user, number(p.get("lastUpdate"))));
			case "updatePersonalInfo" -> withUser(p, user -> updatePersonalInfo(user, p));
			case "drinkOrder" -> withUser(p, user -> drinkOrder(user, p));
			case "gadgetOrder" -> withUser(p, user -> gadgetOrder(user, p));
			default -> error(func.isEmpty() ? "Geen functie opgegeven." : "Onbekende functie: " + func);
		};
	}

	private JSONObject updateCache(long lastUpdate, String host) {
		String version = catalogue.optString("lastUpdate", "0");
		if (lastUpdate >= number(version)) return json("hasResult", "0");
		return json("hasResult", "1", "lastUpdate", version,
				"drinkProducts", copy("drinkProducts", "id", "name", "description", "price", "deposit", "extrapoints", "minimumAmount"),
				"drinkImages", images("drinkProducts", host, "drink_", ".png"),
				"gadgetProducts", copy("gadgetProducts", "id", "name", "description", "points"),
				"gadgetImages", images("gadgetProducts", host, "gadget_", ".png"),
				"news", copy("news", "id", "content", "published"),
				"newsImages", images("news", host, "news_", ".jpg"));
	}

	private JSONObject registrate(Map<String, String> p) {
		List<String> errors = check(p, null, true);
		if (!errors.isEmpty()) return error(errors);
		User user = new User();
		for (String key : PERSONAL) user.fields.put(key, p.getOrDefault(key, ""));
		user.fields.put("password", p.get("password"));
		user.version = nextVersion();
		users.put(key(p.get("email")), user);
		return json("result", "success");
	}

	private JSONObject login(Map<String, String> p) {
		if (empty(p.get("email")) || empty(p.get("password"))) return error("Vul je e-mailadres en wachtwoord in.");
		User user = users.get(key(p.get("email")));
		if (user == null) return error("Dit e-mailadres is niet bekend.<br>Registreer je eerst.");
		if (!user.fields.get("password").equals(p.get("password"))) return error("Het wachtwoord is onjuist.");
		String code = new BigInteger(130, random).toString(32);
		authCodes.put(code, user);
		return merge(json("authCode", code), personal(user, number(p.get("lastUpdate"))));
	}

	private JSONObject updatePersonalInfo(User user, Map<String, String> p) {
		List<String> errors = check(p, user, false);
		if (!errors.isEmpty()) return error(errors);
		users.remove(key(user.fields.get("email")));
		for (String key : PERSONAL) user.fields.put(key, p.getOrDefault(key, ""));
		users.put(key(user.fields.get("email")), user);
		user.version = nextVersion();
		return merge(json("result", "success"), personal(user, 0));
	}

	private JSONObject drinkOrder(User user, Map<String, String> p) {
		List<Line> items = products(p.get("products"));
		if (items == null) return error("Je bestelling is leeg of ongeldig.");
		List<String> errors = new ArrayList<>();
		List<Line> lines = new ArrayList<>();
		for (Line item : items) {
			JSONObject drink = find("drink", item.productId());
			if (drink == null) {
				errors.add("Onbekend product: " + item.productId() + ".");
				continue;
			}
			int minimum = Math.max(1, drink.optInt("minimumAmount"));
			if (item.amount() < minimum) {
				errors.add("Van " + drink.optString("name") + " moet je minimaal " + minimum + " bestellen.");
				continue;
			}
			lines.add(new Line(item.productId(), item.amount(), drink.optInt("price") * item.amount(),
					drink.optInt("extrapoints") * item.amount()));
		}
		errors.addAll(addressErrors(p));
		if (!errors.isEmpty()) return error(errors);
		for (Line line : lines) user.points += line.points();
		return order(user, "drink", p, lines);
	}

	private JSONObject gadgetOrder(User user, Map<String, String> p) {
		List<Line> items = products(p.get("products"));
		JSONObject gadget = items == null || items.size() != 1 ? null : find("gadget", items.get(0).productId());
		if (gadget == null) return error("Onbekende gadget.");
		List<String> errors = addressErrors(p);
		if (!errors.isEmpty()) return error(errors);
		int cost = gadget.optInt("points");
		if (user.points < cost) return error("Je hebt niet genoeg punten voor deze gadget.");
		user.points -= cost;
		return order(user, "gadget", p, List.of(new Line(gadget.optString("id"), 1, 0, -cost)));
	}

	// ---- helpers ----

	private JSONObject withUser(Map<String, String> p, Function<User, JSONObject> action) {
		User user = authCodes.get(p.getOrDefault("authCode", ""));
		return user == null ? error("Je bent niet (meer) ingelogd.<br>Log opnieuw in.") : action.apply(user);
	}

	private List<String> check(Map<String, String> p, User self, boolean password) {
		List<String> errors = missing(p, "Vul %s in.", REQUIRED);
		if (!empty(p.get("birthday")) && date(p.get("birthday")) == null) errors.add("De geboortedatum is ongeldig.");
		if (password && empty(p.get("password"))) errors.add("Vul een wachtwoord in.");
		else if (password && !p.get("password").equals(p.get("passwordconfirm"))) errors.add("De wachtwoorden komen niet overeen.");
		User other = empty(p.get("email")) ? null : users.get(key(p.get("email")));
		if (other != null && other != self)
			errors.add("Dit e-mailadres is al geregistreerd.<br>Log in of kies een ander e-mailadres.");
		return errors;
	}

	private static List<String> addressErrors(Map<String, String> p) {
		boolean custom = "custom".equals(p.get("desiredaddress"));
		return custom ? missing(p, "Vul %s van het afleveradres in.", ADDRESS_REQUIRED) : new ArrayList<>();
	}

	private static List<String> missing(Map<String, String> p, String format, String[] keys) {
		List<String> errors = new ArrayList<>();
		for (String key : keys) if (empty(p.get(key))) errors.add(String.format(format, LABELS.get(key)));
		return errors;
	}

	private JSONObject order(User user, String kind, Map<String, String> p, List<Line> lines) {
		boolean custom = "custom".equals(p.get("desiredaddress"));
		Map<String, String> address = new LinkedHashMap<>();
		for (String key : ADDRESS) address.put(key, custom ? p.getOrDefault(key, "") : user.fields.get(key));
		user.orders.add(new Order(++lastOrderId, LocalDate.now().toString(), kind, p.get("products"), address,
				custom ? "custom" : "", lines));
		user.version = nextVersion();
		return json("result", "success");
	}

	private JSONObject personal(User user, long lastUpdate) {
		String points = String.valueOf(user.points);
		if (lastUpdate >= user.version) return json("hasResult", "0", "points", points);
		JSONObject personal = new JSONObject();
		for (String key : PERSONAL) put(personal, key, user.fields.get(key));
		LocalDate birthday = date(user.fields.get("birthday"));
		if (birthday != null) put(personal, "birthday", String.format("%d-%d-%04d",
				birthday.getDayOfMonth(), birthday.getMonthValue(), birthday.getYear()));
		JSONArray orders = new JSONArray();
		for (Order order : user.orders)
			for (Line line : order.lines())
				orders.put(json("orderId", String.valueOf(order.id()), "productId", line.productId(), "orderDate", order.date(),
						"amount", String.valueOf(line.amount()), "price", String.valueOf(line.price()),
						"points", String.valueOf(line.points())));
		return json("hasResult", "1", "lastUpdate", String.valueOf(user.version), "points", points,
				"personal", personal, "orders", orders);
	}

	/** Parses "id-amount|id-amount"; null when empty or malformed. */
	private static List<Line> products(String products) {
		if (empty(products)) return null;
		List<Line> result = new ArrayList<>();
		for (String item : products.split("\\|", -1)) {
			Matcher m = PRODUCT.matcher(item.trim());
			if (!m.matches()) return null;
			result.add(new Line(String.valueOf(Integer.parseInt(m.group(1))), Integer.parseInt(m.group(2)), 0, 0));
		}
		return result;
	}

	/** Finds a catalogue entry of a kind (drink, gadget, news) by id. */
	private JSONObject find(String kind, String id) {
		JSONArray list = catalogue.optJSONArray(kind.equals("news") ? "news" : kind + "Products");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject item = list.optJSONObject(i);
			if (item != null && item.optString("id").equals(id)) return item;
		}
		return null;
	}

	private JSONArray copy(String list, String... keys) {
		JSONArray source = catalogue.optJSONArray(list), result = new JSONArray();
		for (int i = 0; source != null && i < source.length(); i++) {
			JSONObject item = new JSONObject();
			for (String key : keys) put(item, key, source.optJSONObject(i).optString(key));
			result.put(item);
		}
		return result;
	}

	private JSONArray images(String list, String host, String prefix, String extension) {
		JSONArray source = catalogue.optJSONArray(list), result = new JSONArray();
		for (int i = 0; source != null && i < source.length(); i++) {
			String id = source.optJSONObject(i).optString("id");
			result.put(json("id", id, "url", "http://" + host + "/images/" + prefix + id + extension));
		}
		return result;
	}

	private static JSONObject json(Object... pairs) {
		return put(new JSONObject(), pairs);
	}

	private static JSONObject put(JSONObject target, Object... pairs) {
		try {
			for (int i = 0; i < pairs.length; i += 2) target.put((String) pairs[i], pairs[i + 1]);
			return target;
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	private static JSONObject merge(JSONObject target, JSONObject source) {
		for (Iterator<String> keys = source.keys(); keys.hasNext(); ) {
			String key = keys.next();
			put(target, key, source.opt(key));
		}
		return target;
	}

	private static JSONObject error(String... lines) {
		return json("error", String.join("<br>", lines));
	}

	private static JSONObject error(List<String> lines) {
		return error(lines.toArray(new String[0]));
	}

	private static LocalDate date(String ymd) {
		try {
			String[] parts = ymd.trim().split("-");
			if (parts.length != 3) return null;
			return LocalDate.of(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static long number(String text) {
		try {
			return text == null ? 0 : Long.parseLong(text.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static boolean empty(String text) {
		return text == null || text.trim().isEmpty();
	}

	private static String key(String email) {
		return email == null ? "" : email.trim().toLowerCase(Locale.ROOT);
	}

	private static synchronized long nextVersion() {
		return ++versions;
	}
}
