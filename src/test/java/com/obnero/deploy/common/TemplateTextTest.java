/*
 * Fills a shell-script template through TemplateText and compares the whole result, covering
 * repeated, null and never-set placeholders.
 */
package com.obnero.deploy.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import org.junit.Test;

/**
 * TemplateText replaces every @NAME@ that was set, leaves the others and shell text alone.
 */
public class TemplateTextTest {

    @Test
    public void substitutesPlaceHolders() throws Exception {
        String template = "#!/bin/sh\ncd \"@CAMHOME@\"\nexec java -cp \"$CP\" @CLASSNAME@ @RUNARGS@ @BUNDLENAME@ @BUNDLENAME@ @OTHER@\n";
        TemplateText t = new TemplateText(new ByteArrayInputStream(template.getBytes("UTF-8")));
        t.setPlaceHolder("CAMHOME", "/opt/cam");
        t.setPlaceHolder("CLASSNAME", "com.obnero.deploy.cam.CAMMain");
        // A null value replaces @RUNARGS@ with nothing, which leaves the two spaces around it.
        // Both @BUNDLENAME@ become App, @OTHER@ was never set and stays as written, and $CP passes
        // through untouched.
        t.setPlaceHolder("RUNARGS", null);
        t.setPlaceHolder("BUNDLENAME", "App");
        assertEquals("#!/bin/sh\ncd \"/opt/cam\"\nexec java -cp \"$CP\" com.obnero.deploy.cam.CAMMain  App App @OTHER@\n",
                t.toString());
    }
}
