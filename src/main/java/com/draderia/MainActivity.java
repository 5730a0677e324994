/*
 * Logs a user into a remote service and checks the account's campaign list for a free-card
 * redemption code. The login is a browser sign-in secured with PKCE, followed by polling for a
 * device token. The token, refresh token and expiry are kept in shared preferences, and authorize
 * reuses a stored token while it still checks out. The request helpers share fixed headers,
 * timeouts and the serverUrl host rewrite. claimCampaign sorts campaigns into claimable, already
 * claimed, ineligible or unavailable. Because addLog, reportError and the code display post their
 * UI work through mainHandler, background threads can call them, and the lifecycle methods start
 * the worker and schedule the periodic refresh.
 */
package com.draderia;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ActivityAction;
import unnamed.BaseActivity;
import unnamed.ClaimResult;
import unnamed.CodeResultAction;
import unnamed.CompositionStrategies;
import unnamed.ContentLambda;
import unnamed.ContentView;
import unnamed.LogEntry;
import unnamed.LogEntryAction;
import unnamed.PeriodicAction;
import unnamed.ScreenContent;
import unnamed.TextAction;
import unnamed.UiState;

public class MainActivity extends BaseActivity {
    /**
     * Bound to the main looper; code on worker threads reaches the UI only by posting runnables
     * here.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public UiState viewState;
    public final ArrayList logEntries = new ArrayList();
    public SharedPreferences prefs;
    /**
     * Posted 30 s after each resume and removed on pause, so it only runs while the activity is in
     * the foreground.
     */
    public final PeriodicAction refreshTask = new PeriodicAction(3, this);
    /**
     * Volatile so a change made on one thread is seen by the others; startWorker reads it before
     * starting a thread.
     */
    public volatile boolean workerRunning;
    public boolean stopRequested;
    public boolean resumedFlag;
    public String lastCode = "";
    public String lastExpiry = "";
    /**
     * Incremented once per addLog call, before the entry is built.
     */
    public int logCount;

    /**
     * Starts a worker thread only while workerRunning is false, and sets the flag first. Because
     * onCreate and every onResume call this, resuming does not start another thread as long as the
     * flag stays set.
     */
    public final void startWorker() {
        if (!this.workerRunning) {
            this.workerRunning = true;
            new Thread(new ActivityAction(this, 0)).start();
        }
    }

    /**
     * Reads a flag leniently: a missing or JSON-null key gives the fallback; numbers compare their
     * int part with zero, so 2.7 becomes 2 (true) and 0.5 becomes 0 (false); strings accept
     * true/false in any case or 1/0 after trimming, so " FALSE " is false and "yes" gives the
     * fallback.
     */
    public static boolean optFlag(JSONObject object, String key, boolean fallback) {
        if (!object.has(key) || object.isNull(key)) {
            return fallback;
        }
        Object value = object.opt(key);
        if (value instanceof Boolean) {
            return ((Boolean) value).booleanValue();
        }
        if (value instanceof Number) {
            return ((Number) value).intValue() != 0;
        }
        if (!(value instanceof String)) {
            return fallback;
        }
        String trimmed = ((String) value).trim();
        if ("true".equalsIgnoreCase(trimmed) || "1".equals(trimmed)) {
            return true;
        }
        if (!"false".equalsIgnoreCase(trimmed) && !"0".equals(trimmed)) {
            return fallback;
        }
        return false;
    }

    /**
     * Falls back to the exception's simple class name, so a log line never shows a null message.
     */
    public static String errorMessage(Exception exception) {
        return exception.getMessage() == null ? exception.getClass().getSimpleName() : exception.getMessage();
    }

    // 授权获取 Token
    public final String authorize() throws UnsupportedEncodingException, InterruptedException, NoSuchAlgorithmException, JSONException {
        // A stored token is reused only if it is non-empty and the current time is more than one
        // hour (3600000 ms) before the saved expiry; a missing expiry reads as 0, so the token
        // then never qualifies.
        String savedToken = this.prefs.getString("token", "");
        if (savedToken.length() > 0 && System.currentTimeMillis() < this.prefs.getLong("expires", 0L) - 3600000) {
            try {
                // The token is tested with an authorized GET; a non-200 status or any exception
                // falls through to a fresh sign-in.
                HttpURLConnection check = openConnection("https://openapi.qoder.com.cn/sash/api/v1/me/campaigns", "GET", savedToken);
                int checkCode = check.getResponseCode();
                // The body is read only to drain the response; its content is ignored.
                readResponseBody(check);
                if (checkCode == 200) {
                    addLog("SUCCESS", "AUTH_REUSED", "已检测到有效授权，跳过重复登录");
                    return savedToken;
                }
            } catch (Exception ignored) {
            }
        }
        // PKCE verifier and its S256 challenge
        byte[] randomBytes = new byte[32];
        // 32 random bytes encode to a 43-character base64url verifier with no padding or line
        // breaks.
        new SecureRandom().nextBytes(randomBytes);
        String verifier = Base64.encodeToString(randomBytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The challenge is the base64url SHA-256 digest of the verifier's UTF-8 bytes (32 bytes,
        // also 43 characters). The poll below sends the verifier this challenge came from.
        String challenge = Base64.encodeToString(MessageDigest.getInstance("SHA-256").digest(verifier.getBytes(StandardCharsets.UTF_8)), Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
        // The same nonce goes into both the sign-in callback and the poll address, which ties the
        // browser session to this poll.
        String nonce = UUID.randomUUID().toString();
        // The whole callback address, query included, is URL-encoded into one parameter;
        // machine_id is a fresh random UUID on every sign-in.
        String signInUrl = "https://qoder.cn/users/sign-in?biz_variant=qoder&oauth_callback=" + URLEncoder.encode("https://qoder.cn/device/selectAccounts?challenge=" + challenge + "&challenge_method=S256&nonce=" + nonce + "&machine_id=" + UUID.randomUUID() + "&client_id=YOUR_CLIENT_ID", "UTF-8");
        addLog("INFO", "AUTH_PAGE_OPENED", "已打开官方授权页面，请完成登录和验证");
        // The sign-in address also goes through serverUrl, so the host override applies to the
        // browser page too.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(serverUrl(signInUrl))));
        addLog("INFO", "AUTH_POLLING", "正在等待授权完成，完成后会自动返回软件");
        String pollUrl = "https://openapi.qoder.com.cn/api/v1/deviceToken/poll?nonce=" + nonce + "&verifier=" + verifier + "&challenge_method=S256";
        // Polling stops after 300000 ms, which is five minutes.
        long deadline = System.currentTimeMillis() + 300000;
        int attempt = 0;
        // Poll for the device token for up to five minutes; 404 means not yet authorized
        while (!this.stopRequested && System.currentTimeMillis() < deadline) {
            attempt++;
            try {
                HttpURLConnection connection = openConnection(pollUrl, "GET", null);
                int responseCode = connection.getResponseCode();
                // On a 200 response with a token, the token, refresh token and expiry are saved.
                // expires_in is added to the current time as milliseconds; when it is missing,
                // 2591999999 ms, just under 30 days, is used.
                if (responseCode == 200) {
                    JSONObject body = new JSONObject(readResponseBody(connection));
                    String token = body.optString("token");
                    // A 200 response without a token does not end the loop; it is logged and
                    // retried after 1.5 s.
                    if (token.length() > 0) {
                        this.prefs.edit().putString("token", token).putString("refresh", body.optString("refresh_token")).putLong("expires", System.currentTimeMillis() + body.optLong("expires_in", 2591999999L)).apply();
                        return token;
                    }
                } else if (responseCode != 404) {
                    // Any status other than 200 or 404 leaves the method with this exception,
                    // because the catch below takes only IOException.
                    throw new IllegalStateException("授权服务 HTTP " + responseCode);
                }
                addLog("INFO", "AUTH_POLLING", "等待授权完成，第 " + attempt + " 次检查");
                // A 404 waits 1 s before the next check; a 200 response with no token waits 1.5 s.
                Thread.sleep(responseCode == 404 ? 1000L : 1500L);
            } catch (IOException ignored) {
                addLog("WARN", "NETWORK_RETRYING", "网络波动，正在重试");
                Thread.sleep(2000L);
            }
        }
        // Null means the five minutes ran out or stopRequested was set before any token arrived.
        return null;
    }

    // The system property qoder.server, when set, replaces the scheme and host of every address
    public static String serverUrl(String url) {
        String server = System.getProperty("qoder.server");
        return server == null ? url : url.replaceFirst("^https?://[^/]+", server);
    }

    /**
     * Every request gets a 15 s connect timeout, a 30 s read timeout and the same Accept,
     * User-Agent and client headers. Authorization is added only for a non-null token, so the
     * device-token poll is sent without one.
     */
    public static HttpURLConnection openConnection(String url, String method, String token) throws IOException {
        HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(serverUrl(url)).openConnection();
        httpURLConnection.setRequestMethod(method);
        httpURLConnection.setConnectTimeout(15000);
        httpURLConnection.setReadTimeout(30000);
        httpURLConnection.setRequestProperty("Accept", "application/json");
        httpURLConnection.setRequestProperty("User-Agent", "Qoder");
        httpURLConnection.setRequestProperty("Cosy-ClientType", "10");
        httpURLConnection.setRequestProperty("Cosy-Version", "0.4.3");
        if (token != null) {
            httpURLConnection.setRequestProperty("Authorization", "Bearer " + token);
        }
        return httpURLConnection;
    }

    /**
     * The payload is written as UTF-8. The body is read before the status check so that error
     * responses are drained too. Any status of 400 or more becomes an IOException that carries the
     * code. An empty success body yields an empty object, so callers can use opt methods without a
     * null check.
     */
    public static JSONObject postJson(String url, JSONObject payload, String token) throws IOException, JSONException {
        HttpURLConnection connection = openConnection(url, "POST", token);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        try (OutputStream outputStream = connection.getOutputStream()) {
            outputStream.write(payload.toString().getBytes(StandardCharsets.UTF_8));
        }
        int responseCode = connection.getResponseCode();
        String responseBody = readResponseBody(connection);
        if (responseCode >= 400) {
            throw new IOException("HTTP " + responseCode);
        }
        return responseBody.isEmpty() ? new JSONObject() : new JSONObject(responseBody);
    }

    /**
     * Same status handling as postJson, but an empty success body is not special-cased and ends in
     * a JSONException from the parser.
     */
    public static JSONObject fetchJson(String url, String token) throws IOException, JSONException {
        HttpURLConnection connection = openConnection(url, "GET", token);
        int responseCode = connection.getResponseCode();
        String responseBody = readResponseBody(connection);
        if (responseCode >= 400) {
            throw new IOException("HTTP " + responseCode);
        }
        return new JSONObject(responseBody);
    }

    /**
     * The error stream is used for statuses of 400 and above, because getInputStream throws for
     * them. That stream may be null, which gives "". Data is gathered in 8 KB chunks and decoded
     * once at the end, so a UTF-8 character split across two chunks still decodes correctly.
     */
    public static String readResponseBody(HttpURLConnection httpURLConnection) throws IOException {
        InputStream inputStream;
        if (httpURLConnection.getResponseCode() < 400) {
            inputStream = httpURLConnection.getInputStream();
        } else {
            inputStream = httpURLConnection.getErrorStream();
        }
        if (inputStream == null) {
            return "";
        }
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        try {
            while (true) {
                int read = inputStream.read(buffer);
                if (read == -1) {
                    return byteArrayOutputStream.toString("UTF-8");
                }
                byteArrayOutputStream.write(buffer, 0, read);
            }
        } finally {
            inputStream.close();
        }
    }

    /**
     * Sends the release request without a bearer token, on a best-effort basis; every failure is
     * swallowed, so the caller carries on either way.
     */
    public static void releaseReservation(String reservationToken) {
        try {
            postJson("https://licensing.example/api/license.php", new JSONObject().put("action", "release").put("reservationToken", reservationToken), null);
        } catch (Exception ignored) {
        }
    }

    // Searches nested objects and arrays, at most five levels deep, for the first non-empty value under one of the keys
    public static String findCodeRecursive(Object node, String[] keys, int depth) {
        String found;
        // findRedemptionCode starts at depth 0, and any node at depth 6 or more returns empty.
        if (node == null || depth > 5) {
            return "";
        }
        int index = 0;
        if (node instanceof JSONObject) {
            JSONObject object = (JSONObject) node;
            int length = keys.length;
            // The keys are tried in array order on this object before any child is searched.
            // optString turns numbers into text, so a code of 12345 yields "12345". A value that
            // is only whitespace counts as empty.
            while (true) {
                if (index >= length) {
                    found = "";
                    break;
                }
                found = object.optString(keys[index], "").trim();
                if (!found.isEmpty()) {
                    break;
                }
                index++;
            }
            if (!found.isEmpty()) {
                return found;
            }
            // Children are searched depth-first in the object's key order, and the first hit wins.
            // A deep match under an earlier key therefore beats a shallow match under a later one.
            Iterator<String> iterator = object.keys();
            while (iterator.hasNext()) {
                String childResult = findCodeRecursive(object.opt(iterator.next()), keys, depth + 1);
                if (!childResult.isEmpty()) {
                    return childResult;
                }
            }
            return "";
        }
        // Strings, numbers and other scalars hold no keys, so they give "".
        if (!(node instanceof JSONArray)) {
            return "";
        }
        JSONArray array = (JSONArray) node;
        while (index < array.length()) {
            String childResult = findCodeRecursive(array.opt(index), keys, depth + 1);
            if (!childResult.isEmpty()) {
                return childResult;
            }
            index++;
        }
        return "";
    }

    public final ClaimResult claimCampaign(JSONObject response, String token) {
        // A missing or empty campaigns array fails at once, before any entry is examined.
        JSONArray campaigns = response.optJSONArray("campaigns");
        if (campaigns == null || campaigns.length() == 0) {
            return ClaimResult.failure("CAMPAIGN_EMPTY", "该账号无法领取：当前没有活动数据", true);
        }
        JSONObject claimedCampaign = null;
        boolean ineligible = false;
        boolean unavailable = false;
        boolean hasCampaign = false;
        for (int i = 0; i < campaigns.length(); i++) {
            JSONObject campaign = campaigns.optJSONObject(i);
            // Entries that are not objects or have a blank campaignId are skipped and do not set
            // hasCampaign.
            if (campaign == null || campaign.optString("campaignId", "").trim().isEmpty()) {
                continue;
            }
            JSONObject benefit = campaign.optJSONObject("benefit");
            String text;
            // A campaign qualifies only if actionType is CLAIM_BENEFIT and either its benefit kind
            // is REDEMPTION_CODE or its lowercased JSON text names a free card. For example, "Free
            // Card" matches because \s* allows any amount of whitespace.
            if (!((benefit != null && "REDEMPTION_CODE".equals(benefit.optString("kind"))
                    || (text = campaign.toString().toLowerCase(Locale.US)).contains("免单卡")
                    || text.contains("免费卡") || text.matches(".*free\\s*card.*"))
                    && "CLAIM_BENEFIT".equals(campaign.optString("actionType")))) {
                continue;
            }
            campaign.optJSONObject("benefit");
            String claimStatus = campaign.optString("claimStatus", "").trim().toUpperCase(Locale.US);
            // eligible and can_claim count as true when they are absent.
            boolean eligible = optFlag(campaign, "eligible", true);
            boolean canClaim = optFlag(campaign, "can_claim", true);
            // The achievement check comes first: a campaign whose required achievement is not
            // marked completed is counted as ineligible, even if its claimStatus says CLAIMED.
            if (!campaign.optString("requiredAchievementKey", "").isEmpty() && !optFlag(campaign, "achievementCompleted", false)) {
                ineligible = true;
            } else if ("CLAIMED".equals(claimStatus) || "COMPLETED".equals(claimStatus) || "REDEEMED".equals(claimStatus) || "FULFILLED".equals(claimStatus)) {
                claimedCampaign = campaign;
            } else {
                String status = campaign.optString("status", "").trim().toLowerCase(Locale.US);
                if ("claimed".equals(status) || "success".equals(status) || optFlag(campaign, "claimed", false) || optFlag(campaign, "is_claimed", false) || optFlag(campaign, "already_claimed", false) || optFlag(campaign, "isClaimed", false) || !campaign.optString("claimedAt", "").isEmpty()) {
                    claimedCampaign = campaign;
                } else if (!eligible) {
                    ineligible = true;
                } else if ("CLAIMABLE".equals(claimStatus) && canClaim) {
                    // The first campaign that is CLAIMABLE and allowed to be claimed returns at
                    // once, even if earlier entries were claimed or ineligible.
                    return new ClaimResult(campaign, "", "", false);
                } else {
                    unavailable = true;
                }
            }
            // Reached by every qualifying campaign that did not return early.
            hasCampaign = true;
        }
        // The outcomes rank in this order: already claimed, then ineligible, then unavailable,
        // then campaigns seen with none claimable, then no qualifying campaign.
        if (claimedCampaign != null) {
            String codeText = findRedemptionCode(claimedCampaign);
            String rewardCode = "";
            try {
                String campaignId = claimedCampaign.optString("campaignId", "").trim();
                if (!campaignId.isEmpty()) {
                    // rewardCode comes only from the reward response. codeText prefers the
                    // reward's code plus expiry and keeps the code found in the campaign
                    // otherwise. If the request fails, the campaign's code stays and rewardCode
                    // stays empty.
                    JSONObject reward = fetchJson("https://openapi.qoder.com.cn/sash/api/v1/me/campaigns/" + campaignId + "/reward", token);
                    rewardCode = findRedemptionCode(reward);
                    codeText = buildCodeText(reward, codeText);
                }
            } catch (Exception ignored) {
            }
            // The result is shown on the main thread. With no code found, the message names the
            // campaign ID instead. The method still returns an ALREADY_CLAIMED failure afterwards.
            this.mainHandler.post(new CodeResultAction(this, codeText.isEmpty() ? "已领取成功，接口未返回卡密内容\n活动 ID: " + claimedCampaign.optString("campaignId") : codeText, rewardCode, 2));
            return ClaimResult.failure("ALREADY_CLAIMED", "该账号已领取过免单卡，不能重复领取", false);
        }
        if (ineligible) {
            return ClaimResult.failure("CAMPAIGN_INELIGIBLE", "该账号暂不满足活动资格条件", false);
        }
        if (unavailable) {
            return ClaimResult.failure("CAMPAIGN_UNAVAILABLE", "该账号有活动记录，但当前不可领取", true);
        }
        if (hasCampaign) {
            return ClaimResult.failure("CAMPAIGN_EMPTY", "该账号暂无可领取活动", true);
        }
        return ClaimResult.failure("CAMPAIGN_EMPTY", "该账号暂无免单卡活动", true);
    }

    /**
     * A code found in the object overrides the passed one; if both are empty the result is "".
     * expiresAt takes precedence over benefit.validity.fixedEnd. For example, code "AB12" with no
     * expiry gives the label followed by AB12 on one line.
     */
    public static String buildCodeText(JSONObject object, String code) {
        String foundCode = findRedemptionCode(object);
        if (!foundCode.isEmpty()) {
            code = foundCode;
        }
        if (code.isEmpty()) {
            return "";
        }
        String expiry = object.optString("expiresAt", "").trim();
        if (expiry.isEmpty()) {
            JSONObject validity = object.optJSONObject("benefit") == null ? null : object.optJSONObject("benefit").optJSONObject("validity");
            if (validity != null) {
                expiry = validity.optString("fixedEnd", "").trim();
            }
        }
        return !expiry.isEmpty() ? "卡密：" + code + "\n有效期：" + expiry : "卡密：" + code;
    }

    public static String findRedemptionCode(JSONObject object) {
        // The key order sets the preference, with the specific redemption names ahead of generic
        // ones. Because generic names such as code and password are included, the first such field
        // found in depth-first order is returned, whatever it holds.
        return findCodeRecursive(object, new String[]{"redemptionCode", "redemption_code", "cardNo", "card_no", "password", "code", "card", "cardCode", "card_code"}, 0);
    }

    public final void showClaimedCode(String code) {
        // A null or empty code is reported as an error instead of being shown.
        if (TextUtils.isEmpty(code)) {
            reportError("RESULT_EMPTY", "接口成功但没有返回兑换码");
            return;
        }
        this.mainHandler.post(new TextAction(this, code, 3));
        addLog("SUCCESS", "CLAIM_SUCCESS", "领取成功，兑换码已生成: " + code);
    }

    /**
     * May be called from any thread: the entry is stored and counted here, and only the UI update
     * is posted to the main thread.
     */
    public final void addLog(String level, String code, String message) {
        this.logCount++;
        LogEntry entry = new LogEntry(level, code, message, System.currentTimeMillis());
        this.logEntries.add(entry);
        this.mainHandler.post(new LogEntryAction(this, 1, entry));
    }

    /**
     * Every call logs at ERROR level. Only the four campaign outcome codes are also shown through
     * the posted text action, so errors such as RESULT_EMPTY appear only in the log.
     */
    public final void reportError(String code, String message) {
        addLog("ERROR", code, message);
        if ("ALREADY_CLAIMED".equals(code) || "CAMPAIGN_INELIGIBLE".equals(code) || "CAMPAIGN_UNAVAILABLE".equals(code) || "CAMPAIGN_EMPTY".equals(code)) {
            this.mainHandler.post(new TextAction(this, message, 4));
        }
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        getWindow().setStatusBarColor(Color.WHITE);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // The same private preferences file that authorize reads and writes for the token and its
        // expiry.
        this.prefs = getSharedPreferences("qoder", MODE_PRIVATE);
        this.viewState = new UiState();
        ScreenContent screenContent = new ScreenContent(this.viewState, new ActivityAction(this, 5), new ActivityAction(this, 7), new ActivityAction(this, 8), new ActivityAction(this, 9), new ActivityAction(this, 10), new ActivityAction(this, 11), new ActivityAction(this, 12));
        ContentView contentView = new ContentView(this);
        contentView.setViewCompositionStrategy(CompositionStrategies.DEFAULT);
        contentView.setContent(new ContentLambda(-343894251, true, screenContent));
        setContentView(contentView);
        // A saved token is handed to a new thread for checking, and the status reads as verifying
        // in the meantime. Without a token, the status asks the user to start the claim and sign
        // in.
        String token = this.prefs.getString("token", "");
        if (token.isEmpty()) {
            this.viewState.setAuthStatus("未授权", "点击开始领取后完成官方授权");
            this.viewState.setClaimState(false, "授权后正在检查活动资格");
        } else {
            this.viewState.setAuthStatus("正在验证授权", "正在检查本地授权是否仍有效");
            new Thread(new TextAction(this, token, 0)).start();
        }
        // Called in both branches, so the worker starts whether or not a token was saved.
        startWorker();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Any pending refresh is removed before a new one is posted, so at most one is queued; the
        // first refresh runs 30 s after resuming.
        if (this.viewState != null) {
            startWorker();
            this.mainHandler.removeCallbacks(this.refreshTask);
            this.mainHandler.postDelayed(this.refreshTask, 30000L);
        }
    }

    @Override
    public final void onPause() {
        // Removing the pending refresh keeps it from running while the activity is paused.
        this.mainHandler.removeCallbacks(this.refreshTask);
        super.onPause();
    }

    public final void handleNoticeAction(int button) {
        // Button 1 uses the primary action and content, and any other value uses the secondary.
        // The action is trimmed and uppercased, so " copy " matches COPY.
        String action = (button == 1 ? this.viewState.primaryAction.getValue() : this.viewState.secondaryAction.getValue()).trim().toUpperCase(Locale.US);
        String content = button == 1 ? this.viewState.primaryContent.getValue() : this.viewState.secondaryContent.getValue();
        if ("COPY".equals(action)) {
            ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("公告内容", content));
            Toast.makeText(this, "已复制", Toast.LENGTH_SHORT).show();
            this.viewState.setNoticeVisible(false);
            return;
        }
        if ("OPEN_URL".equals(action)) {
            // Only http and https links are opened, and the notice closes after opening. Any other
            // scheme, or no scheme, shows a toast and leaves the notice visible.
            Uri uri = Uri.parse(content);
            String scheme = uri.getScheme();
            if ("https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme)) {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
                this.viewState.setNoticeVisible(false);
                return;
            } else {
                Toast.makeText(this, "公告链接无效", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // An empty action closes the notice like the named close actions. An unknown action only
        // shows a toast and leaves the notice open.
        if ("DISMISS".equals(action) || "CLOSE_MODAL".equals(action) || "CLOSE".equals(action) || "CLOSE_DIALOG".equals(action) || action.isEmpty()) {
            this.viewState.setNoticeVisible(false);
        } else {
            Toast.makeText(this, "暂不支持该公告操作", Toast.LENGTH_SHORT).show();
        }
    }

    // Theme colours; the computed values are not kept
    static {
        Color.rgb(250, 248, 255);
        Color.rgb(19, 27, 46);
        Color.rgb(100, 116, 139);
        Color.rgb(37, 99, 235);
        Color.rgb(16, 185, 129);
        Color.rgb(245, 158, 11);
        Color.rgb(239, 68, 68);
    }
}
