/*
 * Stand-in for the app's PHP API server, which can't be had here: a small working replacement
 * that serves, as form posts answering JSON, the endpoints of controller/ApiInterface.java. It
 * keeps users, registrations and OTPs in memory, and serves quizzes, questions, the registration
 * question and the dashboard settings from its seed data file (stubs/seed.json). Every reply is
 * computed from what was sent and what is stored: status "1" on success, "0" with a msg on
 * failure. It listens on localhost, port 8080 unless -Dkbc.api.port says otherwise.
 */
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ApiServer {

    static class User {
        String id, username, mobile, email, password, otp = "", points = "0", isregistered = "1";
    }

    private final Gson gson = new Gson();
    private final JsonObject seed;
    final List<User> users = new ArrayList<>();
    final List<Map<String, String>> registrations = new ArrayList<>();
    private final SecureRandom random = new SecureRandom();
    private HttpServer server;

    public ApiServer(String seedFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = gson.fromJson(reader, JsonObject.class);
        }
    }

    public static void main(String[] args) throws IOException {
        ApiServer apiServer = new ApiServer(System.getProperty("kbc.api.seed", "stubs/seed.json"));
        int port = apiServer.start(Integer.getInteger("kbc.api.port", 8080));
        System.out.println("API server stand-in listening on http://localhost:" + port + "/");
    }

    /** Starts listening on the loopback address; port 0 takes a free one. Returns the port. */
    public int start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String endpoint = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.php$", "");
        Map<String, Object> reply;
        synchronized (this) {
            reply = answer(endpoint, form);
        }
        byte[] bytes = (reply == null ? "{}" : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The reply to one call, or null for an endpoint that is not served. */
    Map<String, Object> answer(String endpoint, Map<String, String> form) {
        switch (endpoint) {
            case "register": return register(form);
            case "login": return login(form.getOrDefault("mobile", ""), form.getOrDefault("password", ""));
            case "forgotpassword": return forgotpassword(form.getOrDefault("email", ""));
            case "forgot_otpverify": return forgotOtpverify(form.getOrDefault("uid", ""), form.getOrDefault("otp", ""));
            case "update_pass": return updatePass(form.getOrDefault("uid", ""), form.getOrDefault("password", ""));
            case "dashboard": return dashboard(form.getOrDefault("uid", ""));
            case "allquiz": return allquiz();
            case "quiz_question": return quizQuestion(form.getOrDefault("quizid", ""), form.getOrDefault("optionid", ""));
            case "update_points": return updatePoints(form);
            case "registerkbc2018": return registerkbc2018(form);
            case "kbcregistrationquestion": return reply("1", "", "question", seed.get("registration_question"));
            case "get_leaderboard": return leaderboard();
            default: return null;
        }
    }

    private static Map<String, Object> reply(String status, String msg, Object... more) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", status);
        map.put("msg", msg);
        for (int i = 0; i + 1 < more.length; i += 2) {
            map.put((String) more[i], more[i + 1]);
        }
        return map;
    }

    private User find(String field, String value) {
        for (User user : users) {
            String own = field.equals("id") ? user.id : field.equals("mobile") ? user.mobile : user.email;
            if (own.equalsIgnoreCase(value)) {
                return user;
            }
        }
        return null;
    }

    private Map<String, Object> register(Map<String, String> form) {
        String username = form.getOrDefault("username", "").trim();
        String mobile = form.getOrDefault("mobile", "").trim();
        String email = form.getOrDefault("email", "").trim();
        String password = form.getOrDefault("password", "");
        if (username.isEmpty() || mobile.isEmpty() || email.isEmpty() || password.isEmpty()) {
            return reply("0", "Name, mobile, email and password are all needed");
        }
        if (find("mobile", mobile) != null) {
            return reply("0", "This mobile number is already registered");
        }
        if (find("email", email) != null) {
            return reply("0", "This email is already registered");
        }
        User user = new User();
        user.id = String.valueOf(users.size() + 1);
        user.username = username;
        user.mobile = mobile;
        user.email = email;
        user.password = password;
        users.add(user);
        return reply("1", "Registered successfully, please log in");
    }

    private Map<String, Object> login(String mobile, String password) {
        User user = find("mobile", mobile);
        if (user == null) {
            return reply("0", "This mobile number is not registered");
        }
        if (!user.password.equals(password)) {
            return reply("0", "Wrong password");
        }
        return reply("1", "Logged in", "userdata", user);
    }

    private Map<String, Object> forgotpassword(String email) {
        User user = find("email", email);
        if (user == null) {
            return reply("0", "This email is not registered");
        }
        user.otp = String.format("%04d", random.nextInt(10000));
        System.out.println("OTP for " + user.email + ": " + user.otp);
        return reply("1", "An OTP has been sent to your email", "uid", user.id);
    }

    private Map<String, Object> forgotOtpverify(String uid, String otp) {
        User user = find("id", uid);
        if (user == null || user.otp.isEmpty() || !user.otp.equals(otp)) {
            return reply("0", "Wrong OTP");
        }
        user.otp = "";
        return reply("1", "OTP verified");
    }

    private Map<String, Object> updatePass(String uid, String password) {
        User user = find("id", uid);
        if (user == null) {
            return reply("0", "User not found");
        }
        if (password.isEmpty()) {
            return reply("0", "Please enter a password");
        }
        user.password = password;
        return reply("1", "Password updated");
    }

    private Map<String, Object> dashboard(String uid) {
        User user = find("id", uid);
        if (user == null) {
            return reply("0", "User not found");
        }
        Map<String, String> userdata = new LinkedHashMap<>();
        userdata.put("name", user.username);
        userdata.put("point", user.points);
        return reply("1", "", "userdata", userdata, "setting", seed.get("setting"));
    }

    private Map<String, Object> allquiz() {
        JsonArray quizdata = new JsonArray();
        for (JsonElement element : seed.getAsJsonArray("quizzes")) {
            JsonObject quiz = element.getAsJsonObject();
            JsonArray options = new JsonArray();
            for (JsonElement option : quiz.getAsJsonArray("options")) {
                JsonObject entry = new JsonObject();
                entry.add("option_id", option.getAsJsonObject().get("option_id"));
                entry.add("option_name", option.getAsJsonObject().get("option_name"));
                options.add(entry);
            }
            JsonObject entry = new JsonObject();
            entry.add("quiz_id", quiz.get("quiz_id"));
            entry.add("quiz_name", quiz.get("quiz_name"));
            entry.add("option_name_data", options);
            quizdata.add(entry);
        }
        return reply("1", "", "quizdata", quizdata);
    }

    private Map<String, Object> quizQuestion(String quizid, String optionid) {
        for (JsonElement element : seed.getAsJsonArray("quizzes")) {
            JsonObject quiz = element.getAsJsonObject();
            for (JsonElement option : quiz.getAsJsonArray("options")) {
                if (quiz.get("quiz_id").getAsString().equals(quizid)
                        && option.getAsJsonObject().get("option_id").getAsString().equals(optionid)) {
                    JsonArray quizdata = new JsonArray();
                    for (JsonElement question : option.getAsJsonObject().getAsJsonArray("questions")) {
                        JsonObject entry = question.getAsJsonObject().deepCopy();
                        entry.addProperty("quiz_id", quizid);
                        entry.addProperty("quiz_option_id", optionid);
                        quizdata.add(entry);
                    }
                    return reply("1", "", "quizdata", quizdata);
                }
            }
        }
        return reply("0", "No questions for this quiz");
    }

    private Map<String, Object> updatePoints(Map<String, String> form) {
        User user = find("id", form.getOrDefault("uid", ""));
        if (user == null) {
            return reply("0", "User not found");
        }
        int points;
        try {
            points = Integer.parseInt(form.getOrDefault("points", ""));
        } catch (NumberFormatException e) {
            return reply("0", "Points must be a number");
        }
        String action = form.getOrDefault("action", "");
        int total = Integer.parseInt(user.points);
        if (action.equals("plus")) {
            total += points;
        } else if (action.equals("minus")) {
            if (total < points) {
                return reply("0", "You don't have enough points");
            }
            total -= points;
        } else {
            return reply("0", "Unknown action");
        }
        user.points = String.valueOf(total);
        return reply("1", "Points updated", "points", user.points);
    }

    private Map<String, Object> registerkbc2018(Map<String, String> form) {
        User user = find("id", form.getOrDefault("uid", ""));
        if (user == null) {
            return reply("0", "User not found");
        }
        if (user.isregistered.equals("0")) {
            return reply("0", "You are already registered");
        }
        registrations.add(new LinkedHashMap<>(form));
        user.isregistered = "0";
        return reply("1", "Thank you, " + form.getOrDefault("name", "") + ", your registration is received");
    }

    private Map<String, Object> leaderboard() {
        List<User> ranked = new ArrayList<>(users);
        ranked.sort((a, b) -> Integer.parseInt(b.points) - Integer.parseInt(a.points));
        List<Map<String, Object>> userdata = new ArrayList<>();
        for (int i = 0; i < ranked.size(); i++) {
            User user = ranked.get(i);
            Map<String, Object> entry = new LinkedHashMap<>();
            entry.put("id", user.id);
            entry.put("points", user.points);
            entry.put("username", user.username);
            // Equal points share a rank: the rank is one more than the number of users ahead.
            boolean tie = i > 0 && ranked.get(i - 1).points.equals(user.points);
            entry.put("rank", tie ? userdata.get(i - 1).get("rank") : i + 1);
            userdata.add(entry);
        }
        return reply("1", "", "userdata", userdata);
    }
}
