// Stand-in for the web hosts the app downloads from, which can't be reached here: a local HTTP server
// that the JVM reaches as its proxy (http.proxyHost and http.proxyPort), with no change to the app's
// code. It serves the files of the folder it is given, by the path of the requested URL.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public final class FileHostStandIn {
    private final HttpServer mServer;

    public FileHostStandIn(File folder) throws Exception {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", ex -> serve(ex, new File(folder, ex.getRequestURI().getPath())));
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private static void serve(HttpExchange ex, File file) throws java.io.IOException {
        if (!file.isFile()) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.sendResponseHeaders(200, file.length());
        try (OutputStream out = ex.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
