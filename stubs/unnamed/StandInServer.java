package unnamed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.Instant;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the servers the app calls, on 127.0.0.1: the sign-in service (a plain page that
 * signs a new account in), the device-token poll, the campaigns API, and the app maker's licence
 * server, which always refuses. Each new account starts from the campaigns JSON it was given.
 */
public final class StandInServer {
    private final HttpServer server;
    private final String campaigns;
    private final Map<String, String[]> signedIn = new HashMap<>();
    private final Map<String, JSONArray> accounts = new HashMap<>();
    private final Map<String, JSONObject> rewards = new HashMap<>();
    public volatile int licenceRequests;

    public StandInServer(String campaigns) throws IOException {
        this.campaigns = campaigns;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        this.server.createContext("/", this::handle);
        this.server.start();
    }

    public StandInServer() throws IOException {
        this(Files.readString(Paths.get("stubs/campaigns.json")));
    }

    public String url() {
        return "http://127.0.0.1:" + this.server.getAddress().getPort();
    }

    public void stop() {
        this.server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        String token = String.valueOf(exchange.getRequestHeaders().getFirst("Authorization")).replace("Bearer ", "");
        String[] parts = path.split("/");
        Object answer = "{}";
        int status = 200;
        try {
            if (path.equals("/users/sign-in")) {
                Map<String, String> callback = query(new URI(query.get("oauth_callback")).getRawQuery());
                String newToken = UUID.randomUUID().toString();
                this.accounts.put(newToken, new JSONArray(this.campaigns));
                this.signedIn.put(callback.get("nonce"), new String[]{callback.get("challenge"), newToken});
                answer = "已登录，请返回应用";
            } else if (path.equals("/api/v1/deviceToken/poll")) {
                String[] entry = this.signedIn.remove(query.get("nonce"));
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(String.valueOf(query.get("verifier")).getBytes(StandardCharsets.UTF_8));
                if (entry == null || !entry[0].equals(Base64.getUrlEncoder().withoutPadding().encodeToString(digest))) {
                    status = 404;
                } else {
                    answer = new JSONObject().put("token", entry[1]).put("refresh_token", UUID.randomUUID()).put("expires_in", 2592000000L);
                }
            } else if (path.equals("/api/license.php")) {
                this.licenceRequests++;
                status = 403;
            } else if (!path.startsWith("/sash/api/v1/me/campaigns")) {
                status = 404;
            } else if (!this.accounts.containsKey(token)) {
                status = 401;
            } else if (parts.length == 6) {
                answer = new JSONObject().put("campaigns", this.accounts.get(token));
            } else {
                answer = campaign(token, parts[6], parts[parts.length - 1]);
                status = answer == null ? 404 : answer instanceof Integer ? (Integer) answer : 200;
            }
        } catch (Exception e) {
            status = 500;
        }
        byte[] bytes = String.valueOf(status == 200 ? answer : "{}").getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private Object campaign(String token, String id, String action) throws Exception {
        JSONArray account = this.accounts.get(token);
        JSONObject campaign = null;
        for (int i = 0; i < account.length(); i++) {
            if (id.equals(account.getJSONObject(i).optString("campaignId"))) {
                campaign = account.getJSONObject(i);
            }
        }
        JSONObject benefit = this.rewards.get(token + "/" + id);
        if (campaign == null || action.equals("reward") && benefit == null) {
            return null;
        } else if (action.equals("reward")) {
            return new JSONObject().put("campaignId", id).put("redemptionCode", benefit.get("redemptionCode")).put("expiresAt", benefit.getJSONObject("validity").get("fixedEnd"));
        } else if (benefit == null && !("CLAIMABLE".equals(campaign.optString("claimStatus")) && campaign.optBoolean("eligible", true))) {
            return 409;
        }
        JSONObject answer = new JSONObject().put("replayed", benefit != null).put("campaignId", id).put("claimStatus", "CLAIMED");
        if (benefit == null) {
            benefit = new JSONObject().put("kind", "REDEMPTION_CODE").put("redemptionCode", UUID.randomUUID().toString().substring(0, 13).toUpperCase())
                    .put("validity", new JSONObject().put("fixedEnd", Instant.now().plusSeconds(30L * 86400).toString()));
            this.rewards.put(token + "/" + id, benefit);
            campaign.put("claimStatus", "CLAIMED").put("claimedAt", Instant.now().toString());
        }
        return answer.put("benefit", benefit);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> values = new HashMap<>();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] nameValue = pair.split("=", 2);
            values.put(nameValue[0], URLDecoder.decode(nameValue[nameValue.length - 1], StandardCharsets.UTF_8));
        }
        return values;
    }
}
