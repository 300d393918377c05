/*
 * A tracker entry for a pending request whose toString renders an HTML wait page. The page
 * refreshes to a ticket URL, which is the stored url with a DeploySam-ID parameter carrying the
 * entry id appended. It also names the command taken from the url's COMMAND parameter. Both values
 * pass through escapeHtml before being placed in the markup.
 */
package com.obnero.deploy.sam.request;

import com.obnero.deploy.sam.AbstractTrackerEntry;

import java.io.File;

public class RequestObject extends AbstractTrackerEntry
   {
   public RequestObject(File newFile, String request)
      {
      super(newFile, request);
      }

   public String toString()
      {
      String ticket_url = url + "&" + "DeploySam-ID" + "=" + id;
      // The url must contain "COMMAND"; otherwise indexOf returns -1 and substring throws
      // StringIndexOutOfBoundsException.
      String command = url.substring(url.indexOf("COMMAND"));
      // Keeps the text after the first '=' and then cuts it at the next '&'.
      // "COMMAND=install&app=x" becomes "install&app=x" and then "install".
      command = command.substring(command.indexOf("=") + 1);
      if (command.indexOf("&") >= 0)
         {
         command = command.substring(0, command.indexOf("&"));
         }

      // Escaped after the URL is fully built so the '&' added above becomes "&amp;" inside the
      // meta attribute.
      ticket_url = escapeHtml(ticket_url);
      // The command appears in both the title and the body text, so it is escaped as well.
      command = escapeHtml(command);

      StringBuffer buffer = new StringBuffer();
      buffer.append("<html>\n");
      buffer.append("<head>\n");
      // The content value "5; URL=..." makes the browser load the ticket URL after 5 seconds,
      // which matches the refresh notice in the body.
      buffer.append("\t<meta http-equiv=\"Refresh\" content=\"5; URL=" + ticket_url + "\">\n");
      buffer.append("\t<title>DeployDirector - Bundle: " + command + " Command Loop</title>\n");
      buffer.append("</head>\n");

      buffer.append("<body>\n");
      buffer.append("<table cellpadding=\"0\" cellspacing=\"0\" border=\"0\" width=100%>\n");
      buffer.append("  <tr>\n");
      buffer.append("    <td colspan=2 align=\"right\" bgcolor=\"#0c2597\">\n");
      buffer.append("      <br>\n");
      buffer.append("      <b><font color=\"#ffffff\" size=+2>DeployDirector<sup><font size=-4>tm</font></sup></font>\n");
      buffer.append("      <font color=\"#777777\" size=+2>Remote Administrator</font></b><br>\n");
      buffer.append("    </td>\n");
      buffer.append("  </tr>\n");
      buffer.append("  <tr>\n");
      buffer.append("    <td rowspan=2 bgcolor=\"#0c2597\" width=15%>\n");
      buffer.append("      &nbsp;\n");
      buffer.append("    </td>\n");
      buffer.append("    <td align=\"center\" width=85%>\n");
      buffer.append("      <p><h4>Command Wait Loop</h4>\n");
      buffer.append("      <p>\n");
      buffer.append("      The " + command + " command is being processed.  Please wait.<br>\n");
      buffer.append("      This page will refresh in 5 seconds.<br>\n");
      buffer.append("      <p>\n");
      buffer.append("      <form><input type=button value=\"Back\" onClick=\"history.go(-1)\"></form>\n");
      buffer.append("    </td>\n");
      buffer.append("  </tr>\n");
      buffer.append("  <tr>\n");
      buffer.append("    <td align=\"center\">\n");
      buffer.append("      <br><tt>&copy; 2003 Example Vendor Ltd.</tt><br>\n");
      buffer.append("    </td>\n");
      buffer.append("  </tr>\n");
      buffer.append("</table>\n");
      buffer.append("</body>\n");
      buffer.append("</html>\n");

      return buffer.toString();
      }

   /**
    * Escapes the five characters that are special in HTML text and attributes; for example "a&b"
    * becomes "a&amp;b" and '"' becomes "&quot;".
    */
   public static String escapeHtml(String text)
      {
      // A null text throws NullPointerException here. The buffer starts at the input length and
      // grows by the extra length of each entity.
      StringBuffer out = new StringBuffer(text.length());
      for (int i = 0; i < text.length(); i++)
         {
         char c = text.charAt(i);
         switch (c)
            {
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '&': out.append("&amp;"); break;
            case '"': out.append("&quot;"); break;
            case '\'': out.append("&#39;"); break;
            // Any other character, including non-ASCII ones, is copied unchanged.
            default: out.append(c);
            }
         }
      return out.toString();
      }
   }
