// Stand-in for the app's web service: the CDServices.asmx methods (form-encoded or JSON POSTs), the
// fileupload.aspx multipart upload, the statement PDFs, the insurance documents and the menu icons.
// A small HTTP server on the JDK's com.sun.net.httpserver, bound to 127.0.0.1, answering from a
// JSON data file that it keeps and changes in memory. Not the real service. It routes by the last
// path segment, so any host and path in front of "/<method>" reaches it.
package stubservice;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each request body is read whole and then routed while holding the instance lock, so no two
 * requests reach Methods, the uploads list or the stored-file map at once. Routing tries the
 * upload, statement, insurance-document and icon paths first, and only then takes the last path
 * segment as a method name. That method's parameters come from the query string, after which a
 * JSON or form body is merged in and overwrites any keys that repeat. The answer has its "blank"
 * fields emptied and is wrapped as {"Response": ...}, and for SaveCAMSFile and SaveSOAKarvy with
 * JSON it is further wrapped as a string under "d". An upload takes the highest REFID plus one,
 * never below 5001, and is stored under InsDoc. A null route gives 404 and any exception gives 500
 * with its text.
 */
public final class StubWebService {
    private final JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private final Methods methods;
    private final HttpServer server;
    private final ExecutorService pool;

    private StubWebService(JSONObject data, int port) throws IOException {
        this.data = data;
        this.methods = new Methods(data, files);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-web-service");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the stand-in on 127.0.0.1 (port 0 = a free port) with the data of dataFile. */
    public static StubWebService start(int port, File dataFile) {
        try {
            return new StubWebService(new JSONObject(Files.readString(dataFile.toPath())), port);
        } catch (Exception e) {
            throw new IllegalStateException("stub web service: " + e, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** The live data: requests that change it (passwords, queries, uploads, crash reports, mails) show here. */
    public JSONObject data() {
        return data;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File file = new File(args.length > 1 ? args[1] : "stubs/webservice/data.json");
        StubWebService s = start(port, file);
        System.out.println("Stub web service on http://127.0.0.1:" + s.port() + " with " + file);
        Thread.currentThread().join();
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try (InputStream in = ex.getRequestBody()) {
            byte[] body = in.readAllBytes();
            String ctype = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object[] r;
            synchronized (this) {
                r = route(path, name, ex.getRequestURI().getRawQuery(), ctype, body);
            }
            if (r == null) {
                status = 404;
                r = new Object[]{"text/plain; charset=utf-8", ("Not found: " + path).getBytes(StandardCharsets.UTF_8)};
            }
            type = (String) r[0];
            out = (byte[]) r[1];
        } catch (Exception e) {
            status = 500;
            type = "text/plain; charset=utf-8";
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    /** {content type, body}, or null for 404. */
    private Object[] route(String path, String name, String query, String ctype, byte[] body) throws Exception {
        if (name.equalsIgnoreCase("fileupload.aspx")) return json(upload(ctype, body));
        if (path.contains("/AccStmt/")) return file("AccStmt/" + name);
        int i = path.indexOf("/insupload/");
        if (i >= 0) return document(path.substring(i + 11), name);
        if (path.contains("/images/menu/")) return icon(name);
        Map<String, String> p = new HashMap<>();
        form(query, p);
        boolean json = ctype.toLowerCase(Locale.US).contains("json");
        String text = new String(body, StandardCharsets.UTF_8);
        if (json && !text.trim().isEmpty()) {
            JSONObject o = new JSONObject(text);
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                p.put(key, String.valueOf(o.get(key)));
            }
        } else {
            form(text, p);
        }
        Object answer = methods.call(name, p);
        if (answer == null) return null;
        blank(answer, data.optJSONArray("blank"));
        JSONObject out = new JSONObject().put("Response", answer);
        if (json && (name.equals("SaveCAMSFile") || name.equals("SaveSOAKarvy"))) out = new JSONObject().put("d", out.toString());
        return json(out);
    }

    /** Empties the fields named in the data's "blank" list (unset: none) in every object of an answer. */
    private static void blank(Object answer, JSONArray keys) throws Exception {
        if (keys == null) return;
        if (answer instanceof JSONArray) for (int i = 0; i < ((JSONArray) answer).length(); i++) blank(((JSONArray) answer).get(i), keys);
        if (!(answer instanceof JSONObject)) return;
        for (int i = 0; i < keys.length(); i++) if (((JSONObject) answer).has(keys.getString(i))) ((JSONObject) answer).put(keys.getString(i), "");
    }

    private static Object[] json(JSONObject o) {
        return new Object[]{"application/json; charset=utf-8", o.toString().getBytes(StandardCharsets.UTF_8)};
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int e = kv.indexOf('=');
            if (kv.isEmpty()) continue;
            p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), StandardCharsets.UTF_8),
                    e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), StandardCharsets.UTF_8));
        }
    }

    // ---- files ----

    private Object[] file(String key) {
        String type = URLConnection.guessContentTypeFromName(key);
        return files.containsKey(key) ? new Object[]{type == null ? "application/octet-stream" : type, files.get(key)} : null;
    }

    /** insupload/Quotation/<f>, insupload/InsDoc/<f> or insupload/<f>: a stored file, else one generated for a record naming it. */
    private Object[] document(String rel, String name) throws Exception {
        for (String f : rel.contains("/") ? new String[]{rel} : new String[]{"InsDoc/" + rel, "Quotation/" + rel}) {
            if (files.containsKey(f)) return file(f);
        }
        for (JSONObject u : Ledger.list(data.getJSONArray("uploads"))) {
            for (String k : new String[]{"INSFILENAME", "QUOTATION1", "QUOTATION2"}) {
                if (name.isEmpty() || !name.equals(u.optString(k))) continue;
                List<String> lines = new ArrayList<>();
                lines.add("Document " + name + " of reference " + u.optString("REFID") + ", client " + u.optString("clientid"));
                lines.add("Renewal date " + u.optString("TRANDATE") + ", uploaded " + u.optString("UPLOAD"));
                return new Object[]{"application/pdf", pdf(lines)};
            }
        }
        return null;
    }

    /** The multipart upload: client id, broker id, file name, renewal date and the file. */
    private JSONObject upload(String ctype, byte[] body) throws Exception {
        Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(ctype);
        if (!m.find()) throw new IllegalArgumentException("not multipart: " + ctype);
        String all = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + m.group(1);
        Map<String, String> f = new HashMap<>();
        byte[] file = null;
        String fileName = "";
        for (String part : all.split(Pattern.quote(sep))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h), content = part.substring(h + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (fn.find()) {
                file = content.getBytes(StandardCharsets.ISO_8859_1);
                fileName = fn.group(1);
            } else if (n.find()) {
                f.put(n.group(1).toLowerCase(Locale.US), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8).trim());
            }
        }
        if (file == null) throw new IllegalArgumentException("no file part");
        JSONArray us = data.getJSONArray("uploads");
        int ref = 5001;
        for (JSONObject u : Ledger.list(us)) ref = Math.max(ref, Integer.parseInt(u.getString("REFID")) + 1);
        String name = f.containsKey("filename") ? f.get("filename") : fileName;
        String stored = ref + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
        files.put("InsDoc/" + stored, file);
        us.put(Methods.o("REFID", String.valueOf(ref), "clientid", String.valueOf(f.get("clientid")),
                "brokerid", String.valueOf(f.get("brokerid")), "TRANDATE", String.valueOf(f.get("renewaldate")),
                "UPLOAD", LocalDate.now().format(Ledger.MDY), "QUOTATION1", "", "QUOTATION2", "",
                "INSFILENAME", stored, "FILENAME", name, "size", file.length));
        return Methods.o("Response", Methods.a(Methods.o("Result", "1", "REFID", String.valueOf(ref), "INSFILENAME", stored)));
    }

    // ---- generated content ----

    /** A one-colour 24x24 PNG for a menu group's REPORTID, or null when no group has that id. */
    private Object[] icon(String name) throws Exception {
        JSONArray menu = data.getJSONArray("menu");
        for (int i = 0; i < menu.length(); i++) {
            JSONArray r = menu.getJSONArray(i);
            if (name.equals(r.getString(0) + ".png") && r.getString(2).equals("0")) {
                return new Object[]{"image/png", Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lE"
                        + "QVR4nGPQqzWiCmIYNWjUoFGDRg0aNWjUoIE3CADog/FQbe6hwgAAAABJRU5ErkJggg==")};
            }
        }
        return null;
    }

    /** A plain PDF of text lines in Courier, 60 lines to an A4 page. */
    static byte[] pdf(List<String> lines) {
        List<String> objs = new ArrayList<>();
        int pages = Math.max(1, (lines.size() + 59) / 60);
        StringBuilder kids = new StringBuilder();
        for (int i = 0; i < pages; i++) kids.append(4 + 2 * i).append(" 0 R ");
        objs.add("<< /Type /Catalog /Pages 2 0 R >>");
        objs.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objs.add("<< /Type /Font /Subtype /Type1 /BaseFont /Courier >>");
        for (int i = 0; i < pages; i++) {
            StringBuilder s = new StringBuilder("BT /F1 9 Tf 11 TL 36 806 Td\n");
            for (String line : lines.subList(i * 60, Math.min(lines.size(), i * 60 + 60))) {
                s.append('(').append(line.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(")
                        .replace(")", "\\)")).append(") Tj T*\n");
            }
            s.append("ET");
            objs.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (5 + 2 * i) + " 0 R >>");
            objs.add("<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream");
        }
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objs.size(); i++) {
            offsets.add(pdf.length());
            pdf.append(i + 1).append(" 0 obj\n").append(objs.get(i)).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objs.size() + 1).append("\n0000000000 65535 f \n");
        for (int o : offsets) pdf.append(String.format(Locale.US, "%010d 00000 n \n", o));
        pdf.append("trailer\n<< /Size ").append(objs.size() + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
