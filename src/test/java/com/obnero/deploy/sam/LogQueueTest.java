/*
 * Writes events through a LogQueue backed by either a file store or an in-memory H2 JDBC store,
 * and stops the queue so that queued events are written. It then reads each log back through
 * getLogCopy, as the admin tool's LOG command does. Reading back moves the copy into a fresh
 * folder and opens it as a FileDatabase, with the logger class the queue uses for that log
 * constructed reflectively on it. Record fields are then checked by the loggers' column indexes.
 * Further tests cover LoadAverage feeding DDLoadLog and error mail delivered to a GreenMail SMTP
 * server.
 */
package com.obnero.deploy.sam;

import static org.junit.Assert.*;

import com.obnero.deploy.sam.log.*;
import java.io.File;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;
import javax.mail.internet.MimeMessage;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Events of clients and of the server go to the logs of the file and the JDBC store. */
public class LogQueueTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	Properties fileProps() throws Exception {
		Properties p = new Properties();
		// The server name sam1 comes back as the SERVER_ID column of client records.
		p.setProperty("deploy.server.name", "sam1");
		p.setProperty("deploy.log.type", "file");
		p.setProperty("deploy.log.file.location", tmp.newFolder().getPath());
		return p;
	}

	static Properties jdbcStore(String db) {
		Properties p = new Properties();
		p.setProperty("deploy.server.name", "sam1");
		p.setProperty("deploy.log.type", "jdbc");
		p.setProperty("deploy.log.jdbc.driver", "org.h2.Driver");
		// DB_CLOSE_DELAY=-1 keeps the named in-memory database after its last connection closes,
		// so the second LogQueue in jdbcStore sees the first one's records.
		p.setProperty("deploy.log.jdbc.url", "jdbc:h2:mem:" + db + ";DB_CLOSE_DELAY=-1");
		p.setProperty("deploy.log.jdbc.user", "sa");
		p.setProperty("deploy.log.jdbc.password", "");
		return p;
	}

	/** Logs a client error, a client message and a server event, then reads the LOG copies back. */
	void logAndReadBack(Properties p) throws Exception {
		LogQueue q = new LogQueue(p);
		// Notes holding a newline and a tab are stored escaped, as backslash-n and backslash-t.
		q.logMessage("ClientAppException", "joe@App@1", "joe", "App", "1", "boom, at\n\tline 2", "127.0.0.1");
		q.logMessage("ClientBundleUpdateComplete", "joe@App@1", "joe", "App", "2", null, "127.0.0.1");
		q.logMessage("ServerVersionReceived", "the admin tool", null, "App", "2", "ok");
		q.logLoadMessage(new double[] {0.5, 0.25, 0.125}, 5000L);
		// Stopping with true before reading makes the queued events reach the store.
		q.stopQueue(true);

		Vector clientLog = read(q, "DDClientLog"), clients = read(q, "DDClients");
		Object[] err = (Object[])clientLog.elementAt(0);
		assertEquals("ClientAppException", err[ClientLogger.EVENT]);
		assertEquals("sam1", err[ClientLogger.SERVER_ID]);
		assertEquals("boom, at\\n\\tline 2", err[ClientLogger.NOTES]);
		// Two client events give two DDClientLog rows but one DDClients row for joe@App@1, whose
		// BUNDLE_VERSION moves to 2 while INITIAL_VERSION keeps 1.
		assertEquals(2, clientLog.size());
		assertEquals(1, clients.size());
		Object[] client = (Object[])clients.elementAt(0);
		assertEquals("2", client[ClientDataLogger.BUNDLE_VERSION]);
		assertEquals("1", client[ClientDataLogger.INITIAL_VERSION]);
		assertEquals("127.0.0.1", client[ClientDataLogger.LAST_CLIENT_IP]);
		Object[] server = (Object[])read(q, "DDServerLog").elementAt(0);
		assertEquals("ServerVersionReceived", server[ServerLogger.EVENT]);
		// Server notes get the bundle and version prefixed in brackets.
		assertEquals("[App 2] ok", server[ServerLogger.NOTES]);
		Object[] load = (Object[])read(q, "DDLoadLog").elementAt(0);
		// Column 2 holds the 5000 ms passed in, and column 5 the last load value 0.125, as a
		// float.
		assertEquals(5000L, load[2]);
		assertEquals(0.125f, load[5]);
		assertNull(q.getLogCopy("NoSuchLog"));
	}

	/** The LOG command's copy, read back as the admin tool does: new FileDatabase(dir, false). */
	Vector read(LogQueue q, String name) throws Exception {
		File dir = tmp.newFolder();
		File copy = q.getLogCopy(name);
		// Moving the copy takes it out of the queue's reach, and the fresh folder holds only this
		// log.
		Files.move(copy.toPath(), new File(dir, name).toPath());
		FileDatabase db = new FileDatabase(dir, false);
		// The queue's logger for this log is instantiated on the copied database with "123" and a
		// SizeLogLimit of (0, -1, 0).
		q.getLogger(name).getClass().getConstructor(String.class, Database.class, LogLimit.class)
			.newInstance("123", db, new SizeLogLimit(0, -1, 0));
		return db.getRecords();
	}

	@Test public void fileStore() throws Exception {
		Properties p = fileProps();
		logAndReadBack(p);
		// the file store keeps the records for the next start
		assertEquals(2, new LogQueue(p).getClientLogger().queryLogStats(null, null, null).getEvents().size());
	}

	@Test public void jdbcStore() throws Exception {
		logAndReadBack(jdbcStore("logqueue"));
		assertEquals(1, new LogQueue(jdbcStore("logqueue")).getServerLogger().queryLogStats(null, null)
			.getEventCount("ServerVersionReceived"));
	}

	/** LoadAverage reports the server load through the queue into DDLoadLog. */
	@Test public void loadAverageRecordsLoad() throws Exception {
		LogQueue q = new LogQueue(fileProps());
		// The start time lies 5000 ms in the past, so the first load record covers at least 5000
		// ms, as checked below.
		new LoadAverage(com.obnero.deploy.common.timer.Timer.getTimer(), q, 60000L, System.currentTimeMillis() - 5000);
		// Polls up to 100 × 50 ms, flushing the queue each round; each read moves a fresh copy
		// into a new temporary folder.
		for (int i = 0; i < 100 && read(q, "DDLoadLog").isEmpty(); i++) {
			Thread.sleep(50);
			q.flushQueue();
		}
		q.stopQueue(true);
		Object[] load = (Object[])read(q, "DDLoadLog").elementAt(0);
		assertTrue(((Long)load[2]).longValue() >= 5000L);
	}

	/** An error whose category has a recipient is mailed once; one without a recipient is not. */
	@Test public void errorMail() throws Exception {
		// Port 0 with dynamicPort lets the SMTP server pick a free port, which is then passed in
		// deploy.error.email.server.
		GreenMail smtp = new GreenMail(new ServerSetup(0, "127.0.0.1", "smtp").dynamicPort());
		smtp.start();
		try {
			Properties p = fileProps();
			p.setProperty("deploy.error.email.server", "127.0.0.1:" + smtp.getSmtp().getPort());
			p.setProperty("deploy.error.email.user", "sam@localhost");
			p.setProperty("deploy.error.email.0.address", "admin@localhost");
			// Only category server.local has a recipient, so the client exception below produces
			// no mail.
			p.setProperty("deploy.error.email.0.notification", "server.local");
			LogQueue q = new LogQueue(p);
			q.logMessage("ServerInternalError", null, null, null, null, "disk full");
			q.logMessage("ClientAppException", "joe@App@1", "joe", "App", "1", "boom");
			q.stopQueue(true);
			MimeMessage[] mails = smtp.getReceivedMessages();
			// Exactly one mail: the server error, with its note in the body and its event name in
			// the subject.
			assertEquals(1, mails.length);
			assertTrue(GreenMailUtil.getBody(mails[0]).contains("disk full"));
			assertTrue(mails[0].getSubject().contains("ServerInternalError"));
		} finally {
			smtp.stop();
		}
	}
}
