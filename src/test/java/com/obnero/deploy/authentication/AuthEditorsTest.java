package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.authorization.DefaultAuthorization;

import java.awt.Component;
import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The plug-in editors open on screen (run under Xvfb) and save what is typed. */
public class AuthEditorsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private void show(Component c) {
        JFrame frame = new JFrame();
        frame.add(c);
        frame.pack();
        frame.setVisible(true);
        assertTrue(c.isShowing());
        frame.dispose();
    }

    @Test public void editorsOpenAndSave() throws Exception {
        File file = new File(tmp.getRoot(), "windows.dat");
        WindowsAuthentication windows = new WindowsAuthentication();
        windows.setDataFile(file);
        WindowsAuthEditor editor = (WindowsAuthEditor) windows.getEditorComponent();
        show(editor);
        editor.domainEntry.setText("CORP");
        editor.actionPerformed(null);
        assertTrue(windows.commitChanges());
        WindowsAuthentication saved = new WindowsAuthentication();
        saved.setDataFile(file);
        assertEquals("CORP", saved.getDomain());

        AuthContext context = (AuthContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AuthContext.class}, (p, m, a) -> m.getReturnType() == List.class ? new ArrayList() : null);
        DefaultAuthorization authorization = new DefaultAuthorization();
        authorization.setDataFile(new File(tmp.getRoot(), "authz.dat"));
        authorization.setAuthContext(context);
        Component bundleEditor = authorization.getEditorComponent("app");
        assertTrue(bundleEditor instanceof MutableAuthorizationEditor);
        show(bundleEditor);
    }
}
