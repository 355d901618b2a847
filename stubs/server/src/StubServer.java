// Stand-in for the app's backend: a loopback proxy that plays the API host, the weather API and the file hosts.
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    static final int PROXY_PORT = 18080, HTTP_PORT = 18081, TLS_PORT = 18443;
    static final InetAddress LOOP = InetAddress.getLoopbackAddress();
    static final ExecutorService pool = Executors.newCachedThreadPool();
    static File home, target, www, templates, uploads;

    public static void main(String[] args) throws Exception {
        home = new File(args[0]).getCanonicalFile();
        target = new File(home, "target");
        www = new File(target, "www");
        templates = new File(home, "data/templates");
        uploads = new File(target, "uploads");
        uploads.mkdirs();
        Api.reset();
        Assets.make();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(new File(target, "server.p12"))) {
            ks.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpServer http = HttpServer.create(new InetSocketAddress(LOOP, HTTP_PORT), 50);
        HttpsServer https = HttpsServer.create(new InetSocketAddress(LOOP, TLS_PORT), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer s : new HttpServer[]{http, https}) {
            s.createContext("/", StubServer::handle);
            s.setExecutor(pool);
            s.start();
        }
        ServerSocket front = new ServerSocket(PROXY_PORT, 50, LOOP);
        System.out.println("listening on localhost:" + PROXY_PORT);
        while (true) {
            Socket c = front.accept();
            pool.execute(() -> tunnel(c));
        }
    }

    // CONNECT goes to the TLS listener, any other request (absolute URI) to the plain one.
    static void tunnel(Socket c) {
        try (Socket client = c) {
            InputStream in = c.getInputStream();
            String line = readLine(in), h;
            if (line == null) return;
            Socket s;
            // Unlike a standard HTTP proxy, this one ignores the host and port named in CONNECT:
            // every tunnel ends at the local TLS listener, so handle answers for every HTTPS host.
            if (line.startsWith("CONNECT ")) {
                while ((h = readLine(in)) != null && !h.isEmpty()) ;
                s = new Socket(LOOP, TLS_PORT);
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            } else {
                s = new Socket(LOOP, HTTP_PORT);
                s.getOutputStream().write((line + "\r\n").getBytes(StandardCharsets.ISO_8859_1));
            }
            try (Socket server = s) {
                pool.execute(() -> copy(client, server));
                copy(server, client);
            }
        } catch (IOException ignored) {
        }
    }

    static String readLine(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        int ch;
        while ((ch = in.read()) != '\n') {
            if (ch < 0) return b.length() == 0 ? null : b.toString();
            if (ch != '\r') b.append((char) ch);
        }
        return b.toString();
    }

    static void copy(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    static void handle(HttpExchange x) {
        try {
            URI u = x.getRequestURI();
            String host = u.getHost() != null ? u.getHost()
                    : String.valueOf(x.getRequestHeaders().getFirst("Host")).replaceAll(":\\d+$", "");
            String path = u.getPath();
            byte[] body = x.getRequestBody().readAllBytes();
            int code;
            if (path.startsWith("/LR_WaterMark/AppData/") || path.startsWith("/stub/")) code = Api.handle(x, path, body);
            else if (host.equals("restapi.amap.com")) code = Api.amap(x, path, u.getRawQuery(), body);
            else code = file(x, host, path);
            String q = u.getRawQuery();
            Api.log(x.getRequestMethod() + " " + (x instanceof HttpsExchange ? "https" : "http") + "://" + host + path
                    + (q == null ? "" : "?" + q) + " " + code);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(x, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
            }
        } finally {
            x.close();
        }
    }

    // Files: generated ones under target/www/<host>/, then the templates, then the uploads.
    static int file(HttpExchange x, String host, String path) throws IOException {
        String p = path.substring(1);
        File f = null;
        if (!p.contains("..") && !p.isEmpty()) {
            for (File d : new File[]{new File(www, host), templates, uploads}) {
                if (new File(d, p).isFile()) {
                    f = new File(d, p);
                    break;
                }
            }
        }
        if (f == null) return send(x, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        byte[] b = Files.readAllBytes(f.toPath());
        String range = x.getRequestHeaders().getFirst("Range");
        x.getResponseHeaders().set("Accept-Ranges", "bytes");
        // Only the open-ended form bytes=N- is honoured; any other Range header, such as
        // bytes=0-99 or a suffix range, gets the whole file with 200.
        if (range != null && range.matches("(?i)bytes=\\d+-")) {
            int from = Integer.parseInt(range.replaceAll("\\D", ""));
            if (from >= b.length) {
                x.getResponseHeaders().set("Content-Range", "bytes */" + b.length);
                return send(x, 416, type(f.getName()), new byte[0]);
            }
            x.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (b.length - 1) + "/" + b.length);
            return send(x, 206, type(f.getName()), Arrays.copyOfRange(b, from, b.length));
        }
        return send(x, 200, type(f.getName()), b);
    }

    static String type(String n) {
        String e = n.substring(n.lastIndexOf('.') + 1).toLowerCase();
        switch (e) {
            case "png": return "image/png";
            case "jpg": case "jpeg": case "image": return "image/jpeg";
            case "svg": return "image/svg+xml";
            case "zip": return "application/zip";
            case "apk": return "application/vnd.android.package-archive";
            case "html": return "text/html; charset=utf-8";
            default: return "application/octet-stream";
        }
    }

    static int send(HttpExchange x, int code, String type, byte[] b) throws IOException {
        x.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(x.getRequestMethod());
        x.sendResponseHeaders(code, head || b.length == 0 ? -1 : b.length);
        if (!head) x.getResponseBody().write(b);
        return code;
    }
}
