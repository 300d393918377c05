package com.obnero.deploy.cam.jnlpapi;

import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.jnlp.PrintService;

/**
 * Class to implement the SUN JNLP PrinterService javax.jnlp.PrintService 
 *
 */
public class CAMPrintService implements PrintService {

    protected PrinterJob pj = null;

    public CAMPrintService() {
        // One job is shared by all calls on this instance, so each print call replaces the
        // Pageable or Printable set by the previous call.
        pj = PrinterJob.getPrinterJob();
    }

    /* SUN related API
    ** PrintService provides access to platform API to print without the need
    ** for a UI it functions as a proxy can print to the user's default
    ** printer. However the underlying native platform may provide a
    ** way to specify a printer.
    */

    /**
     * Returns a print format suitable for use with the print(prt) method,
     * If you want to change PageFormat after the user has called
     * showPageFormatDialog, make sure you modify the PageFormat returned 
     * by getDefaultPage()  You may also call
     * showPageFormatDialog(getDefaultPage()) to obtain a modifiable copy.
     * @see PageFormat
     * @see PrinterJob#defaultPage
     * @return Page format for for current printer.
     */
    public PageFormat getDefaultPage() {
        PageFormat pf = null;
        if (pj != null) {
            // defaultPage returns a new PageFormat each time, so callers may modify the result.
            pf = pj.defaultPage();

        }
        return pf;
    }


    /**
     * Shows a dialog box which allows your application to set up the
     * page format -- returns a PageFormat instance or some subclass thereof.
     *   @param page with a modifiable copy
     */
    public PageFormat showPageFormatDialog(PageFormat page) {
        PageFormat pf = null;
        if (pj != null && page != null) {
        	
            // pageDialog returns the original page when the user cancels, and a new PageFormat
            // otherwise.
            pf = pj.pageDialog(page);
        }
        return pf;

    }

    /**
     * Prints the document in a Pageable object without showing a
     * print dialog.
     *   @param  document Pageable object representing file to print. 
     *           Pageable provides the number of pages and supports
     *           random access to a page via getPage(int x) 
     *   @return  true if printed false if failed
     */
    public boolean print(Pageable document) {
        // A null document returns false without printing. Only PrinterException is caught; runtime
        // exceptions from print propagate.
        boolean rcode = false;
        if (pj != null && document != null) {
            pj.setPageable(document);
            try {
                // print is called with no print dialog, so output goes to the job's current
                // printer.
                pj.print();
                rcode = true;
            } catch (PrinterException pe) {
                rcode = false;
            }
        }
        return rcode;
    }
    /**
     * Same contract as print(Pageable): a null painter or a PrinterException gives false.
     */
    public boolean print(Printable painter) {

        boolean rcode = false;
        if (pj != null && painter != null) {
            pj.setPrintable(painter);
            try {
                pj.print();
                rcode = true;
            } catch (PrinterException pe) {
                rcode = false;
            }
        }
        return rcode;
    }
}
