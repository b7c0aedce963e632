/*
 * Builds and sends one HTTP exchange with the shop server and turns the reply into a
 * ServiceResult. A subclass fixes the method, path, body and result type in its constructor. run
 * calls send, which resolves the URL, sets headers from preferences, stored credentials and the
 * session, writes the body and reads the reply text. run then parses that text with Gson into the
 * result type. Subclasses may override getUrl, getBody or contentType to send elsewhere or in
 * another encoding.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import de.rendavia.mticket.backend.BackendHelper;
import de.rendavia.mticket.common.JsonUtil;
import de.rendavia.mticket.common.LogCat;
import de.rendavia.mticket.database.DatabaseProvider;
import de.rendavia.mticket.model.auth.HttpAuthCredential;
import de.rendavia.mticket.repository.auth.HttpAuthRepository;
import de.rendavia.mticket.session.SessionManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.PreferenceStore;
import de.rendavia.ticketkauf.service.ServiceResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;

/**
 * A request to the shop server: JSON in and out, the customer's credentials as HTTP basic auth.
 * The path is resolved against the active backend's server URL.
 */
public abstract class BaseRequest<T> {
    protected final Context context;
    private final String method;
    private final String path;
    /**
     * A String is sent as it is, any other object as its Gson JSON; null means no body is written.
     */
    private final Object body;
    /**
     * Gson target type for the reply; null turns off parsing in run.
     */
    private final Type resultType;
    /**
     * Sent as Content-Type only when there is a body; a subclass may replace it in its
     * constructor.
     */
    protected String contentType = "application/json; charset=UTF-8";

    protected BaseRequest(Context context, String method, String path, Object body, Type resultType) {
        // Kept as the application context, so a request running in the background holds no
        // activity.
        this.context = context.getApplicationContext();
        this.method = method;
        this.path = path;
        this.body = body;
        this.resultType = resultType;
    }

    public URL getUrl() throws IOException {
        // Resolves path by the rules of java.net.URL. With a base ending in /shop/ the path
        // "purchase" gives /shop/purchase, while with a base ending in /shop it gives /purchase. A
        // path that is itself an absolute URL replaces the base entirely.
        return new URL(new URL(BackendHelper.getActiveBackend().getServerUrl()), path);
    }

    protected byte[] getBody() {
        if (body == null) {
            return null;
        }
        String text = body instanceof String ? (String) body : JsonUtil.getGson().toJson(body);
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Sends the request and reads the reply; blocks, so it runs off the UI thread.
     */
    public HttpResponse send() throws IOException {
        URL url = getUrl();
        HttpURLConnection c = (HttpURLConnection) url.openConnection();
        // Redirects are not followed, so a 3xx reply reaches the caller with its Location header.
        c.setInstanceFollowRedirects(false);
        // Ten seconds to connect and thirty per read; a timeout surfaces as an IOException from
        // send.
        c.setConnectTimeout(10000);
        c.setReadTimeout(30000);
        c.setRequestMethod(method);
        c.setRequestProperty("Accept", "application/json");
        // Uses the customer's chosen language, falling back to the device language.
        c.setRequestProperty("Accept-Language", PreferenceStore.getString(context,
                MobileShopPrefKey.CUSTOMER_LANGUAGE, Locale.getDefault().getLanguage()));
        c.setRequestProperty("X-Backend", BackendHelper.getActiveBackend().getKey());
        // Credentials are looked up by the final URL, and only the first match is sent.
        List<HttpAuthCredential> credentials = new HttpAuthRepository(context,
                DatabaseProvider.getInstance(context)).findByUrl(url);
        if (!credentials.isEmpty()) {
            c.setRequestProperty("Authorization", credentials.get(0).toBasicAuth());
        }
        String session = SessionManager.getInstance().getSessionId();
        if (session != null) {
            c.setRequestProperty("X-Session", session);
        }
        // All headers must be set before the body is written or the response code is read, since
        // either one opens the connection.
        byte[] data = getBody();
        if (data != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = c.getOutputStream()) {
                out.write(data);
            }
        }
        int code = c.getResponseCode();
        // Error replies are read from the error stream, which may be null; the body then stays the
        // empty string.
        InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
        String text = "";
        if (in != null) {
            try (InputStream i = in) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = i.read(chunk)) > 0; ) {
                    buffer.write(chunk, 0, n);
                }
                text = buffer.toString("UTF-8");
            }
        }
        // The status message is taken from a JSON "message" field of the body, if there is one.
        return new HttpResponse(new HttpResponseStatus(code, messageOf(text)), c.getHeaderFields(), text);
    }

    /**
     * Sends the request and parses the reply's JSON, whatever its status (error replies carry
     * field errors too). Blocks; never throws: without a connection the response is null.
     */
    public ServiceResult<T> run() {
        HttpResponse response;
        try {
            response = send();
        } catch (IOException e) {
            LogCat.w("BaseRequest", method + " " + path + ": " + e);
            // A null response marks that the server was not reached; callers test for it before
            // reading the status.
            return new ServiceResult<>(null, null);
        }
        T data = null;
        // The body is never null here, since send starts it as an empty string.
        String text = response.getBody().trim();
        // Only a body that looks like a JSON object or array is parsed, so empty bodies and HTML
        // pages leave data null without a logged parse error.
        if (resultType != null && (text.startsWith("{") || text.startsWith("["))) {
            try {
                data = JsonUtil.getGson().fromJson(text, resultType);
            } catch (JsonParseException e) {
                // A malformed body only loses the data; the response with its status still reaches
                // the caller.
                LogCat.w("BaseRequest", path + ": " + e);
            }
        }
        return new ServiceResult<>(response, data);
    }

    /**
     * For {"message":"Sold out"} this returns Sold out. Plain text, a non-object, or a message
     * that is not a primitive fails the check or lands in the catch, and gives null.
     */
    private static String messageOf(String text) {
        try {
            JsonElement json = JsonParser.parseString(text);
            if (json.isJsonObject() && json.getAsJsonObject().has("message")) {
                return json.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException ignored) {
        }
        return null;
    }
}
