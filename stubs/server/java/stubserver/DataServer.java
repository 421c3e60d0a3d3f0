/*
 * Stand-in for the app's remote data server: serves the files of a folder over HTTP (GET only),
 * so the JSON sources, their images and the effect archives come from this machine.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class DataServer {

    /**
     * Starts serving the folder on localhost at the port; stop it with {@code stop(0)}.
     */
    public static HttpServer start(int port, File folder) throws IOException {
        final File root = folder.getCanonicalFile();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", exchange -> serve(exchange, root));
        server.start();
        return server;
    }

    private static void serve(HttpExchange exchange, File root) throws IOException {
        File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
        boolean found = file.isFile() && file.getPath().startsWith(root.getPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(file.toPath()) : "not found".getBytes("UTF-8");
        String name = file.getName();
        exchange.getResponseHeaders().set("Content-Type", !found ? "text/plain" : name.endsWith(".json")
                ? "application/json; charset=utf-8" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".zip") ? "application/zip" : "application/octet-stream");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * Usage: DataServer [port [folder]]; the defaults are the app's setting and the data folder.
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        File folder = new File(args.length > 1 ? args[1] : "stubs/server/data");
        start(port, folder);
        System.out.println("Serving " + folder + " at http://localhost:" + port + "/");
    }
}
