/*
 * Builds a scratch vault in a temp directory, starts a Servlet on it, and serves it from a JDK
 * HttpServer on a free loopback port. The constructor creates the HTTP server first because
 * cluster.properties must name its port. It then writes the properties, the platform tree, a
 * prebuilt JRE zip, the bundle list and the demo version, and copies the CAM bundle. Only then
 * does it start the servlet and open the context. answer turns each exchange into proxy request
 * and response objects and buffers the whole reply, so that the status and length are known before
 * anything is sent.
 */
package com.obnero.deploy.admin;

import com.obnero.deploy.common.app.AppFile;
import com.obnero.deploy.common.app.Application;
import com.obnero.deploy.common.app.Version;
import com.obnero.deploy.common.platforms.PlatformJRE;
import com.obnero.deploy.common.platforms.Platforms;
import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.servlet.Servlet;
import com.obnero.deploy.util.Hashcode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * A loopback HTTP server for the admin tool's tests: it serves the server's request handling
 * (Servlet.handleRequest, below the licence gate, which stays in force) on a vault made here
 * (bundle Demo with version 1.0, the CAM bundle DDCAM of home/server, platform linux with a Sun 1.4.2 JRE; admin user admin/secret).
 * Run as a program it prints its URL and serves until killed.
 */
public class AdminTestServer {

    public final File base;
    public final Servlet servlet = new Servlet();
    final HttpServer http;
    static boolean trace;

    public AdminTestServer() throws Exception {
        base = Files.createTempDirectory("sam").toFile();
        // Port 0 lets the system pick a free port, and url() and cluster.properties read that port
        // back from the server.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Host 0 points at this same server, and the admin password is stored as Crypt.crypt gives
        // it for "secret" rather than as plain text.
        write("cluster.properties", "deploy.cluster.host.0.protocol=http\ndeploy.cluster.host.0.machine=127.0.0.1\n"
            + "deploy.cluster.host.0.port=" + http.getAddress().getPort() + "\ndeploy.cluster.host.0.page=/servlet/deploy\n"
            + "deploy.admin.username=admin\ndeploy.admin.password="
            + com.obnero.deploy.util.Crypt.crypt("ab", "secret") + "\ndeploy.log.file.location=$(VAULTDIR)/logs\n");
        write("server.properties", "\n");
        new File(base, "logs").mkdirs();
        Platforms platforms = new Platforms();
        PlatformJRE jre = new PlatformJRE();
        jre.setVendor("Sun");
        jre.setVersion("1.4.2");
        // linux gets an ordinary JRE; unix.sunos gets one marked as the server JRE, and that is
        // the one given a prebuilt zip below.
        platforms.addPlatformSubtree("linux").addJRE(jre);
        jre = new PlatformJRE();
        jre.setVendor("Sun");
        jre.setVersion("1.4.2");
        jre.setServerJRE(true);
        platforms.addPlatformSubtree("unix.sunos").addJRE(jre);
        platforms.saveXMLToFile(new File(base, "platform.xml"));
        // The path is laid out by platform, vendor and version, matching the server JRE declared
        // just above.
        write("jres/unix/sunos/sun/1.4.2/prebuilt.zip", "prebuilt jre");
        write("vault/bundles.lst", "Demo\nDDCAM\n");
        version("demo");
        com.obnero.deploy.util.FileUtils.copyDirectory(new File("home/server/vault/ddcam"), new File(base, "vault/ddcam")); // the CAM the build makes
        // The servlet is started before the context exists and before the HTTP server starts, so
        // no request can reach it before the vault is loaded.
        servlet.startServer(base.getPath());
        http.createContext("/", x -> answer(x, servlet));
        http.start();
    }

    /** A bundle directory with version 1.0 holding app.jar. */
    void version(String bundle) throws Exception {
        write("vault/" + bundle + "/versions.lst", "1.0\n");
        write("vault/" + bundle + "/1.0/app.jar", "demo jar");
        // Uses the first version a fresh Application lists as a template; this relies on that list
        // not being empty.
        Version v = (Version) new Application().listVersions().elementAt(0);
        v.setName("1.0");
        AppFile f = new AppFile("app.jar");
        // 8 is the length of the text "demo jar" written just above.
        f.setSize(8L);
        // The hash is taken from the written file with the current Hashcode algorithm, so it
        // matches what that same code computes for the file.
        f.setHash(Hashcode.computeHash(new File(base, "vault/" + bundle + "/1.0/app.jar")));
        v.getPlatform().addFile(f);
        v.saveXMLToFile(new File(base, "vault/" + bundle + "/1.0/version.xml"));
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/servlet/deploy";
    }

    public void stop() {
        http.stop(0);
        servlet.destroy();
    }

    void write(String name, String text) throws Exception {
        File f = new File(base, name);
        // Creates nested parents such as vault/demo/1.0 as needed.
        f.getParentFile().mkdirs();
        try (FileWriter w = new FileWriter(f)) { w.write(text); }
    }

    /**
     * Hands one exchange to the servlet's Servlet.handleRequest through a request/response made of
     * the exchange (also LoopbackSam's adapter).
     */
    public static void answer(HttpExchange x, Servlet servlet) throws java.io.IOException {
        // The raw, still-encoded query goes unchanged to both RequestParser and getQueryString.
        String query = x.getRequestURI().getRawQuery();
        String url = "http://127.0.0.1:" + x.getLocalAddress().getPort() + x.getRequestURI().getPath();
        // The body is read in full so that getContentLength can report its size and the servlet
        // can read it again from memory.
        byte[] data = x.getRequestBody().readAllBytes();
        InputStream in = new java.io.ByteArrayInputStream(data);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Held in an array so that the proxy lambdas can change it; it stays 200 unless the
        // servlet sets a status or fails.
        int[] status = {200};
        ServletInputStream sin = new ServletInputStream() {
            public int read() throws java.io.IOException { return in.read(); }
            public int read(byte[] b, int o, int l) throws java.io.IOException { return in.read(b, o, l); }
        };
        ServletOutputStream sout = new ServletOutputStream() {
            public void write(int b) { body.write(b); }
            public void write(byte[] b, int o, int l) { body.write(b, o, l); }
        };
        // The writer and the output stream both fill the same buffer; the writer is flushed after
        // handling, before the bytes are taken.
        PrintWriter writer = new PrintWriter(new OutputStreamWriter(sout, "UTF-8"));
        ClassLoader cl = AdminTestServer.class.getClassLoader();
        // The proxy answers only the methods named below; any other method gives false for
        // boolean, 0 for int and null otherwise.
        HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(cl,
            new Class[] {HttpServletRequest.class}, (p, m, a) -> {
                switch (m.getName()) {
                    case "getQueryString": return query;
                    case "getRequestURL": return new StringBuffer(url);
                    case "getRequestURI": return x.getRequestURI().getPath();
                    case "getServletPath": return x.getRequestURI().getPath();
                    case "getContextPath": return "";
                    case "getMethod": return x.getRequestMethod();
                    case "getHeader": return x.getRequestHeaders().getFirst((String) a[0]);
                    case "getInputStream": return sin;
                    case "getContentLength": return data.length;
                    case "getRemoteAddr": case "getRemoteHost": case "getServerName": return "127.0.0.1";
                    case "getScheme": return "http";
                    case "getServerPort": return x.getLocalAddress().getPort();
                    default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
                }
            });
        HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(cl,
            new Class[] {HttpServletResponse.class}, (p, m, a) -> {
                switch (m.getName()) {
                    // setStatus and sendError only record the code; the sendError message is not
                    // written to the body.
                    case "setStatus": status[0] = (Integer) a[0]; return null;
                    case "sendError": status[0] = (Integer) a[0]; return null;
                    case "setHeader": case "addHeader":
                        x.getResponseHeaders().add((String) a[0], (String) a[1]); return null;
                    case "setContentType": x.getResponseHeaders().set("Content-Type", (String) a[0]); return null;
                    case "getOutputStream": return sout;
                    case "getWriter": return writer;
                    default: return m.getReturnType() == boolean.class ? false : null;
                }
            });
        try {
            servlet.handleRequest(new RequestParser(query, url), req, resp);
        } catch (Exception e) {
            e.printStackTrace();
            // A failure turns into a 500 that still carries any bytes already written.
            status[0] = 500;
        }
        writer.flush();
        byte[] bytes = body.toByteArray();
        if (trace)
            System.out.println(x.getRequestMethod() + " " + query + " -> " + status[0] + " " + bytes.length);
        // With HttpServer a length of 0 means chunked output, so an empty body has to be sent with
        // -1, meaning no body.
        x.sendResponseHeaders(status[0], bytes.length == 0 ? -1 : bytes.length);
        x.getResponseBody().write(bytes);
        x.close();
    }

    public static void main(String[] args) throws Exception {
        // Makes answer print each request's method, query, status and body size.
        trace = true;
        System.out.println(new AdminTestServer().url());
    }
}
