/*
 * STAND-IN for the shop's web API (login.php, products.php, test.php), which can't be had here.
 * A small HTTP server on 127.0.0.1 that answers the app's POSTs from the data files beside it
 * (usuarios.tsv: users with their partner; productos.tsv: products) and keeps the couples' quiz
 * tests in memory. It also serves foto.png for every /img/ path and a plain page for /tienda/.
 * Run: new ShopServer(port) (0 picks a free port), then point AppConfig's URLs at url().
 */
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ShopServer {
    private static final Path DATA = Paths.get("stubs", "shop");
    private static final String[] USER_KEYS = {"id", "email", "password", "partner", "name", "apellidos", "adress", "ed", "door", "number", "municipio", "cp", "tel"};
    private static final String[] PRODUCT_KEYS = {"id_product", "category", "name", "description", "material", "photo", "user", "price", "reference", "min_size", "max_size", "quantity", "url"};

    private final HttpServer server;
    private final List<Map<String, String>> users;
    private final List<Map<String, String>> products;
    /** The quiz tests, one per couple, keyed by player 1's id. */
    private final Map<Integer, Test> tests = new HashMap<>();

    private static class Test {
        int idUser1, idUser2, state;
        String puntuation, puntuation2, indexAnswer, indexAnswer2, solutions;
    }

    public ShopServer(int port) throws IOException {
        users = read("usuarios.tsv", USER_KEYS);
        products = read("productos.tsv", PRODUCT_KEYS);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private List<Map<String, String>> read(String file, String[] keys) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        for (String line : Files.readAllLines(DATA.resolve(file), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split("\t", -1);
            Map<String, String> row = new HashMap<>();
            for (int i = 0; i < keys.length; i++) row.put(keys[i], cells[i]);
            rows.add(row);
        }
        return rows;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        String type = "text/plain; charset=utf-8";
        if (path.startsWith("/img/")) {
            body = Files.readAllBytes(DATA.resolve("foto.png"));
            type = "image/png";
        } else if (path.startsWith("/tienda/")) {
            body = ("<html><body>Tienda online: " + path + "</body></html>").getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String answer;
            try {
                synchronized (this) {
                    answer = path.endsWith("/login.php") ? login(form)
                            : path.endsWith("/products.php") ? products(form)
                            : path.endsWith("/test.php") ? test(form) : null;
                }
            } catch (JSONException e) {
                answer = null;
            }
            if (answer == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            body = answer.getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static String error(String message) throws JSONException {
        return new JSONObject().put("error", true).put("error_msg", message).toString();
    }

    private String login(Map<String, String> form) throws JSONException {
        String email = form.getOrDefault("email", ""), password = form.getOrDefault("password", "");
        if (email.isEmpty() || password.isEmpty()) {
            return error("Introduce el e-mail y la contraseña");
        }
        for (Map<String, String> user : users) {
            if (user.get("email").equalsIgnoreCase(email) && user.get("password").equals(password)) {
                JSONObject profile = new JSONObject();
                for (String key : USER_KEYS) {
                    if (!key.equals("id") && !key.equals("password") && !key.equals("partner")) profile.put(key, user.get(key));
                }
                return new JSONObject().put("error", false).put("uid", user.get("id")).put("user", profile).toString();
            }
        }
        return error("El e-mail o la contraseña no son correctos");
    }

    private JSONObject product(Map<String, String> row) throws JSONException {
        JSONObject product = new JSONObject();
        for (String key : PRODUCT_KEYS) {
            String value = row.get(key).replace("{base}", url());
            product.put(key, value.isEmpty() ? JSONObject.NULL : value);
        }
        return product;
    }

    private String products(Map<String, String> form) throws JSONException {
        if (form.containsKey("id")) {
            for (Map<String, String> row : products) {
                if (row.get("id_product").equals(form.get("id"))) {
                    JSONObject product = product(row).put("id", Integer.parseInt(row.get("id_product")));
                    return new JSONObject().put("product", product).toString();
                }
            }
            return error("Producto no encontrado");
        }
        JSONArray list = new JSONArray();
        for (Map<String, String> row : products) {
            if (row.get("category").equals(form.get("category"))) list.put(product(row));
        }
        return list.toString();
    }

    private Test testOf(String user) {
        for (Test test : tests.values()) {
            if (String.valueOf(test.idUser1).equals(user) || String.valueOf(test.idUser2).equals(user)) return test;
        }
        return null;
    }

    private String test(Map<String, String> form) throws JSONException {
        if (form.containsKey("usuario_nuevo")) {
            String user = form.get("usuario_nuevo");
            for (Map<String, String> row : users) {
                if (row.get("id").equals(user)) {
                    Test test = new Test();
                    test.idUser1 = Integer.parseInt(user);
                    test.idUser2 = Integer.parseInt(row.get("partner"));
                    tests.values().removeIf(t -> t.idUser1 == test.idUser1 || t.idUser2 == test.idUser1
                            || t.idUser1 == test.idUser2 || t.idUser2 == test.idUser2);
                    tests.put(test.idUser1, test);
                    return "1";
                }
            }
            return "0";
        }
        if (form.containsKey("usuario1")) {
            Test test = testOf(form.get("usuario1"));
            String estado = String.valueOf(form.get("estado"));
            if (test == null) return "error: no hay test";
            switch (estado) {
                case "10":
                case "111":
                    test.puntuation = form.get("puntos_usuario");
                    test.indexAnswer = form.get("respuestas_usuario");
                    break;
                case "01":
                case "112":
                    test.puntuation2 = form.get("puntos_usuario");
                    test.indexAnswer2 = form.get("respuestas_usuario");
                    break;
                default:
                    return "error: estado " + estado;
            }
            if (estado.length() == 3) {
                test.solutions = form.get("resultados");
                test.state = 11;
                return estado.equals("111") ? "uno correcto final" : "dos correcto final";
            }
            test.state = Integer.parseInt(estado);
            return estado.equals("10") ? "uno correcto" : "dos correcto";
        }
        Test test = testOf(form.get("usuario"));
        if (test == null) return new JSONObject().put("error", true).toString();
        return new JSONObject().put("id_user_1", test.idUser1).put("id_user_2", test.idUser2)
                .put("state", test.state)
                .put("puntuation", orNull(test.puntuation)).put("puntuation_2", orNull(test.puntuation2))
                .put("index_answer", orNull(test.indexAnswer)).put("index_answer_2", orNull(test.indexAnswer2))
                .put("solutions", orNull(test.solutions)).toString();
    }

    private static Object orNull(String value) {
        return value == null ? JSONObject.NULL : value;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = new ShopServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("Shop API stand-in at " + server.url());
    }
}
