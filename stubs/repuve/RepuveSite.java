// Stand-in for the public REPUVE lookup site, which can't be reached here. It answers
// POST /consulta-ciudadana by looking the posted search_field up in plates.txt beside this file
// and renders the parts of the result page that MainActivity reads; the other form fields are
// ignored. Start it from the project root: java stubs/repuve/RepuveSite.java PORT [maintenance]
package repuve;

import static java.nio.charset.StandardCharsets.UTF_8;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;

public class RepuveSite {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args.length > 1);
    }

    // Port 0 takes a free one; in maintenance mode every answer is the service notice.
    public static HttpServer start(int port, boolean maintenance) throws IOException {
        // Binds to loopback only, unlike the public site, which any client can reach.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/consulta-ciudadana", exchange -> {
            String plate = "";
            for (String field : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
                if (field.startsWith("search_field=")) {
                    plate = URLDecoder.decode(field.substring(13), UTF_8);
                }
            }
            byte[] page = ("<html><body><div class=\"container\">" + render(plate, maintenance)
                    + "</div></body></html>").getBytes(UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        server.start();
        return server;
    }

    // The children of div.container, each at the position that MainActivity's selectors name.
    static String render(String plate, boolean maintenance) throws IOException {
        if (maintenance) {
            return status(plate, "") + "<div></div><div><div>El servicio de consulta no está disponible</div></div>";
        }
        if (plate.isEmpty()) {
            return "<div></div>".repeat(5) + "<div>" + "<div></div>".repeat(3) + "<div><div></div><div>"
                    + "<div></div><div><a title=\"Capture una matrícula válida\">?</a></div></div></div></div>";
        }
        // Each line: plate|status|brand|model|year
        for (String line : Files.readAllLines(Paths.get("stubs/repuve/plates.txt"), UTF_8)) {
            String[] row = line.split("\\|");
            if (row[0].equals(plate)) {
                return status(plate, row[1]) + "<div><p>Marca: " + row[2] + "</p><p>Modelo: " + row[3]
                        + "</p><p>Año: " + row[4] + "</p></div><div><div>Consulta ciudadana</div></div>";
            }
        }
        return "<div class=\"row box\"><div class=\"row box\"><div><h3>La matrícula " + plate
                + " no se encuentra registrada</h3></div></div></div>";
    }

    private static String status(String plate, String status) {
        return "<div></div><div></div><div><table><tr><td>Matrícula</td><td>" + plate
                + "</td></tr><tr><td>Consulta</td><td>REPUVE</td></tr><tr><td>Estatus</td><td><span>"
                + status + "</span></td></tr></table></div>";
    }
}
