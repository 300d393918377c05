/*
 * Starts a server on an empty temporary home, logs three messages through its log queue, then
 * draws each of the five chart types against fake servlet objects and checks the bytes. The
 * request is a dynamic proxy that answers every call by looking its first argument up in a fixed
 * parameter map, so the charts see bundle Example and versions 1.0 to 1.0. The response proxy
 * hands back an output stream that collects into memory and returns null for everything else.
 */
package com.obnero.deploy.sam.admin.chart;

import static org.junit.Assert.*;

import com.obnero.deploy.sam.LogQueue;
import com.obnero.deploy.sam.admin.AdminPagesTest;
import com.obnero.deploy.sam.servlet.Servlet;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.junit.Test;

/** Each chart renders a PNG from logs the test makes. */
public class ChartsTest {

    @Test public void everyChartIsAPng() throws Exception {
        Servlet servlet = AdminPagesTest.start(Files.createTempDirectory("sam").toFile());
        LogQueue q = servlet.getLogQueue();
        q.logMessage("ClientBundleInstallComplete", "joe@Example@1.0", "joe", "Example", "1.0", null, "127.0.0.1");
        q.logMessage("ClientBundleUpdateComplete", "joe@Example@1.0", "joe", "Example", "1.0", "1200", "127.0.0.1");
        q.logMessage("ServerVersionReceived", "the admin tool", null, "Example", "1.0", "stored");
        // The queue is stopped before any chart is drawn, so the charts read logs that already
        // hold the three messages.
        q.stopQueue(true);

        Map<String, String> params = new HashMap<>();
        params.put("bundles", "Example");
        params.put("bundle", "Example");
        params.put("fromVersions", "1.0");
        params.put("toVersions", "1.0");
        HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] { HttpServletRequest.class }, (p, m, a) -> params.get(a[0]));
        // Each type gets its own buffer and response, so one chart's bytes never mix with
        // another's.
        for (String type : new String[] { "user", "userVersion", "clientStats", "serverStats", "downloadTimes" }) {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ServletOutputStream out = new ServletOutputStream() {
                public void write(int b) { png.write(b); }
            };
            HttpServletResponse response = (HttpServletResponse) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { HttpServletResponse.class }, (p, m, a) -> m.getName().equals("getOutputStream") ? out : null);
            AbstractChart.createChart(type, request, response, null).generateChart();
            byte[] b = png.toByteArray();
            // A PNG begins with one non-ASCII byte followed by the letters P, N and G, so bytes 1
            // to 3 are checked; the length check asks for more than a bare header.
            assertTrue(type, b.length > 100 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G');
        }
        servlet.destroy();
    }
}
