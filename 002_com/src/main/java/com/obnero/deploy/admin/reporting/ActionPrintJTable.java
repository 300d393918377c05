/*
 * Action that renders the current JTable into a PDF file the user picks, using page templates
 * supplied beforehand through setPageTemplates. Its worker has three steps that share state
 * through the owning action. start checks the templates, disables the action and asks for a file,
 * and on cancel sets abort and abortMessage. construct opens the file and lays out the table as a
 * bordered page table with a grey header row. finished prints the document into the stream, closes
 * it, reports any abort, and re-enables the action if a table is still set.
 */
package com.obnero.deploy.admin.reporting;

import com.klg.jclass.page.JCDocument;
import com.klg.jclass.page.JCDrawStyle;
import com.klg.jclass.page.JCFlow;
import com.klg.jclass.page.JCPage;
import com.klg.jclass.page.JCPageTable;
import com.klg.jclass.page.JCPageTableFromJTable;
import com.klg.jclass.page.JCTextStyle;
import com.klg.jclass.page.JCUnit;
import com.klg.jclass.page.adobe.pdf.JCPDFPrinter;
import com.klg.jclass.util.JCLocaleManager;
import com.klg.jclass.util.swing.JCAction;
import com.klg.jclass.util.swing.JCSwingWorker;
import com.obnero.deploy.admin.Administration;
import com.obnero.deploy.admin.CommonIcons;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JTable;

public class ActionPrintJTable extends JCAction {
  protected static ActionPrintJTable singleton = null;

  /**
   * Set by the worker when the save dialog is cancelled or the file cannot be opened; cleared at
   * the start of each run and read in construct and finished.
   */
  protected boolean abort;

  /**
   * Shown in finished when abort is set: fixed localized text after a cancel, or the exception's
   * message when the file could not be opened.
   */
  protected String abortMessage;

  protected JFileChooser chooser = null;

  /**
   * A locale-sensitive get string with embedded substitution parsing for
   * consistent type-safe strings
   */
  protected static JCLocaleManager li = JCLocaleManager.getDefault();

  protected JTable currentJTable;

  /**
   * Page templates for the PDF document; printing needs a non-empty list whose first element is a
   * JCPage.
   */
  protected List templates;

  static ActionPrintJTable getAction() {
    if (singleton == null) singleton = new ActionPrintJTable();
    return singleton;
  }

  public ActionPrintJTable() {
    this(null);
  }

  public ActionPrintJTable(JTable current_jtable) {
    super(li.getString("ActionPrint"), li
      .getMnemonic("ActionPrintMnemonic"), li
      .getKeyStroke("ActionPrintAccelerator"));

    currentJTable = current_jtable;
    putValue(Action.SMALL_ICON, CommonIcons.print);
    putValue(Action.SHORT_DESCRIPTION, li
      .getString("Action Print JTable Long"));
    setEnabled(currentJTable != null);
  }

  public void actionPerformed(ActionEvent e) {
    new PrintWorker(this);
  }

  public void setCurrentJTable(JTable jtable) {
    currentJTable = jtable;
    setEnabled(currentJTable != null);
  }

  public JTable getCurrentJTable() {
    return currentJTable;
  }

  public void setPageTemplates(List templates) {
    // Rejects null, empty, or lists whose first element is not a page; only the first element's
    // type is checked.
    if (templates == null
      || templates.size() == 0
      || !(templates.get(0) instanceof JCPage))
      throw new IllegalArgumentException(li
        .getString("Action Print Need Templates"));
    this.templates = templates;
  }

  public List getPageTemplates() {
    return templates;
  }

  static class PrintWorker extends JCSwingWorker {
    private final ActionPrintJTable owner;

    /**
     * PDF output stream, held by the worker from construct until closeStream; null when nothing is
     * open.
     */
    private FileOutputStream stream;

    PrintWorker(ActionPrintJTable owner) {
      this.owner = owner;
    }

    private void closeStream() {
      // After the first call the field is null, so a second call, such as the one in finished
      // after construct has already closed the stream, does nothing.
      if (stream == null) return;
      try {
        stream.close();
      } catch (IOException ioe) {
        // Nothing more can be done with the stream at this point.
      }
      stream = null;
    }

    public void start() {
      // Cleared on each run, so a failure in an earlier run does not stop this one.
      owner.abort = false;
      // The same check as setPageTemplates, since templates may never have been set; it throws
      // before the action is disabled.
      if (owner.templates == null
        || owner.templates.size() == 0
        || !(owner.templates.get(0) instanceof JCPage))
        throw new IllegalArgumentException(li
          .getString("Action Print Need Templates Long"));
      owner.setEnabled(false);
      if (owner.chooser == null) {
        owner.chooser = new JFileChooser();
        // The title is set only when the chooser is first created, and the chooser is reused on
        // later runs.
        owner.chooser.setDialogTitle(li.getString("Action Print Save As PDF"));
      }
      if (owner.chooser.showSaveDialog(Administration.getAdministration()
        .getMainFrame()) != JFileChooser.APPROVE_OPTION) {
        owner.abortMessage = li.getString("Action Print Need Valid File");
        owner.abort = true;
        return;
      }
      return;
    }

    public Object construct() {
      // The save dialog was cancelled, so there is no file to write to
      if (owner.abort) return null;
      JCPageTable page_table = null;
      // The file chosen in start; opening the stream creates it or truncates an existing one.
      File file = owner.chooser.getSelectedFile();
      FileOutputStream out = null;
      try {
        out = new FileOutputStream(file);
      } catch (IOException ioe) {
        // Catch the exception so the GUI can notify the user - if
        // an exception is thrown here it is on the worker thread and
        // not Swing's.
        owner.abort = true;
        owner.abortMessage = ioe.getMessage();
        return null;
      }
      // The stream must stay open after construct returns, because the document writes into it in
      // finished.
      stream = out;
      boolean rendered = false;
      try {
        JCDocument doc = new JCDocument(new JCPDFPrinter(out),
          owner.templates);
        // The footer style uses the same font family at two points larger than pf: 14 + 2 = 16.
        Font pf = new Font("TimesRoman", Font.PLAIN, 14);

        JCTextStyle footer;
        footer = new JCTextStyle("Footer");
        footer.setFont(new Font(pf.getName(), Font.PLAIN, pf.getSize() + 2));
        footer.setAlignment(4);
        footer.makeImmutable();

        JCFlow flow = new JCFlow(doc);

        page_table = JCPageTableFromJTable.createTable(doc,
          owner.currentJTable, true);
        // Clones the library's line style so the shared LINE constant is left unchanged, then
        // freezes the copy before using it for all borders.
        JCDrawStyle ds = (JCDrawStyle) JCDrawStyle.LINE.clone();
        ds.setLineType(2);
        ds.setForegroundColor(Color.black);
        // Borders are black and one point wide.
        ds.setLineWidth(new JCUnit.Measure(JCUnit.POINTS, 1.0));
        ds.makeImmutable();
        page_table.setAllBorders(ds);
        JCPageTable headers = page_table.getHeaders();
        headers.setBackgroundColor(Color.lightGray);
        flow.print(page_table);
        // Marks success, so the finally block leaves the stream open for finished; if layout
        // throws, the stream is closed there instead.
        rendered = true;

        return doc;
      } finally {
        if (!rendered) closeStream();
      }
    }

    public void finished() {
      // Here is where the actual saving to disk happens. All of the
      // rendering for the document happens in the construct() portion.
      JCDocument doc = (JCDocument) get();
      try {
        // The finally block closes the stream even if printing throws.
        if (doc != null) doc.print();
      } finally {
        closeStream();
      }
      if (owner.abort) JOptionPane
        .showMessageDialog(Administration.getAdministration().getMainFrame(),
          owner.abortMessage, li.getString("Action Print Error Creating File"),
          JOptionPane.ERROR_MESSAGE);
      // Re-enabled only if a table is still set, the same rule as setCurrentJTable.
      owner.setEnabled(owner.currentJTable != null);
    }

  }

}
