/*
 * Checks that administrator role grants written by one AdminAuthorization are read back by a
 * second instance pointed at the same data file, and that the checks return 1 for granted and 2
 * for refused. It then builds the role editor and its table view on a proxied AuthContext, adds a
 * row, commits, and reloads to count the stored rows.
 */
package com.obnero.deploy.admin.auth;

import static org.junit.Assert.*;

import com.obnero.deploy.common.roles.BundleAdminRole;
import com.obnero.deploy.common.roles.ServerAdminRole;

import com.obnero.deploy.AuthContext;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The administrators' roles are saved and checked per user and bundle. */
public class AdminAuthorizationTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test public void rolesSavedAndChecked() throws Exception {
        File file = new File(tmp.getRoot(), "admin.dat");
        AdminAuthorization edited = new AdminAuthorization();
        edited.setDataFile(file);
        edited.setAccess(ServerAdminRole.class.getName(), "alice", Arrays.asList("Access"));
        edited.setAccess(BundleAdminRole.class.getName(), "bob", Arrays.asList("app", "tool"));
        assertTrue(edited.commitChanges());

        AdminAuthorization auth = new AdminAuthorization();
        auth.setDataFile(file);
        assertEquals(Arrays.asList("app", "tool"), auth.getAccess(BundleAdminRole.class.getName(), "bob"));
        // The grant was saved for "app" but "APP" is accepted, so the bundle match is expected to
        // ignore case.
        assertEquals(1, auth.isRoleAuthorized(new BundleAdminRole("bob", "APP")));
        assertEquals(2, auth.isRoleAuthorized(new BundleAdminRole("bob", "other")));
        // Bob holds only bundle-admin access, so a server-admin role is refused for him.
        assertEquals(2, auth.isRoleAuthorized("bob", new ServerAdminRole[] {new ServerAdminRole()}));
        // Alice was given the server-admin role, which is expected to cover a bundle-admin role on
        // any bundle.
        assertEquals(1, auth.isRoleAuthorized(new BundleAdminRole("alice", "other")));
        assertEquals(1, auth.isAuthorized("bob", "DDAdmin", null));
        assertEquals(2, auth.isAuthorized("carol", "DDAdmin", null));

        // the role editor loads the role classes by name; its table view adds rows to the data
        auth.setAuthContext((AuthContext) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class[] {AuthContext.class}, (p, m, a) -> m.getReturnType() == List.class ? new ArrayList() : null));
        assertTrue(auth.getEditorComponent("DDAdmin") instanceof AdminAuthorizationEditor);
        new AdminAuthorizationTableEditor(auth).newrowAction.actionPerformed(null);
        assertTrue(auth.commitChanges());
        auth = new AdminAuthorization();
        auth.setDataFile(file);
        // Alice's one grant plus bob's two ("app", "tool") make three rows, and the row from
        // newrowAction makes four.
        assertEquals(4, auth.data.getRowCount());
    }
}
