package schoolservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the school's ASMX web service, which cannot be had here. It answers GET
 * /&lt;Service&gt;.asmx/&lt;Method&gt;?&lt;params&gt; by running that method's parameterised SQL
 * (endpoints.sql) over an in-memory H2 database loaded from school.sql, and replies with the rows
 * as a JSON array wrapped in the service's XML string envelope. Method and parameter names are
 * matched case-insensitively. Any other path is a file under data/ (student photos, event
 * images, attachments).
 */
public class SchoolService {
    public static final String DB_URL = "jdbc:h2:mem:school;DB_CLOSE_DELAY=-1";
    private static final Path HOME = Paths.get("stubs", "webservice");
    private static final Pattern PARAM = Pattern.compile(":([A-Za-z_]+)");

    private final HttpServer server;
    private final Connection db;
    /** Lower-case method name to its statements; the last one's rows are the reply. */
    private final Map<String, List<String>> endpoints = new HashMap<>();

    public SchoolService(int port) throws IOException, SQLException {
        db = DriverManager.getConnection(DB_URL);
        try (Statement st = db.createStatement()) {
            st.execute("DROP ALL OBJECTS");
            for (String sql : statements(read("school.sql"))) {
                st.execute(sql);
            }
        }
        String name = null;
        for (String line : read("endpoints.sql").split("\n")) {
            if (line.startsWith("-- @")) {
                name = line.substring(4).trim().toLowerCase();
                endpoints.put(name, new ArrayList<>());
            } else if (name != null) {
                endpoints.get(name).add(line);
            }
        }
        for (Map.Entry<String, List<String>> e : endpoints.entrySet()) {
            e.setValue(statements(String.join("\n", e.getValue())));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() throws SQLException {
        server.stop(0);
        db.close();
    }

    private static String read(String file) throws IOException {
        return new String(Files.readAllBytes(HOME.resolve(file)), StandardCharsets.UTF_8);
    }

    /** Splits SQL text at semicolons that end a line; lines starting with "--" are comments. */
    private static List<String> statements(String text) {
        List<String> out = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        for (String line : text.split("\n")) {
            if (line.trim().startsWith("--")) {
                continue;
            }
            current.append(line).append('\n');
            if (line.trim().endsWith(";")) {
                String sql = current.toString().trim();
                out.add(sql.substring(0, sql.length() - 1));
                current.setLength(0);
            }
        }
        return out;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            int asmx = path.toLowerCase().indexOf(".asmx/");
            if (asmx < 0) {
                serveFile(exchange, URLDecoder.decode(path, "UTF-8"));
                return;
            }
            List<String> sqls = endpoints.get(path.substring(asmx + 6).toLowerCase());
            if (sqls == null) {
                send(exchange, 404, "text/plain", "Unknown web method");
                return;
            }
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            params.put("base", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/");
            String json;
            synchronized (db) {
                json = run(sqls, params);
            }
            send(exchange, 200, "text/xml; charset=utf-8",
                    "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<string xmlns=\"http://tempuri.org/\">" + json + "</string>");
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e.getMessage()));
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8").toLowerCase(), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    /** Runs each statement with its :name parameters bound; returns the last one's rows as JSON. */
    private String run(List<String> sqls, Map<String, String> params) throws SQLException {
        String json = "[]";
        for (String sql : sqls) {
            List<String> names = new ArrayList<>();
            Matcher m = PARAM.matcher(sql);
            while (m.find()) {
                names.add(m.group(1).toLowerCase());
            }
            try (PreparedStatement ps = db.prepareStatement(m.replaceAll("?"))) {
                for (int i = 0; i < names.size(); i++) {
                    ps.setString(i + 1, params.get(names.get(i)));
                }
                if (ps.execute()) {
                    json = json(ps.getResultSet());
                }
            }
        }
        return json;
    }

    private static String json(ResultSet rs) throws SQLException {
        ResultSetMetaData meta = rs.getMetaData();
        StringBuilder out = new StringBuilder("[");
        while (rs.next()) {
            out.append(out.length() > 1 ? ",{" : "{");
            for (int c = 1; c <= meta.getColumnCount(); c++) {
                Object value = rs.getObject(c);
                String text = value instanceof java.math.BigDecimal ? ((java.math.BigDecimal) value).toPlainString()
                        : value == null ? "" : value.toString();
                out.append(c > 1 ? "," : "").append(quote(meta.getColumnLabel(c))).append(':').append(quote(text));
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : s.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }

    private static void serveFile(HttpExchange exchange, String path) throws IOException {
        Path data = HOME.resolve("data").toAbsolutePath().normalize();
        Path file = data.resolve(path.substring(1)).normalize();
        if (!file.startsWith(data) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "Not found");
            return;
        }
        String type = Files.probeContentType(file);
        sendBytes(exchange, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(file));
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        sendBytes(exchange, status, type, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** Starts the stand-in alone: on the port given, else 18765 (the app's webservice_url). */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18765;
        new SchoolService(port);
        System.out.println("School web service stand-in listening on http://127.0.0.1:" + port + "/");
    }
}
