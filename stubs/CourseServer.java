// A plain stand-in for the game's own server, which is not to be had. It serves the courses in a
// data folder and keeps the scores in memory, on the paths the game calls under GameCanvas.baseUrl.
// Start: java stubs/CourseServer.java [port] [data folder]   (defaults: 8080 and stubs/courses)
// A course is a file <id>.txt: a line "<owner> <password> public|private <Title>", then one level a
// line, written as the integers of the level byte format (hole x, hole y, object count, objects).
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CourseServer {
    static final Map<String, String[]> owners = new TreeMap<>(); // id -> owner, password, public|private, title
    static final Map<String, List<String>> levels = new HashMap<>();
    static final Map<String, List<String[]>> scores = new HashMap<>(); // id -> nick, points

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File[] files = new File(args.length > 1 ? args[1] : "stubs/courses").listFiles();
        for (File f : files) {
            List<String> lines = new ArrayList<>(Files.readAllLines(f.toPath()));
            lines.removeIf(String::isBlank);
            String id = f.getName().replace(".txt", "");
            owners.put(id, lines.remove(0).trim().split("\\s+"));
            levels.put(id, lines);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/in-ni/proxy3.jsp", x -> answer(x, gameList(query(x)).getBytes()));
        server.createContext("/in-ni/servlet/ablo", x -> answer(x, course(query(x).get("game"))));
        server.createContext("/in-ni/proxy4.jsp", x -> answer(x, scoreList(query(x)).getBytes()));
        server.start();
        System.out.println("CourseServer on port " + port + " with " + owners.size() + " courses");
    }

    // no nick: the public courses; nick alone: that player's public ones; nick and pass: all of theirs
    static String gameList(Map<String, String> q) {
        String nick = q.get("nick"), pass = q.get("pass");
        StringBuilder out = new StringBuilder(nick == null ? "Public games\n" : "Games of " + nick + "\n");
        for (Map.Entry<String, String[]> e : owners.entrySet()) {
            String[] c = e.getValue();
            boolean open = c[2].equals("public");
            if (nick == null ? open : c[0].equals(nick) && (pass == null ? open : c[1].equals(pass))) {
                out.append(e.getKey()).append(' ').append(c[3]).append('\n');
            }
        }
        return out.toString();
    }

    // each level as its length and its big-endian ints, last level first
    static byte[] course(String id) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        List<String> lines = levels.containsKey(id) ? levels.get(id) : new ArrayList<>();
        for (int i = lines.size() - 1; i >= 0; i--) {
            String[] ints = lines.get(i).trim().split("\\s+");
            out.writeInt(ints.length * 4);
            for (String n : ints) out.writeInt(Integer.parseInt(n));
        }
        return bytes.toByteArray();
    }

    // records a score when pts is given, then lists the course's scores, fewest points first
    static synchronized String scoreList(Map<String, String> q) {
        String id = q.get("gid");
        scores.putIfAbsent(id, new ArrayList<>());
        List<String[]> list = scores.get(id);
        StringBuilder out = new StringBuilder("High Scores of game " + id + "\n");
        if (q.containsKey("pts")) {
            list.add(new String[] {q.get("nick"), q.get("pts")});
            list.sort((a, b) -> Integer.parseInt(a[1]) - Integer.parseInt(b[1]));
            out.append("No. Nickname Hits\n");
        }
        for (int i = 0; i < list.size(); i++) {
            out.append(i + 1).append(' ').append(list.get(i)[0]).append(' ').append(list.get(i)[1]).append('\n');
        }
        return out.toString();
    }

    static Map<String, String> query(HttpExchange x) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = x.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return q;
    }

    static void answer(HttpExchange x, byte[] body) throws IOException {
        x.getResponseHeaders().set("Content-Type", "text/plain");
        x.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = x.getResponseBody()) {
            out.write(body);
        }
    }
}
