// Stand-in backend for the app's servers (tests and local runs only): makes its TLS key and trust store.
package org.brirelia.stubs.backend;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Run at build time (exec-maven-plugin): {@code TlsSetup <hosts file> <tls dir>} writes tls/server.p12 (a self-signed
 * key whose SANs are all names of the hosts file) and tls/truststore.p12 (its certificate), both with password
 * "changeit", using the JDK's keytool. Skips the work while both are newer than the hosts file.
 */
public final class TlsSetup {

    public static void main(String[] args) throws IOException, InterruptedException {
        Path hosts = Paths.get(args[0]), dir = Paths.get(args[1]);
        Path server = dir.resolve("server.p12"), trust = dir.resolve("truststore.p12"), cert = dir.resolve("server.crt");
        if (Files.exists(server) && Files.exists(trust)
                && Files.getLastModifiedTime(server).compareTo(Files.getLastModifiedTime(hosts)) > 0) {
            return;
        }
        Files.createDirectories(dir);
        for (Path p : List.of(server, trust, cert)) Files.deleteIfExists(p);
        StringBuilder san = new StringBuilder("SAN=ip:127.0.0.1");
        for (String name : names(hosts)) san.append(",dns:").append(name);
        String pass = StubBackend.PASSWORD;
        keytool("-genkeypair", "-alias", "stub", "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                "-dname", "CN=brirelia stand-in backend", "-ext", san.toString(),
                "-keystore", server.toString(), "-storetype", "PKCS12", "-storepass", pass, "-keypass", pass);
        keytool("-exportcert", "-alias", "stub", "-rfc", "-file", cert.toString(),
                "-keystore", server.toString(), "-storetype", "PKCS12", "-storepass", pass);
        // Certificates unencrypted and no MAC: the trust store also loads without javax.net.ssl.trustStorePassword.
        keytool("-J-Dkeystore.pkcs12.certProtectionAlgorithm=NONE", "-J-Dkeystore.pkcs12.macAlgorithm=NONE",
                "-importcert", "-noprompt", "-alias", "stub", "-file", cert.toString(),
                "-keystore", trust.toString(), "-storetype", "PKCS12", "-storepass", pass);
    }

    /** Host names of a hosts file (every word after the address; # starts a comment). */
    static Set<String> names(Path hosts) throws IOException {
        Set<String> names = new LinkedHashSet<>();
        for (String line : Files.readAllLines(hosts)) {
            String[] words = line.replaceFirst("#.*", "").trim().split("\\s+");
            for (int i = 1; i < words.length; i++) names.add(words[i]);
        }
        return names;
    }

    private static void keytool(String... args) throws IOException, InterruptedException {
        List<String> cmd = new ArrayList<>();
        cmd.add(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString());
        cmd.addAll(List.of(args));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IOException("keytool " + String.join(" ", args) + " failed");
    }
}
