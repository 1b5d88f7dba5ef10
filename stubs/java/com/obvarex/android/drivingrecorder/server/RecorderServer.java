// Stand-in for the app's own upload server (the maker's server cannot be had here): a small HTTPS
// server on the JDK's com.sun.net.httpserver with the endpoints the app posts to under /z3/jsp2/.
// It keeps what it receives in memory, prints each request as it arrives, and answers in the form
// the app reads. Point the app at it with the "ServerName" preference (e.g. 127.0.0.1:8080). Its
// key comes from the PKCS12 file named by the standard javax.net.ssl.keyStore and
// javax.net.ssl.keyStorePassword properties; the client must trust its certificate.
// Start: java -Djavax.net.ssl.keyStore=KEY.p12 -Djavax.net.ssl.keyStorePassword=PASSWORD
//            -cp target/classes com.obvarex.android.drivingrecorder.server.RecorderServer 8080
package com.obvarex.android.drivingrecorder.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLContext;

/**
 * Serves every request under PATH through handle, which merges the query and form fields into one
 * map, lets answer store or update records for the endpoint, then counts the request, keeps its
 * raw body and wakes any awaitReceived caller. The three maps are shared between the server's
 * handler thread and callers of stored, lastBody and awaitReceived, so all access to them happens
 * while holding this object's lock. Records are plain string maps, and several endpoints update
 * earlier records in place rather than appending.
 */
public final class RecorderServer implements HttpHandler {
    /**
     * Also cut off the request path to name the endpoint, so /z3/jsp2/saveCosts.jsp is handled as
     * "saveCosts.jsp".
     */
    private static final String PATH = "/z3/jsp2/";

    private final HttpsServer http;
    // endpoint -> what it stored: feedbacks, device infos, routes, nicknames, costs
    private final Map<String, List<Map<String, String>>> stored = new HashMap<String, List<Map<String, String>>>();
    // endpoint -> requests received
    private final Map<String, Integer> received = new HashMap<String, Integer>();
    // endpoint -> the form body of its last request, as sent
    private final Map<String, String> bodies = new HashMap<String, String>();

    /** Port 0 takes any free port (see getPort). */
    public RecorderServer(String host, int port) throws IOException {
        http = HttpsServer.create(new InetSocketAddress(host, port), 0);
        try {
            // the default context takes its key from the javax.net.ssl.keyStore properties
            http.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        http.createContext(PATH, this);
        // The constructor returns with the server already listening.
        http.start();
    }

    public static void main(String[] args) throws IOException {
        // args[0] is the port and args[1] the optional host; a non-numeric port throws
        // NumberFormatException.
        RecorderServer server = new RecorderServer(args.length > 1 ? args[1] : "0.0.0.0",
                args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        // The bound port is read back, so port 0 prints the port actually chosen.
        System.out.println("RecorderServer: port " + server.getPort() + "; set ServerName to HOST:" + server.getPort());
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Copies of the records an endpoint stored, in arrival order. */
    public synchronized List<Map<String, String>> stored(String endpoint) {
        // Each record is copied because answer keeps changing the stored maps in place with
        // putAll.
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : records(endpoint))
            copy.add(new LinkedHashMap<String, String>(record));
        return copy;
    }

    /** The form body of the last request the endpoint received, as sent. */
    public synchronized String lastBody(String endpoint) {
        // Null until the endpoint has received a request.
        return bodies.get(endpoint);
    }

    /** Waits at most millis until the endpoint has received count requests (answered or not). */
    public synchronized boolean awaitReceived(String endpoint, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        // An endpoint never seen counts as zero received, so a count of 0 or less returns true at
        // once. Every request wakes all waiters whatever its endpoint, so the time left is
        // recomputed on each pass.
        while (received.containsKey(endpoint) ? received.get(endpoint) < count : count > 0) {
            long left = end - System.currentTimeMillis();
            if (left <= 0)
                return false;
            wait(left);
        }
        return true;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // A nested path such as "a/b.jsp" matches no endpoint and gets a 404.
        String endpoint = exchange.getRequestURI().getPath().substring(PATH.length());
        // ISO-8859-1 maps each byte to one char, so the raw form survives for lastBody and
        // URLDecoder can later decode its %XX escapes in the declared charset.
        String body = new String(readAll(exchange.getRequestBody()), "ISO-8859-1");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
        // For "application/x-www-form-urlencoded; charset=GBK" this gives "GBK"; with no charset
        // the form is decoded as UTF-8.
        String charset = at < 0 ? "UTF-8" : type.substring(at + 8).trim();
        System.out.println("RecorderServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                + URLDecoder.decode(body, charset));
        // As a servlet's getParameter: the first value of a repeated field counts.
        Map<String, String> fields = new LinkedHashMap<String, String>();
        // The query is read first, so its value wins over the body's for the same name.
        readForm(exchange.getRequestURI().getRawQuery(), "UTF-8", fields);
        readForm(body, charset, fields);
        String answer;
        // The answer, counter and body change under one lock, and the counter rises even for a 404
        // or a failed cost save.
        synchronized (this) {
            answer = answer(endpoint, fields, exchange.getRequestHeaders().getFirst("Host"));
            received.put(endpoint, received.containsKey(endpoint) ? received.get(endpoint) + 1 : 1);
            bodies.put(endpoint, body);
            notifyAll();
        }
        byte[] bytes = (answer == null ? "Not found" : answer).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/html;charset=UTF-8");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    /**
     * For several endpoints the field map f itself becomes the stored record, so later updates
     * change what was stored.
     */
    private String answer(String endpoint, Map<String, String> f, String host) throws UnsupportedEncodingException {
        if ("androidFeedback.jsp".equals(endpoint)) {
            // These fields arrive encoded twice, once by the app and once by the form, so they are
            // decoded again.
            decode(f, "nm", "p", "fb");
            // A missing or empty feedback stores nothing.
            if (f.get("fb") == null || "".equals(f.get("fb")))
                return "{\"total\":0}";
            records(endpoint).add(f);
            return "{\"total\":1}";
        } else if ("uploadMobileInfo.jsp".equals(endpoint)) {
            records(endpoint).add(f);
            return "1";
        } else if ("saveRoute2Server.jsp".equals(endpoint)) {
            decode(f, "rnm", "mks");
            // A request lacking im or rid matches no stored route, so each such request adds a new
            // one.
            Map<String, String> route = find(endpoint, "im", f.get("im"), "rid", f.get("rid"));
            if (route == null) {
                route = new LinkedHashMap<String, String>();
                // Routes are never removed, so ids run 1, 2, 3 in arrival order.
                route.put("id", String.valueOf(records(endpoint).size() + 1));
                records(endpoint).add(route);
            }
            route.putAll(f);
            return "{\"link\":\"https://" + host + PATH + "route.jsp?id=" + route.get("id") + "\"}";
        } else if ("renameRoute2Server.jsp".equals(endpoint)) {
            decode(f, "rnm");
            // Renames look up the routes stored under saveRoute2Server.jsp; nothing is stored
            // under this endpoint.
            Map<String, String> route = find("saveRoute2Server.jsp", "im", f.get("im"), "rid", f.get("rid"));
            if (route == null)
                return "{\"total\":0}";
            route.put("rnm", f.get("rnm"));
            return "{\"total\":1}";
        } else if ("setMobileNickname.jsp".equals(endpoint)) {
            decode(f, "nk");
            // Nicknames are kept one per im; a later request overwrites the earlier fields.
            Map<String, String> mobile = find(endpoint, "im", f.get("im"));
            if (mobile == null)
                records(endpoint).add(f);
            else
                mobile.putAll(f);
            return "1";
        } else if ("saveCosts.jsp".equals(endpoint)) {
            try {
                // For sp = {'m':'5','c':[{'i':'1','v':'9'}]} this stores or updates the record
                // {m=5, i=1, v=9} and answers "saveSuccess:1".
                Map<?, ?> list = (Map<?, ?>) parse(f.get("sp"), new int[1]);
                String m = String.valueOf(list.get("m"));
                List<?> costs = (List<?>) list.get("c");
                for (Object c : costs) {
                    Map<String, String> cost = new LinkedHashMap<String, String>();
                    cost.put("m", m);
                    for (Map.Entry<?, ?> e : ((Map<?, ?>) c).entrySet())
                        cost.put(String.valueOf(e.getKey()), String.valueOf(e.getValue()));
                    Map<String, String> old = find(endpoint, "m", m, "i", cost.get("i"));
                    if (old != null)
                        old.putAll(cost);
                    else
                        records(endpoint).add(cost);
                }
                return "saveSuccess:" + costs.size();
            } catch (RuntimeException e) {
                return "saveFailed: " + e;
            }
        }
        return null;
    }

    private List<Map<String, String>> records(String endpoint) {
        // Lists are made on first use and always called with the lock held.
        if (!stored.containsKey(endpoint))
            stored.put(endpoint, new ArrayList<Map<String, String>>());
        return stored.get(endpoint);
    }

    // The first record holding all these field values (name, value, name, value...).
    private Map<String, String> find(String endpoint, String... pairs) {
        // On the first field that differs, the labelled continue moves to the next record;
        // String.valueOf turns an absent field into "null".
        next: for (Map<String, String> record : records(endpoint)) {
            for (int i = 0; i < pairs.length; i += 2)
                if (!String.valueOf(record.get(pairs[i])).equals(pairs[i + 1]))
                    continue next;
            return record;
        }
        return null;
    }

    // The app URL-encodes these fields itself before posting the form.
    private static void decode(Map<String, String> f, String... names) throws UnsupportedEncodingException {
        for (String name : names)
            if (f.get(name) != null)
                f.put(name, URLDecoder.decode(f.get(name), "UTF-8"));
    }

    private static void readForm(String form, String charset, Map<String, String> fields) throws UnsupportedEncodingException {
        if (form == null || "".equals(form))
            return;
        // A pair without '=' gets an empty value, and a repeated name keeps its first value.
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), charset);
            if (!fields.containsKey(name))
                fields.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), charset));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0;)
            out.write(buffer, 0, n);
        return out.toByteArray();
    }

    // Reads the cost list as DatabaseAdapter.buildCostJson writes it: JSON whose keys and strings
    // are single-quoted, without escapes.
    private static Object parse(String text, int[] at) {
        // The one-element array is a cursor shared by the recursive calls; each call leaves it
        // just past the value it read.
        char c = next(text, at);
        // Objects and arrays share one loop; keys go through parse too, so quoted and bare keys
        // both work.
        if (c == '{' || c == '[') {
            Map<String, Object> object = new LinkedHashMap<String, Object>();
            List<Object> array = new ArrayList<Object>();
            char close = c == '{' ? '}' : ']';
            at[0]++;
            while (next(text, at) != close) {
                if (c == '{') {
                    String key = String.valueOf(parse(text, at));
                    if (next(text, at) != ':')
                        throw new IllegalArgumentException("':' expected at " + at[0]);
                    at[0]++;
                    object.put(key, parse(text, at));
                } else {
                    array.add(parse(text, at));
                }
                // Commas are skipped when present, so a trailing comma is accepted.
                if (next(text, at) == ',')
                    at[0]++;
            }
            at[0]++;
            return c == '{' ? object : array;
        } else if (c == '\'' || c == '"') {
            // A string ends at the next identical quote; with none, indexOf gives -1 and substring
            // throws.
            int end = text.indexOf(c, at[0] + 1);
            String value = text.substring(at[0] + 1, end);
            at[0] = end + 1;
            return value;
        }
        int start = at[0];
        // Bare values such as 12.5 or true are read up to a delimiter and returned as strings.
        while (at[0] < text.length() && ",:}] \t\r\n".indexOf(text.charAt(at[0])) < 0)
            at[0]++;
        if (start == at[0])
            throw new IllegalArgumentException("value expected at " + start);
        return text.substring(start, at[0]);
    }

    private static char next(String text, int[] at) {
        // Running past the end throws StringIndexOutOfBoundsException, so unterminated input fails
        // instead of looping.
        while (Character.isWhitespace(text.charAt(at[0])))
            at[0]++;
        return text.charAt(at[0]);
    }
}
