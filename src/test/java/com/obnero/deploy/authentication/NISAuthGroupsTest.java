/*
 * Writes NIS-style group and passwd maps into a folder and points NISAuthGroups at it through
 * java.naming.provider.url. The test checks membership taken from both maps and user lookup, then
 * grants by group through DefaultGroupAuthorization.
 */
package com.obnero.deploy.authentication;

import static org.junit.Assert.*;

import com.obnero.deploy.authorization.DefaultGroupAuthorization;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** NIS group maps read through JNDI, on the NIS provider stand-in (stubs: com.sun.jndi.nis.NISCtxFactory). */
public class NISAuthGroupsTest {

    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File f, String text) throws Exception {
        Files.write(f.toPath(), text.getBytes());
        return f;
    }

    @Test public void groupsOfUserResolvedAndUsedByGroupAuthorization() throws Exception {
        File maps = tmp.newFolder("nis");
        // Group lines are name:password:gid:members. Staff (gid 50) lists no members, so alice
        // belongs to it only through her passwd gid.
        write(new File(maps, "group"), "staff:*:50:\ndev:*:60:alice,bob\n");
        write(new File(maps, "passwd"), "alice:x:1001:50:Alice:/home/alice:/bin/sh\ncarol:x:1002:60::/home/carol:/bin/sh\n");
        NISAuthGroups nis = new NISAuthGroups();
        nis.setDataFile(write(tmp.newFile("nis.dat"), "java.naming.provider.url=" + maps.toURI() + "\n"));
        assertTrue(nis.belongsTo("alice", "staff"));  // primary group, from the passwd map
        assertTrue(nis.belongsTo("alice", "dev"));
        assertTrue(nis.belongsTo("carol", "dev"));
        // Carol's passwd gid is 60 (dev) and no group line lists her under staff.
        assertFalse(nis.belongsTo("carol", "staff"));
        assertTrue(nis.isUser("carol"));
        assertFalse(nis.isUser("dave"));

        DefaultGroupAuthorization byGroup = new DefaultGroupAuthorization(nis);
        byGroup.setDataFile(write(tmp.newFile("gauthz"), "1\napp,*,staff\n"));
        assertEquals(1, byGroup.isAuthorized("alice", "app", "2.0"));
        // Alice is granted through staff. Carol is only in dev, so she is refused (2).
        assertEquals(2, byGroup.isAuthorized("carol", "app", "2.0"));
    }
}
