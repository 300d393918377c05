/*
 * Runs each log-limit check against a file store and an in-memory H2 store, logging events with
 * timestamps set relative to the test's start and reading back the records kept. The limits are
 * handed to the loggers, and the records left after logging show their effect. Download times are
 * derived by the client logger from a start event and a complete event of one client. The last
 * test checks the CSV line parser.
 */
package com.obnero.deploy.sam.log;

import static org.junit.Assert.*;

import java.sql.Timestamp;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The size and date limits trim the logs of both stores; download times pair start and end. */
public class LogLimitTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * NOW is taken once, so every timestamp in a run is measured from the same instant.
	 */
	static final long HOUR = 3600000L, NOW = System.currentTimeMillis();

	Database[] stores(String name) throws Exception {
		return new Database[] { new FileDatabase(tmp.newFolder(), true),
			new JDBCDatabase("org.h2.Driver", "jdbc:h2:mem:" + name + ";DB_CLOSE_DELAY=-1", "sa", "") };
	}

	@Test public void sizeLimitKeepsNewest() throws Exception {
		for (Database db : stores("size")) {
			ServerLogger log = new ServerLogger("s", db, new SizeLogLimit(2, 3, 0));
			for (int i = 1; i <= 4; i++)
				log.log(new Timestamp(NOW - 10 * HOUR + i * HOUR), "E" + i, null, null);
			assertEquals(2, db.getRecordCount());
			assertEquals("E3", ((Object[])db.getRecords().elementAt(0))[ServerLogger.EVENT]);
		}
	}

	@Test public void dateLimitDropsOld() throws Exception {
		for (Database db : stores("date")) {
			ClientLogger log = new ClientLogger("s", db, new DateLogLimit(HOUR, 0));
			// Two hours old, past the one-hour limit, so only ClientNew remains.
			log.log(new Timestamp(NOW - 2 * HOUR), "ClientOld", "c", "u", "B", "1", null);
			log.log(new Timestamp(NOW), "ClientNew", "c", "u", "B", "1", null);
			assertEquals(1, db.getRecordCount());
			assertEquals(1, log.queryLogStats(new String[] {"B"}, null, null).getEventCount("ClientNew"));
		}
	}

	@Test public void downloadTimes() throws Exception {
		ClientLogger log = new ClientLogger("s", new FileDatabase(tmp.newFolder(), false), null);
		log.log(new Timestamp(NOW), "ClientBundleUpdateStarted", "c@B", "u", "B", "1", null);
		log.log(new Timestamp(NOW + 4000), "ClientBundleUpdateComplete", "c@B", "u", "B", "2", null);
		// Started on version 1 and completed on version 2, 4000 ms apart, for the same client id
		// c@B, so the 1 to 2 query yields one time of 4000 and the 2 to 3 query none.
		assertArrayEquals(new long[] {4000}, log.queryDownloadTimes("B", "1", "2", 0L));
		assertEquals(0, log.queryDownloadTimes("B", "2", "3", 0L).length);
	}

	@Test public void emptyFirstColumnKeepsColumnsInPlace() {
		assertEquals(java.util.Arrays.asList("", "b", "c"), Logger.parseCSVLine(",b,c"));
	}
}
