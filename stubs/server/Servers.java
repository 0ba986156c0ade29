/*
 * Stand-in: the one server process that every stand-in server of the outside services plugs into
 * (not part of the app). It serves HTTP and HTTPS on this machine and hands each request to the
 * handler that stubs/server/hosts.txt names for the request's Host header.
 *
 * At start it writes into its output folder (-Dstubs.dir, default target/stubs):
 *   hosts          every listed host name -> 127.0.0.1 (for the app JVM's -Djdk.net.hosts.file)
 *   keystore.p12   a keytool-made certificate for all listed host names (the HTTPS server's key)
 *   truststore.p12 the JDK's trusted roots plus that certificate (the app JVM's trust store)
 *   jvm.args       the JVM options the app's JVM needs to reach the stand-ins
 *   ready          written once both servers listen
 *
 * hosts.txt: one "hostname handler.class.Name" a line; "#" starts a comment. The class implements
 * com.sun.net.httpserver.HttpHandler with a public no-argument constructor; a class listed for
 * several names is made once and shared. A class that does not load is reported and skipped.
 *
 * Settings (system properties): stubs.http.port (80), stubs.https.port (443), stubs.dir,
 * stubs.hosts (path of hosts.txt; default stubs/server/hosts.txt or server/hosts.txt from the
 * working folder).
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Servers {

    static final String PASSWORD = "changeit";

    private final Map<String, HttpHandler> handlers = new LinkedHashMap<>();
    /** Every listed host name, also those whose handler did not load (they answer 404). */
    private final java.util.Set<String> hosts = new java.util.LinkedHashSet<>();
    private final Path dir;
    private HttpServer http;
    private HttpsServer https;

    private Servers(Path dir) {
        this.dir = dir;
    }

    public static void main(String[] args) throws Exception {
        Servers servers = start();
        Runtime.getRuntime().addShutdownHook(new Thread(servers::stop));
        System.out.println("stand-in servers up; app JVM options: " + servers.jvmArgs());
        Thread.currentThread().join();
    }

    /** Reads the registry, writes hosts file, certificate and trust store, and starts both servers. */
    public static Servers start() throws Exception {
        Path dir = Paths.get(System.getProperty("stubs.dir", "target/stubs")).toAbsolutePath();
        Files.createDirectories(dir);
        Servers servers = new Servers(dir);
        servers.load(registry());
        servers.writeHostsFile();
        servers.makeCertificate();
        servers.listen(Integer.getInteger("stubs.http.port", 80), Integer.getInteger("stubs.https.port", 443));
        Files.writeString(dir.resolve("jvm.args"), servers.jvmArgs() + "\n");
        Files.writeString(dir.resolve("ready"), "ready\n");
        return servers;
    }

    public void stop() {
        if (http != null) http.stop(0);
        if (https != null) https.stop(0);
    }

    /** The options the app's JVM needs: host names to this machine, and the trust store. */
    public String jvmArgs() {
        return "-Djdk.net.hosts.file=" + dir.resolve("hosts")
                + " -Djavax.net.ssl.trustStore=" + dir.resolve("truststore.p12")
                + " -Djavax.net.ssl.trustStorePassword=" + PASSWORD
                + " -Djavax.net.ssl.trustStoreType=PKCS12";
    }

    private static Path registry() {
        String p = System.getProperty("stubs.hosts");
        if (p != null) return Paths.get(p);
        Path a = Paths.get("stubs/server/hosts.txt");
        return Files.exists(a) ? a : Paths.get("server/hosts.txt");
    }

    private void load(Path registry) throws IOException {
        Map<String, HttpHandler> byClass = new HashMap<>();
        for (String line : Files.readAllLines(registry, StandardCharsets.UTF_8)) {
            int hash = line.indexOf('#');
            String[] f = (hash >= 0 ? line.substring(0, hash) : line).trim().split("\\s+");
            if (f.length < 2) continue;
            String host = f[0].toLowerCase(Locale.ROOT);
            hosts.add(host);
            HttpHandler h = byClass.get(f[1]);
            if (h == null) {
                try {
                    h = (HttpHandler) Class.forName(f[1]).getDeclaredConstructor().newInstance();
                    byClass.put(f[1], h);
                } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                    System.err.println("stand-in servers: skipping " + host + ": " + f[1] + ": " + e);
                    continue;
                }
            }
            handlers.put(host, h);
        }
    }

    private void writeHostsFile() throws IOException {
        StringBuilder sb = new StringBuilder("127.0.0.1 localhost\n::1 localhost\n");
        for (String host : hosts) sb.append("127.0.0.1 ").append(host).append('\n');
        Files.writeString(dir.resolve("hosts"), sb.toString());
    }

    private void makeCertificate() throws Exception {
        Path ks = dir.resolve("keystore.p12"), ts = dir.resolve("truststore.p12"), cer = dir.resolve("stubs.cer");
        // A restart keeps the certificate while it names every listed host, so JVMs that already loaded the trust
        // store (test runs, devices) keep trusting the servers.
        if (Files.exists(ks) && Files.exists(ts) && Files.exists(cer)) {
            java.security.cert.X509Certificate old;
            try (InputStream in = Files.newInputStream(cer)) {
                old = (java.security.cert.X509Certificate)
                        java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in);
            }
            java.util.Set<String> names = new java.util.HashSet<>();
            if (old.getSubjectAlternativeNames() != null) {
                for (List<?> name : old.getSubjectAlternativeNames()) names.add(String.valueOf(name.get(1)));
            }
            if (names.containsAll(hosts)) return;
        }
        Files.deleteIfExists(ks);
        Files.deleteIfExists(ts);
        Files.deleteIfExists(cer);
        StringBuilder san = new StringBuilder("SAN=dns:localhost,ip:127.0.0.1");
        for (String host : hosts) san.append(",dns:").append(host);
        keytool("-genkeypair", "-alias", "stubs", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=stand-in servers", "-ext", san.toString(),
                "-keystore", ks.toString(), "-storetype", "PKCS12", "-storepass", PASSWORD, "-keypass", PASSWORD);
        keytool("-exportcert", "-rfc", "-alias", "stubs", "-keystore", ks.toString(), "-storepass", PASSWORD,
                "-file", cer.toString());
        // The trust store holds the JDK's roots too, so the app still reaches real hosts.
        Path cacerts = Paths.get(System.getProperty("java.home"), "lib", "security", "cacerts");
        KeyStore trust = KeyStore.getInstance("PKCS12");
        trust.load(null, null);
        if (Files.exists(cacerts)) {
            KeyStore jdk = KeyStore.getInstance(KeyStore.getDefaultType());
            try (InputStream in = new FileInputStream(cacerts.toFile())) {
                jdk.load(in, PASSWORD.toCharArray());
            }
            for (String alias : java.util.Collections.list(jdk.aliases())) {
                if (jdk.isCertificateEntry(alias)) trust.setCertificateEntry(alias, jdk.getCertificate(alias));
            }
        }
        try (InputStream in = Files.newInputStream(cer)) {
            trust.setCertificateEntry("stubs",
                    java.security.cert.CertificateFactory.getInstance("X.509").generateCertificate(in));
        }
        try (OutputStream out = Files.newOutputStream(ts)) {
            trust.store(out, PASSWORD.toCharArray());
        }
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (p.waitFor() != 0) throw new IOException("keytool failed: " + out);
    }

    private void listen(int httpPort, int httpsPort) throws Exception {
        InetAddress any = InetAddress.getByName("0.0.0.0");
        http = HttpServer.create(new InetSocketAddress(any, httpPort), 64);
        http.createContext("/", this::dispatch);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();

        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            ks.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress(any, httpsPort), 64);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::dispatch);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.out.println("stand-in servers: http :" + http.getAddress().getPort() + ", https :"
                + https.getAddress().getPort() + ", hosts " + handlers.keySet());
    }

    /** Hands the exchange to the handler of its Host header (port left off); 404 when none. */
    private void dispatch(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("Host");
        if (host != null) {
            host = host.toLowerCase(Locale.ROOT);
            int colon = host.lastIndexOf(':');
            if (colon > 0 && host.indexOf(']') < colon) host = host.substring(0, colon);
        }
        HttpHandler h = host == null ? null : handlers.get(host);
        try {
            if (h == null) {
                byte[] body = ("no stand-in for host " + host + "\n").getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(404, body.length);
                ex.getResponseBody().write(body);
            } else {
                h.handle(ex);
            }
        } catch (IOException | RuntimeException e) {
            System.err.println("stand-in servers: " + host + " " + ex.getRequestURI() + ": " + e);
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException | RuntimeException ignored) {
                // headers were already sent
            }
        } finally {
            ex.close();
        }
    }
}
