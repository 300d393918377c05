package com.obnero.deploy.common.app;

import com.obnero.deploy.common.SAXDelegate;
import com.obnero.deploy.common.XmlSupport;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The PROXY element of the install data: where the client takes its proxy settings from
 * ("browser", "xml" or "noproxy") and, for "xml", the HTTP and SSL proxies and the hosts
 * reached without a proxy.
 */
public class ProxyData extends SAXDelegate {

    protected String source = "browser";
    protected String httpHost = null;
    protected String httpPort = null;
    protected String sslHost = null;
    protected String sslPort = null;
    protected String nonProxyHosts = null;

    /**
     * Default constructor: proxy settings come from the browser.
     */
    public ProxyData() {
        super("proxy");
    }

    /**
     * Construct a ProxyData object from xml
     *
     * @param attrs A list of attributes. Usually found through a SAX 2 callback.
     * @exception SAXException If an attribute is not known.
     */
    public ProxyData(Attributes attrs) throws SAXException {
        super("proxy");
        isComplete = false;
        parseAttributes(attrs);
    }

    public String getSource() { return source; }
    public void setSource(String source) { this.source = source; }
    public String getHttpHost() { return httpHost; }
    public void setHttpHost(String host) { httpHost = host; }
    public String getHttpPort() { return httpPort; }
    public void setHttpPort(String port) { httpPort = port; }
    public String getSSLHost() { return sslHost; }
    public void setSSLHost(String host) { sslHost = host; }
    public String getSSLPort() { return sslPort; }
    public void setSSLPort(String port) { sslPort = port; }
    public String getNonProxyHostsString() { return nonProxyHosts; }
    public void setNonProxyHosts(String hosts) { nonProxyHosts = hosts; }

    /**
     * The proxy lines of the bundle properties: http.proxySource always, the hosts and ports
     * only when they are set.
     */
    public String getPropertiesFile() {
        StringBuffer sb = new StringBuffer();
        sb.append("# Proxy settings\n");
        sb.append("http.proxySource=" + source + "\n");
        append(sb, "http.proxyHost", httpHost);
        append(sb, "http.proxyPort", httpPort);
        append(sb, "https.proxyHost", sslHost);
        append(sb, "https.proxyPort", sslPort);
        append(sb, "http.nonProxyHosts", nonProxyHosts);
        return sb.toString();
    }

    protected static void append(StringBuffer sb, String key, String value) {
        if (value != null && value.length() > 0) {
            sb.append(key + "=" + value + "\n");
        }
    }

    public String getXML(String indent) {
        StringBuffer sb = new StringBuffer();
        String indent_string = indent + "\t";
        sb.append(indent_string + "<PROXY PROXYSOURCE=\"" + XmlSupport.toCDATA(source) + "\"");
        appendAttribute(sb, "HTTPPROXYHOST", httpHost);
        appendAttribute(sb, "HTTPPROXYPORT", httpPort);
        appendAttribute(sb, "SSLPROXYHOST", sslHost);
        appendAttribute(sb, "SSLPROXYPORT", sslPort);
        appendAttribute(sb, "HTTPNONPROXYHOSTS", nonProxyHosts);
        sb.append("/>\n");
        return sb.toString();
    }

    protected static void appendAttribute(StringBuffer sb, String name, String value) {
        if (value != null) {
            sb.append(" " + name + "=\"" + XmlSupport.toCDATA(value) + "\"");
        }
    }

    protected void parseAttributes(Attributes attrs) throws SAXException {
        for (int i = 0; i < attrs.getLength(); i++) {
            String att_name = attrs.getLocalName(i);
            if (att_name == null || att_name.equals("")) {
                att_name = attrs.getQName(i);
            }
            String att_value = attrs.getValue(i);
            if (att_name.equalsIgnoreCase("PROXYSOURCE")) {
                setSource(att_value);
            } else if (att_name.equalsIgnoreCase("HTTPPROXYHOST")) {
                setHttpHost(att_value);
            } else if (att_name.equalsIgnoreCase("HTTPPROXYPORT")) {
                setHttpPort(att_value);
            } else if (att_name.equalsIgnoreCase("SSLPROXYHOST")) {
                setSSLHost(att_value);
            } else if (att_name.equalsIgnoreCase("SSLPROXYPORT")) {
                setSSLPort(att_value);
            } else if (att_name.equalsIgnoreCase("HTTPNONPROXYHOSTS")) {
                setNonProxyHosts(att_value);
            } else {
                throw new SAXException("Unrecognized " + ourType + " attribute \""
                        + att_name + "\" (\"" + attrs.getQName(i) + " / "
                        + attrs.getURI(i) + "\").");
            }
        }
    }
}
