package com.obnero.deploy.sam.admin;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.Vector;

/**
 * Base for admin pages that show a server log; each subclass picks which column holds the
 * free-text notes through getNotesField.
 */
public abstract class LogAccessBase extends JSPSupport {

  public boolean validate() {
    return true;   // no error checking
  }

  public abstract int getNotesField();

  public Vector getLogEntries(String which_log) {
    if (getServlet() == null)
      return vectorFormat(errMessage);

    // The servlet hands back a copy of the log; every path below that gets a file deletes the copy
    // before returning.
    File serv_log = getServlet().getLogQueue().getLogCopy(which_log);
    if (serv_log == null) {
      errMessage = "Unable to retrieve " + which_log + " from the servlet.";
      return vectorFormat(errMessage);
    }

    BufferedReader in = null;
    try {
      in = new BufferedReader(new FileReader(serv_log));
    } catch (FileNotFoundException fnfe) {
      serv_log.delete();
      errMessage = "Unable to find " + which_log + " file \"" + serv_log.getAbsolutePath() + "\"<br>\n"
          + fnfe.getMessage() + "<br>";
      return vectorFormat(errMessage);
    }

    String file_line;
    Vector lines = new Vector();
    // Read once, so every line of the file is split at the same column.
    int notes_field = getNotesField();

    try {
      while ((file_line = in.readLine()) != null) {
        lines.addElement(parseLine(file_line, notes_field));
      }
    } catch (IOException e) {
      errMessage = "Error reading from " + which_log + " file \"" + serv_log.getAbsolutePath() + "\"<br>\n"
          + e.getMessage() + "<br>";
      return vectorFormat(errMessage);
    } finally {
      // Runs after a full read and after a read error alike, so the copy never outlives this call.
      try {
        in.close();
      } catch (IOException ignored) {
      }
      serv_log.delete();
    }

    // reverse the lines so we go from newest to oldest
    int num_lines = lines.size();
    // Lines are read oldest first; for example a, b, c come back as c, b, a.
    Vector reversed = new Vector(num_lines);
    while (num_lines-- > 0)
      reversed.addElement(lines.elementAt(num_lines));

    return reversed;

  }  // end of getLogEntries method


  /**
   * The result has the same shape as a log entry list: one row holding one column of preformatted
   * text.
   */
  protected Vector vectorFormat(String message) {
    StringBuffer msg_text = new StringBuffer();
    msg_text.append("<pre>\n").append(errMessage).append("\n</pre>");
    Vector error_report = new Vector();
    error_report.addElement(msg_text.toString());
    Vector wrapper = new Vector();
    wrapper.addElement(error_report);
    return wrapper;
  }


  /**
   * Splits at most notes_field commas; for example "a,b,x, y" with notes_field 2 gives a, b and
   * "x, y". An empty line gives an empty row, and a trailing comma adds no empty last column.
   */
  protected Vector parseLine(String line_data, int notes_field) {
    Vector line_vector = new Vector();
    int start = 0;

    // Columns before the "notes" field are comma separated; the notes
    // field could also have a comma in it, which means the comma isn't
    // a column separator there.
    int count = 0;
    while (count < notes_field
        && start < line_data.length()) {
      int comma = line_data.indexOf(',', start);
      if (comma > -1) {
        String data = line_data.substring(start, comma);
        line_vector.addElement(data);
        start = comma + 1;
        count++;
      }
      else  // no more commas
        break;
    }

    // add the remainder as the last column (the "notes" field)
    if (start < line_data.length())
      line_vector.addElement(line_data.substring(start));

    return line_vector;
  }

  /**
   * Makes text safe to show as HTML. Ampersand, less-than, double quote and space become entities.
   * Backslash-n becomes a line break and backslash-t becomes four non-breaking spaces, so "a\tb"
   * gives "a&nbsp;&nbsp;&nbsp;&nbsp;b".
   */
  public String fixHTML(String input) {
    StringBuffer output = new StringBuffer("");

    // "special" characters which get a "&...;" replacement
    String specials = "&<\" ";
    // Each entry matches the character at the same position in specials.
    String spec_trans[] = { "&amp;", "&lt;", "&quot;", "&nbsp;" };

    // back-slash escaped characters which get translated
    // to something else
    String escapes = "nt";
    String esc_trans[] = {
      "<br>\n",                    // newline
      "&nbsp;&nbsp;&nbsp;&nbsp;"  // 4 &nbsp's for tab
    };

    // String.indexOf returns -1 if the character is not found
    int in_size = input.length();
    for (int i = 0; i < in_size; i++) {
      char c = input.charAt(i);
      int index;

      if (c == '\\') {
        // a trailing backslash is dropped; an unknown escape
        // keeps just the escaped character
        if (++i < in_size) {
          c = input.charAt(i);
          if ((index = escapes.indexOf(c)) != -1)
            output.append(esc_trans[index]);
          else
            output.append(c);
        }
      } else if ((index = specials.indexOf(c)) != -1) {
        output.append(spec_trans[index]);
      } else {
        output.append(c);
      }
    }

    return output.toString();

  }  // end of fixHTML method


}  // end of LogAccessBase class
