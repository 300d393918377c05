/*
 * Edits a ProxyData object through three mutually exclusive source choices and five text fields
 * for the HTTP and SSL host and port and the non-proxy hosts. setProxyData must be called before
 * getProxyData, which writes the fields and the chosen source back into that same object and
 * returns it. The stored editable flag and the selected radio button together decide whether the
 * fields accept typing. Every change event on a radio button re-runs setEditable with the stored
 * flag, so choosing another source updates the fields at once.
 */
package com.obnero.deploy.admin.panels;

import com.klg.jclass.util.JCLocaleManager;
import com.obnero.deploy.common.app.ProxyData;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A panel that displays and edits the proxy settings of an application.
 */
public class ProxyDataPanel extends JPanel implements ChangeListener {
    protected ProxyData proxyData;
    /**
     * False until setEditable is called; kept so stateChanged can reapply it.
     */
    protected boolean editable;
    protected JRadioButton useBrowserBtn;
    protected JRadioButton noProxyBtn;
    protected JRadioButton defineProxyBtn;
    protected JTextField httpHostField;
    protected JTextField httpPortField;
    protected JTextField sslHostField;
    protected JTextField sslPortField;
    protected JTextField nonProxyHostsField;

    protected static JCLocaleManager li = JCLocaleManager.getDefault();

    public ProxyDataPanel() {
        setLayout(new java.awt.GridBagLayout());

        useBrowserBtn = new JRadioButton();
        useBrowserBtn.setText(li.getString("Panel Proxy Use Browser"));
        // A ChangeListener is told of every change to the button model, such as press and rollover
        // as well as selection; each one just reapplies setEditable.
        useBrowserBtn.addChangeListener(this);
        noProxyBtn = new JRadioButton();
        noProxyBtn.setText(li.getString("Panel Proxy No Proxy"));
        noProxyBtn.addChangeListener(this);
        defineProxyBtn = new JRadioButton();
        defineProxyBtn.setText(li.getString("Panel Proxy Define Proxy"));
        defineProxyBtn.addChangeListener(this);

        // The group lets at most one source be selected; none is selected until setProxyData or
        // the user picks one.
        ButtonGroup sourceGroup = new ButtonGroup();
        sourceGroup.add(useBrowserBtn);
        sourceGroup.add(noProxyBtn);
        sourceGroup.add(defineProxyBtn);

        // The Proxy Settings section

        add(new JLabel(li.getString("Panel Proxy Proxy Settings")),
                new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(20,20,2,2), 0,0));

        // The header and the three radio buttons span both grid columns in rows 0 to 3.
        add(useBrowserBtn,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,30,2,2), 0,0));

        add(noProxyBtn,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,30,2,2), 0,0));

        add(defineProxyBtn,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,30,2,2), 0,0));

        // The Proxy Data section

        add(new JLabel(li.getString("Panel Proxy Http Host")),
                new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(2,50,2,2), 0,0));

        // Field labels sit in column 0 of rows 4 to 8, aligned to the right so they meet their
        // fields in column 1.
        add(new JLabel(li.getString("Panel Proxy Http Port")),
                new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(2,50,2,2), 0,0));

        add(new JLabel(li.getString("Panel Proxy SSL Host")),
                new GridBagConstraints(0, 6, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(2,50,2,2), 0,0));

        add(new JLabel(li.getString("Panel Proxy SSL Port")),
                new GridBagConstraints(0, 7, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHEAST, GridBagConstraints.NONE,
                new Insets(2,50,2,2), 0,0));

        add(new JLabel(li.getString("Panel Proxy Non Proxy Host")),
                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(2,50,2,2), 0,0));

        // Text fields take column 1 with weight 1.0, so they absorb extra width.
        httpHostField = new JTextField();
        add(httpHostField,
                new GridBagConstraints(1, 4, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,2,2,20), 0,0));
        httpPortField = new JTextField();
        add(httpPortField,
                new GridBagConstraints(1, 5, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,2,2,20), 0,0));
        sslHostField = new JTextField();
        add(sslHostField,
                new GridBagConstraints(1, 6, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,2,2,20), 0,0));
        sslPortField = new JTextField();
        add(sslPortField,
                new GridBagConstraints(1, 7, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,2,2,20), 0,0));

        nonProxyHostsField = new JTextField();
        add(nonProxyHostsField,
                new GridBagConstraints(1, 8, 1, 1, 1.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                new Insets(2,2,2,20), 0,0));

        // Add the final panel so subsequent additions look nice.
        add(new JPanel(),
                new GridBagConstraints(0, 9, 2, 1, 1.0, 1.0,
                GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                new Insets(0,0,0,0), 0,0));
    }

    public void setProxyData(ProxyData proxyData) {
        // The source strings browser, noproxy and xml select the matching button, and any other
        // value leaves the current choice as it was. getSource must not return null, since equals
        // is called on it.
        this.proxyData = proxyData;
        if( proxyData.getSource().equals("browser"))
            useBrowserBtn.setSelected(true);
        else if (proxyData.getSource().equals("noproxy"))
            noProxyBtn.setSelected(true);
        else if (proxyData.getSource().equals("xml"))
            defineProxyBtn.setSelected(true);

        // Every field is filled whatever the source, so switching to a defined proxy shows the
        // stored values.
        httpHostField.setText(proxyData.getHttpHost());
        httpPortField.setText(proxyData.getHttpPort());
        sslHostField.setText(proxyData.getSSLHost());
        sslPortField.setText(proxyData.getSSLPort());
        // Non-proxy hosts appear as one string here and go back through setNonProxyHosts with the
        // edited text.
        nonProxyHostsField.setText(proxyData.getNonProxyHostsString());
    }

    /**
     * Edits and returns the object given to setProxyData, so the caller's own reference sees the
     * changes; before setProxyData the field is null and this call fails.
     */
    public ProxyData getProxyData() {
        // Update the ProxyData with all of the values,
        // regardless of the source.
        proxyData.setHttpHost(httpHostField.getText());
        proxyData.setHttpPort(httpPortField.getText());
        proxyData.setSSLHost(sslHostField.getText());
        proxyData.setSSLPort(sslPortField.getText());
        proxyData.setNonProxyHosts(nonProxyHostsField.getText());

        // Now note the preferred source.
        if(useBrowserBtn.isSelected())
            proxyData.setSource("browser");
        else if(noProxyBtn.isSelected())
            proxyData.setSource("noproxy");
        else if(defineProxyBtn.isSelected())
            proxyData.setSource("xml");

        // With no radio button selected the object keeps its previous source.
        return proxyData;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
        useBrowserBtn.setEnabled(editable);
        noProxyBtn.setEnabled(editable);
        defineProxyBtn.setEnabled(editable);

        // Fields accept typing only when the panel is editable and the defined proxy is chosen;
        // for example, editable with browser selected leaves them read-only. setEditable is used
        // rather than setEnabled, so their text stays readable.
        if(defineProxyBtn.isSelected() && editable) {
            httpHostField.setEditable(true);
            httpPortField.setEditable(true);
            sslHostField.setEditable(true);
            sslPortField.setEditable(true);
            nonProxyHostsField.setEditable(true);
        } else {
            httpHostField.setEditable(false);
            httpPortField.setEditable(false);
            sslHostField.setEditable(false);
            sslPortField.setEditable(false);
            nonProxyHostsField.setEditable(false);
        }
    }
    public boolean isEditable() {
        return editable;
    }

    /*
     * Refresh which fields are editable when the selected source changes.
     */
    public void stateChanged(ChangeEvent e) {
        // Passes the stored flag, so only the fields' editability is recomputed for the new
        // selection.
        setEditable(editable);
    }
}
