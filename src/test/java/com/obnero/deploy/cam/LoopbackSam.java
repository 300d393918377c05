package com.obnero.deploy.cam;

import com.obnero.deploy.admin.AdminTestServer;
import com.obnero.deploy.sam.servlet.Servlet;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Test helper: the server (a copy of home/server) answering HTTP on loopback through its
 * request handling below the licence gate (Servlet.handleRequest, through AdminTestServer's adapter).
 */
public class LoopbackSam {

  private HttpServer http;
  private Servlet servlet;
  /** The server's home (a copy of home/server) */
  public final Path base;
  /** The query of every request served */
  public final java.util.List<String> queries = new java.util.Vector<>();

  public static void copy(Path from, Path to) throws Exception {
    try (java.util.stream.Stream<Path> s = Files.walk(from)) {
      for (Path p : (Iterable<Path>) s::iterator)
        Files.copy(p, to.resolve(from.relativize(p).toString()), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
    }
  }

  public static void write(File f, String text) throws Exception {
    f.getParentFile().mkdirs();
    Files.write(f.toPath(), text.getBytes("ISO-8859-1"));
  }

  public LoopbackSam() throws Exception {
    base = Files.createTempDirectory("sam");
    copy(new File("home/server").toPath(), base);
    http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    // the server names itself to clients (SERVERS) from its cluster list: this port
    Path cluster = base.resolve("cluster.properties");
    Files.write(cluster, new String(Files.readAllBytes(cluster)).replace("port=8080",
        "port=" + http.getAddress().getPort()).getBytes());
    reload();
    http.createContext("/servlet/deploy", ex -> {
      queries.add(ex.getRequestURI().getRawQuery());
      AdminTestServer.answer(ex, servlet);
    });
    http.start();
  }

  /** Starts the server again over its home, so that it reads its vault anew. */
  public void reload() throws Exception {
    servlet = new Servlet();
    servlet.startServer(base.toString());
  }

  /** The servlet URL, e.g. http://127.0.0.1:port/servlet/deploy */
  public String url() {
    return "http://127.0.0.1:" + http.getAddress().getPort() + "/servlet/deploy";
  }

  public void stop() {
    http.stop(0);
  }
}
