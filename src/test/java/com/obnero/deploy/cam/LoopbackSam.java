package com.obnero.deploy.cam;

import com.obnero.deploy.sam.RequestParser;
import com.obnero.deploy.sam.servlet.Servlet;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletInputStream;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Test helper: the server (a copy of home/server) answering HTTP on loopback through its
 * request handling below the licence gate (Servlet.handleRequest).
 */
public class LoopbackSam {

  private HttpServer http;
  private Servlet servlet;
  /** The server's home (a copy of home/server) */
  public final Path base;
  /** The query of every request served */
  public final java.util.List<String> queries = new java.util.Vector<>();

  /** Hands one HTTP exchange to Servlet.handleRequest. */
  private void serve(HttpExchange ex) throws java.io.IOException {
    String query = ex.getRequestURI().getRawQuery();
    queries.add(query);
    String url = "http://127.0.0.1:" + http.getAddress().getPort() + "/servlet/deploy";
    byte[] in = ex.getRequestBody().readAllBytes();
    java.io.InputStream data = new java.io.ByteArrayInputStream(in);
    ByteArrayOutputStream body = new ByteArrayOutputStream();
    int[] status = {200};
    Map<String, String> headers = new HashMap<>();
    ServletInputStream sin = new ServletInputStream() {
      public int read() throws java.io.IOException { return data.read(); }
    };
    ServletOutputStream sout = new ServletOutputStream() {
      public void write(int b) { body.write(b); }
    };
    HttpServletRequest req = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {HttpServletRequest.class}, (p, m, a) -> {
          switch (m.getName()) {
            case "getQueryString": return query;
            case "getRequestURL": return new StringBuffer(url);
            case "getHeader": return ex.getRequestHeaders().getFirst((String) a[0]);
            case "getInputStream": return sin;
            case "getContentLength": return in.length;
            case "getMethod": return ex.getRequestMethod();
            case "getRemoteAddr": return "127.0.0.1";
            case "getScheme": return "http";
            case "getServerName": return "127.0.0.1";
            case "getServerPort": return http.getAddress().getPort();
            case "getContextPath": return "";
            case "getServletPath": return "/servlet/deploy";
            default: return m.getReturnType() == boolean.class ? false : m.getReturnType() == int.class ? 0 : null;
          }
        });
    HttpServletResponse resp = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class[] {HttpServletResponse.class}, (p, m, a) -> {
          switch (m.getName()) {
            case "setStatus": case "sendError": status[0] = (Integer) a[0]; return null;
            case "setHeader": case "addHeader": headers.put((String) a[0], (String) a[1]); return null;
            case "setContentType": headers.put("Content-Type", (String) a[0]); return null;
            case "getOutputStream": return sout;
            case "getWriter": return new PrintWriter(sout, true);
            default: return m.getReturnType() == boolean.class ? false : null;
          }
        });
    try {
      servlet.handleRequest(new RequestParser(query, url), req, resp);
    } catch (Exception e) {
      e.printStackTrace();
      status[0] = 500;
    }
    headers.forEach((k, v) -> ex.getResponseHeaders().set(k, v));
    ex.sendResponseHeaders(status[0], body.size() == 0 ? -1 : body.size());
    ex.getResponseBody().write(body.toByteArray());
    ex.close();
  }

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
    http.createContext("/servlet/deploy", this::serve);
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
