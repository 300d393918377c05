/*
 * Lets the applet, application and component descriptors be rendered as XML through one type.
 */
package com.obnero.deploy.common.dar.jnlp;

public interface Descriptor
    {
    public String getXML(String indent);
    }
