// Stand-in for the https hosts the app names (its server at https://api-backend.example/, the product
// lookup by QR code at https://products.example/, the CRM at https://crm-tenant.example/ and
// https://crm-instance.example/).
// The app reaches them unchanged through the JVM's https proxy settings
// https.proxyHost=127.0.0.1 and https.proxyPort=<port()>: this proxy answers the CONNECT and tunnels
// the bytes to an HttpsServer of ApiServer, which speaks TLS with a certificate made for the run by
// the JDK's keytool for the names in HOSTS. CLIENT trusts that certificate (the tests make it the
// default of HttpsURLConnection). Another https host joins by adding its name to HOSTS.
package stub;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

final class Tls {

    private static final String HOSTS = "dns:api-backend.example,dns:products.example,dns:crm-tenant.example,dns:crm-instance.example";
    private static final char[] PASSWORD = "stub-run".toCharArray();
    /** Server and client contexts, made once for the run. */
    private static SSLContext server;
    static SSLContext client;

    private final HttpsServer https;
    private final ServerSocket proxy;

    Tls(HttpHandler handler) throws IOException {
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(contexts()));
        https.createContext("/", handler);
        https.start();
        proxy = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        daemon(new Runnable() {
            @Override
            public void run() {
                while (!proxy.isClosed()) {
                    try {
                        final Socket socket = proxy.accept();
                        daemon(new Runnable() {
                            @Override
                            public void run() {
                                tunnel(socket);
                            }
                        });
                    } catch (IOException closed) {
                        return;
                    }
                }
            }
        });
    }

    int port() {
        return proxy.getLocalPort();
    }

    void stop() {
        https.stop(0);
        try {
            proxy.close();
        } catch (IOException ignored) {
            // already closed
        }
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "stub-tls");
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Reads the CONNECT request up to its blank line, answers 200, then copies bytes both ways. */
    private void tunnel(Socket socket) {
        // The host and port named in the CONNECT line are never read: every tunnel goes to the
        // local HttpsServer. A real proxy instead connects to the target the request names and
        // answers 200 only once that connection is up.
        try (Socket client = socket; Socket target = new Socket("127.0.0.1", https.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            for (int matched = 0, b; matched < 4; ) {
                if ((b = in.read()) < 0) return;
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread up = copy(in, target);
            copy(target.getInputStream(), client).join();
            up.join();
        } catch (IOException | InterruptedException e) {
            // the client or the run ended the connection
        }
    }

    private static Thread copy(final InputStream from, final Socket to) {
        return daemon(new Runnable() {
            @Override
            public void run() {
                try {
                    from.transferTo(to.getOutputStream());
                    to.shutdownOutput();
                } catch (IOException ended) {
                    // the other side closed
                }
            }
        });
    }

    private static synchronized SSLContext contexts() throws IOException {
        if (server == null) {
            File dir = Files.createTempDirectory("stub-tls").toFile();
            File store = new File(dir, "stub.p12");
            try {
                Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                        "-alias", "stub", "-keyalg", "EC", "-groupname", "secp256r1", "-validity", "2", "-dname", "CN=stub",
                        "-ext", "SAN=" + HOSTS, "-keystore", store.getPath(), "-storetype", "PKCS12",
                        "-storepass", new String(PASSWORD)).redirectErrorStream(true).start();
                keytool.getInputStream().transferTo(System.err);
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, PASSWORD);
                }
                KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                kmf.init(keys, PASSWORD);
                KeyStore trusted = KeyStore.getInstance("PKCS12");
                trusted.load(null, null);
                trusted.setCertificateEntry("stub", keys.getCertificate("stub"));
                TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                tmf.init(trusted);
                SSLContext serverContext = SSLContext.getInstance("TLS");
                serverContext.init(kmf.getKeyManagers(), null, null);
                client = SSLContext.getInstance("TLS");
                client.init(null, tmf.getTrustManagers(), null);
                server = serverContext;
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                throw new IOException(e);
            } finally {
                store.delete();
                dir.delete();
            }
        }
        return server;
    }
}
