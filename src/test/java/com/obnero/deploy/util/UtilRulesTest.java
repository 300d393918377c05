/*
 * Pins the behaviour of the deploy util helpers with fixed vectors and round trips: Crypt against
 * known crypt(3) hashes, PropertyUtils dates, intervals and passwords, Codecs base64, and
 * FileUtils zipping of a directory tree. Each test builds its own inputs, so no state passes
 * between tests, and only the zip test touches the file system, in fresh temporary directories.
 */
package com.obnero.deploy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipFile;

import org.junit.Test;

/**
 * Rules of the util classes: crypt(3), PropertyUtils dates and intervals, base64 round trips,
 * zip entry names.
 */
public class UtilRulesTest {

    @Test
    public void cryptMatchesUnixCrypt3() {
        // vectors from the C library's crypt(3)
        assertEquals("abgOeLfPimXQo", Crypt.crypt("ab", "test"));
        // In each vector the result's first two characters repeat the salt, followed by eleven
        // hash characters.
        assertEquals("xyAjYtmfRYx/.", Crypt.crypt("xy", "password"));
        assertEquals("..X8NBuQ4l6uQ", Crypt.crypt("..", ""));
        // a stored hash serves as its own salt; only 8 password characters count
        assertEquals("zzcHgwjUppv8U", Crypt.crypt("zzcHgwjUppv8U", "abcdefghij"));
        // Same hash as the line above, with the salt given alone and the password cut to those
        // eight characters.
        assertEquals("zzcHgwjUppv8U", Crypt.crypt("zz", "abcdefgh"));
    }

    @Test
    public void datesRoundTripAndIgnoreTrailingText() {
        // A fixed millisecond instant keeps the round trip repeatable, and comparing getTime()
        // requires the written text to keep full millisecond precision.
        Date d = new Date(1700000000000L);
        String text = PropertyUtils.writeLongDate(d);
        assertEquals(d.getTime(), PropertyUtils.parseLongDate(text));
        // a connection schedule "start;interval" is parsed whole
        assertEquals(d.getTime(), PropertyUtils.parseLongDate(text + ";1 0:0"));
        // Unparsable text yields 0 rather than an exception.
        assertEquals(0, PropertyUtils.parseLongDate("not a date"));
        Properties p = new Properties();
        p.setProperty("d", "today");
        // The word "today" is accepted as a date, while "yesterday" is not and readDate then gives
        // 0.
        assertTrue(PropertyUtils.readDate(p, "d") > 0);
        p.setProperty("d", "yesterday");
        assertEquals(0, PropertyUtils.readDate(p, "d"));
    }

    @Test
    public void intervalsInUnitsOrMilliseconds() {
        Properties p = new Properties();
        // Each row pairs an input with its expected milliseconds, e.g. "1 day 12 hours" is
        // 86400000 + 12 × 3600000 = 129600000. A bare number is taken as milliseconds and -1
        // passes through. An unknown unit, or a unit without a count, gives 0.
        String[][] cases = { { "30 days", "2592000000" }, { "2 hours", "7200000" }, { "1 day 12 hours", "129600000" },
                { "1 week", "604800000" }, { "-1", "-1" }, { "5000", "5000" }, { "3 fortnights", "0" }, { "days", "0" } };
        for (String[] c : cases) {
            p.setProperty("i", c[0]);
            // The input text is the assertion message, so a failure names its row.
            assertEquals(c[0], Long.parseLong(c[1]), PropertyUtils.readInterval(p, "i"));
        }
        // An absent key falls back to the given default.
        assertEquals(42L, PropertyUtils.readInterval(p, "missing", 42L));
    }

    @Test
    public void base64RoundTrips() {
        assertEquals("dXNlcjpwYXNz", Codecs.base64Encode("user:pass"));
        assertEquals("user:pass", Codecs.base64Decode(Codecs.base64Encode("user:pass")));
        byte[] b = { 0, (byte) 0xff, 7, 8 };
        // Four bytes are one full three-byte group plus one leftover byte, which encodes to two
        // characters and two padding signs.
        assertEquals("AP8HCA==", new String(Codecs.base64Encode(b)));
        // writePassword and readPassword must invert each other for a stored password to be read
        // back.
        assertEquals("secret", PropertyUtils.readPassword(props("pw", PropertyUtils.writePassword("secret")), "pw", null));
    }

    @Test
    public void zipOfADirectoryHasRelativeEntryNames() throws Exception {
        File dir = Files.createTempDirectory("zipsrc").toFile();
        new File(dir, "lib").mkdir();
        Files.write(new File(dir, "lib/b.txt").toPath(), "beta".getBytes("UTF-8"));
        File zip = new File(Files.createTempDirectory("zip").toFile(), "image.zip");
        assertTrue(FileUtils.createZip(dir, zip));
        try (ZipFile z = new ZipFile(zip)) {
            // Entry names are relative to the zipped directory, so the file sits at lib/b.txt with
            // no temporary path in front.
            assertNotNull(z.getEntry("lib/b.txt"));
        }
        // a file that cannot be read (a link whose target is gone) leaves the zip incomplete: reported
        Files.createSymbolicLink(new File(dir, "lib/gone.txt").toPath(), new File(dir, "removed.txt").toPath());
        assertFalse(FileUtils.createZip(dir, zip));
    }

    /**
     * Builds a Properties holding a single key and value.
     */
    static Properties props(String k, String v) {
        Properties p = new Properties();
        p.setProperty(k, v);
        return p;
    }
}
