/*
 * Opens the authentication and authorization editors in a real JFrame and checks that they show
 * and that what is entered reaches their data files. show() packs a component into a frame,
 * asserts it is showing and disposes the frame. find() walks the Swing tree to reach
 * DefaultEditor's table and toolbar. The sorted-table test deletes a row picked in sorted view and
 * checks that the matching model row is removed.
 */
package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import com.obnero.deploy.AuthContext;
import com.obnero.deploy.MutableAuthorizationEditor;
import com.obnero.deploy.authorization.DefaultAuthorization;
import com.obnero.deploy.authorization.DefaultEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.table.JTableHeader;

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
        // isShowing is true only once the frame is visible, so this fails if the editor cannot be
        // laid out and displayed.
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
        // The event is null, so the editor's handler must copy the domain field into
        // WindowsAuthentication without reading the event.
        editor.actionPerformed(null);
        assertTrue(windows.commitChanges());
        WindowsAuthentication saved = new WindowsAuthentication();
        saved.setDataFile(file);
        assertEquals("CORP", saved.getDomain());

        // Every AuthContext method returning List gets an empty list and every other method gets
        // null, enough for the editor to build.
        AuthContext context = (AuthContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AuthContext.class}, (p, m, a) -> m.getReturnType() == List.class ? new ArrayList() : null);
        DefaultAuthorization authorization = new DefaultAuthorization();
        authorization.setDataFile(new File(tmp.getRoot(), "authz.dat"));
        authorization.setAuthContext(context);
        Component bundleEditor = authorization.getEditorComponent("app");
        assertTrue(bundleEditor instanceof MutableAuthorizationEditor);
        show(bundleEditor);
    }

    /** Each field of the NIS groups editor has its own label. */
    @Test public void nisEditorLabelsGroupFieldsAsGroups() {
        NISAuthGroupsEditor editor = new NISAuthGroupsEditor(new NISAuthGroups());
        assertNotEquals(editor.usrServiceLabel.getText(), editor.gpServiceLabel.getText());
        assertNotEquals(editor.usrAttributeLabel.getText(), editor.gpAttributeLabel.getText());
    }

    /**
     * Depth-first search: each child is tested first, then searched inside before its later
     * siblings. The first match is returned, or null if there is none.
     */
    private static <T> T find(Container c, Class<T> type) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                return type.cast(child);
            T found = child instanceof Container ? find((Container) child, type) : null;
            if (found != null)
                return found;
        }
        return null;
    }

    @Test public void deleteInSortedTableRemovesSelectedRow() throws Exception {
        File file = tmp.newFile("sorted.dat");
        // A row count, then one "user,version,bundle" line per row, written out of alphabetical
        // order so that sorting moves them.
        try (FileWriter w = new FileWriter(file)) { w.write("3\ncarol,1.0,app\nalice,1.0,app\nbob,1.0,app\n"); }
        DefaultAuthorization authorization = new DefaultAuthorization();
        authorization.setDataFile(file);
        DefaultEditor editor = new DefaultEditor(authorization);
        JFrame frame = new JFrame();
        frame.add(editor);
        frame.pack();
        frame.setVisible(true);
        JTable table = find(editor, JTable.class);
        JTableHeader header = table.getTableHeader();
        Rectangle r = header.getHeaderRect(0);
        // One click on the first header sorts by user, moving alice from model row 1 to view row
        // 0.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
        assertEquals("alice", table.getValueAt(0, 0));
        table.setRowSelectionInterval(0, 0);
        ((JButton) find(editor, JToolBar.class).getComponent(1)).doClick();
        frame.dispose();
        // Had the view index 0 been applied to the model, carol (model row 0) would be gone
        // instead of alice.
        assertEquals(Arrays.asList("carol", "bob"), authorization.getUsers("app"));
    }
}
