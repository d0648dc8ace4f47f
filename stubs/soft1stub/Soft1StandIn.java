/*
 * Stand-in for the SoftOne ERP's JSON web service, which can't be had here. It serves the calls
 * the plug-in makes (login, authenticate, the list reads and the document writes) from the tables
 * of a data file, on this machine only, and keeps the documents it stores in memory.
 * Start: Soft1StandIn <port> <data file>.
 */
package soft1stub;

import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Soft1StandIn {

	private final JsonObject tables;
	private final HttpServer server;
	/** login clientID -> user */
	private final Map<String, JsonObject> logins = new ConcurrentHashMap<>();
	/** session clientID -> user */
	private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();
	private final List<JsonObject> documents = Collections.synchronizedList(new ArrayList<>());
	private final AtomicInteger nextId = new AtomicInteger(10000);

	public Soft1StandIn(int port, String dataFile) throws IOException {
		try (FileReader reader = new FileReader(dataFile, StandardCharsets.UTF_8)) {
			tables = JsonParser.parseReader(reader).getAsJsonObject();
		}
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Soft1StandIn standIn = new Soft1StandIn(Integer.parseInt(args[0]), args[1]);
		System.out.println("SoftOne stand-in listening on http://localhost:" + standIn.port() + "/");
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The stored documents and added customers, each with its id, OBJECT and DATA. */
	public List<JsonObject> documents() {
		return documents;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		JsonObject answer;
		try (InputStream in = exchange.getRequestBody()) {
			JsonObject request = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
			answer = answer(request);
		} catch (RuntimeException e) {
			answer = error("bad request: " + e);
		}
		byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(JsonObject request) {
		String service = text(request, "service");
		switch (service == null ? "" : service) {
			case "login":
				return login(request);
			case "authenticate":
				return authenticate(request);
			case "SqlData":
				return read(request);
			case "setData":
				return write(request);
			default:
				return error("unknown service " + service);
		}
	}

	private JsonObject login(JsonObject request) {
		for (JsonElement element : tables.getAsJsonArray("users")) {
			JsonObject user = element.getAsJsonObject();
			if (same(user, request, "username") && same(user, request, "password") && same(user, request, "appId")) {
				String clientID = UUID.randomUUID().toString();
				logins.put(clientID, user);
				JsonObject answer = success();
				answer.addProperty("clientID", clientID);
				answer.add("objs", user.get("branches").deepCopy());
				return answer;
			}
		}
		return error("wrong user name, password or appId");
	}

	private JsonObject authenticate(JsonObject request) {
		JsonObject user = logins.get(String.valueOf(text(request, "clientID")));
		if (user == null) {
			return error("clientID is not from a login");
		}
		for (JsonElement element : user.getAsJsonArray("branches")) {
			JsonObject branch = element.getAsJsonObject();
			if (same(branch, request, "COMPANY") && same(branch, request, "BRANCH") && same(branch, request, "MODULE") && same(branch, request, "REFID")) {
				String clientID = UUID.randomUUID().toString();
				sessions.put(clientID, user);
				JsonObject answer = success();
				answer.addProperty("clientID", clientID);
				return answer;
			}
		}
		return error("no company, branch, module and REFID of this user match");
	}

	private JsonObject read(JsonObject request) {
		if (!sessions.containsKey(String.valueOf(text(request, "clientID")))) {
			return error("no session for this clientID");
		}
		String list = String.valueOf(text(request, "SqlName")).toLowerCase();
		if (!tables.has(list)) {
			return error("unknown SqlName " + text(request, "SqlName"));
		}
		JsonArray rows = tables.getAsJsonArray(list);
		JsonObject answer = success();
		answer.addProperty("totalcount", rows.size());
		answer.add("rows", rows.deepCopy());
		return answer;
	}

	private synchronized JsonObject write(JsonObject request) {
		if (!sessions.containsKey(String.valueOf(text(request, "clientID")))) {
			return error("no session for this clientID");
		}
		String object = text(request, "OBJECT");
		if ("CUSTOMER".equals(object)) {
			return addCustomer(field(request, "customer").getAsJsonObject());
		}
		JsonElement data = field(request, "DATA");
		JsonElement headers = data == null ? null : field(data.getAsJsonObject(), object);
		if (headers == null || !headers.isJsonArray() || headers.getAsJsonArray().size() == 0) {
			return error("no " + object + " header");
		}
		for (JsonElement header : headers.getAsJsonArray()) {
			if (!header.isJsonObject()) {
				return error(object + " header is empty");
			}
			String trdr = text(header.getAsJsonObject(), "TRDR");
			if (row("customers", "TRDR", trdr) == null) {
				return error("unknown TRDR " + trdr);
			}
		}
		JsonElement lines = field(data.getAsJsonObject(), "ITELINES");
		if (lines != null) {
			for (JsonElement line : lines.getAsJsonArray()) {
				String mtrl = text(line.getAsJsonObject(), "MTRL");
				if (row("articles", "MTRL", mtrl) == null) {
					return error("unknown MTRL " + mtrl);
				}
			}
		}
		return store(object, data.deepCopy().getAsJsonObject());
	}

	private JsonObject store(String object, JsonObject data) {
		String id = String.valueOf(nextId.incrementAndGet());
		JsonObject document = new JsonObject();
		document.addProperty("id", id);
		document.addProperty("OBJECT", object);
		document.add("DATA", data);
		documents.add(document);
		System.out.println("SoftOne stand-in stored " + document);
		JsonObject answer = success();
		answer.addProperty("id", id);
		return answer;
	}

	private JsonObject addCustomer(JsonObject customer) {
		String name = text(customer, "NAME");
		if (name == null || name.trim().isEmpty()) {
			return error("customer NAME is required");
		}
		String afm = text(customer, "AFM");
		JsonObject existing = afm == null || afm.trim().isEmpty() ? null : row("customers", "AFM", afm);
		if (existing != null) {
			return error("AFM " + afm + " is already held by TRDR " + text(existing, "TRDR"));
		}
		JsonObject answer = store("CUSTOMER", customer.deepCopy());
		JsonObject stored = customer.deepCopy();
		stored.add("TRDR", answer.get("id"));
		tables.getAsJsonArray("customers").add(stored);
		return answer;
	}

	private JsonObject row(String table, String key, String value) {
		for (JsonElement element : tables.getAsJsonArray(table)) {
			if (value != null && value.equals(text(element.getAsJsonObject(), key))) {
				return element.getAsJsonObject();
			}
		}
		return null;
	}

	/** The member of that name, whatever its case: the plug-in writes clientID, clientId and CLIENTID. */
	private static JsonElement field(JsonObject object, String name) {
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			if (entry.getKey().equalsIgnoreCase(name)) {
				return entry.getValue();
			}
		}
		return null;
	}

	private static String text(JsonObject object, String name) {
		JsonElement value = field(object, name);
		return value == null || value.isJsonNull() ? null : value.getAsString();
	}

	private static boolean same(JsonObject row, JsonObject request, String name) {
		String expected = text(row, name);
		return expected != null && expected.equals(text(request, name));
	}

	private static JsonObject success() {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", true);
		return answer;
	}

	private static JsonObject error(String message) {
		JsonObject answer = new JsonObject();
		answer.addProperty("success", false);
		answer.addProperty("error", message);
		return answer;
	}
}
