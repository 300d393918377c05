/*
 * Mails logged events to recipients chosen by notification category. The constructor reads the
 * sender name, password and mail server from properties, and builds the category-to-address table
 * only when a server is configured; without one the notifier stays unavailable and every message
 * is dropped. processMessage takes one LogMessage at a time, maps its event to a category, prefers
 * bundle-specific recipients for application events, and sends one mail. On a partial send failure
 * it logs the invalid, sent and unsent addresses and retries the unsent ones once; all failures
 * are reported back through the log queue as "ServerEmailFailed" events.
 */
package com.obnero.deploy.sam;

import com.klg.jclass.util.JCStringTokenizer;
import com.obnero.deploy.common.LoggingEnums;
import com.obnero.deploy.common.SendEmailMessage;
import com.obnero.deploy.util.PropertyUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.mail.Address;
import javax.mail.MessagingException;
import javax.mail.SendFailedException;

public class EmailNotifier extends AbstractMessageQueue {
    /**
     * Becomes true only after a server is known and the recipient table has been filled;
     * processMessage checks it before doing anything.
     */
    protected boolean    isAvailable   = false;
    protected String     our_name      = null;
    protected String     our_password  = null;
    protected String     email_server  = null;
    /**
     * Keys are lower-cased category names, including "bundle.<application>" and "bundle.all"; each
     * value is a Vector of addresses with no duplicates.
     */
    protected Hashtable  directorTable = new Hashtable();
    protected LogQueue   logger        = null;



    public EmailNotifier(LogQueue logQueue, Properties properties) {
        logger = logQueue;

        our_name = PropertyUtils.readDefaultString(properties, "deploy.error.email.user", null);
        // The same name serves as the login user and as the sender address when mailing.
        if (our_name == null) our_name = "DeploySam";
        our_password = PropertyUtils.readPassword(properties, "deploy.error.email.password", null);

        email_server  = PropertyUtils.readDefaultString(properties, "deploy.error.email.server", null);
        // A missing or empty server returns before the recipients are read, leaving the table
        // empty and isAvailable false.
        if (email_server == null || email_server.length() == 0) {
            isAvailable = false;
            return;
        }

        readRecipientData(properties);
        isAvailable = true;
    }



    public synchronized boolean isAvailable() {
        return isAvailable;
    }



    protected void readRecipientData(Properties properties) {
        String target = null;
        // go through possible list of recipient values
        int i = 0;
        // Scans numbered groups 0, 1, 2 and so on until the first missing address key, so if
        // groups 0 and 2 exist but 1 does not, group 2 is never read.
        while (true) {
            target = PropertyUtils.readDefaultString(properties, "deploy.error.email." + i + ".address", null);
            if (target == null) break;

            Vector target_list = new Vector();
            JCStringTokenizer st = new JCStringTokenizer(target);
            while (st.hasMoreTokens()) {
                // A group's address value is split on commas into separate recipients.
                target_list.add(st.nextToken(','));
            }

            String types = PropertyUtils.readDefaultString(properties, "deploy.error.email." + i + ".notification", null);
            // A group that has an address but no notification key also ends the scan, so every
            // later group is skipped too.
            if (types == null) break;
            // Categories are lower-cased here and the lookups in processMessage lower-case as
            // well, so case in the properties does not matter; addresses keep their case.
            types = types.toLowerCase();

            JCStringTokenizer toker = new JCStringTokenizer(types);
            while (toker.hasMoreTokens()) {
                String category = toker.nextToken(',');
                // Merges groups per category: group 0 "a,b" and group 1 "b,c", both for "error",
                // give error mapped to [a, b, c].
                if (!directorTable.containsKey(category)) directorTable.put(category, new Vector());

                // add all the addresses to this category
                Vector addressList = (Vector)directorTable.get(category);
                for (int j = 0; j < target_list.size(); j++) {
                    String address = (String)target_list.elementAt(j);
                    if (!addressList.contains(address)) addressList.addElement(address);
                }
            }

            i++;
        }
    }



    // this is a synchronous approach: each message is mailed as it is processed
    protected void processMessage(Object message) {
        if (!isAvailable()) return;

        LogMessage log_msg = (LogMessage)message;

        String event_name = log_msg.getEvent();

        // map the event to its notification category
        String category = LoggingEnums.getEventClass(event_name);
        // Events with no known class are dropped if their name starts with "Client" or "Server";
        // any other such event uses its own name as the category.
        if (category == null) {
            if (event_name.startsWith("Client")) {
                return;
            } else if (event_name.startsWith("Server")) {
                return;
            }
            category = event_name;
        }

        // application events have a more specific class
        Vector recipients = null;
        // For application "Payroll" the lookup goes to "bundle.payroll", then "bundle.all", then
        // the event's category.
        if (LoggingEnums.isApplicationEvent(event_name)) {
            String bundle_category = "bundle." + log_msg.getApplication().toLowerCase();
            recipients = (Vector)directorTable.get(bundle_category);
            // there's no bundle-specific listener, so dump it into the
            // default pile where all other app events go
            if (recipients == null || recipients.size() == 0) recipients = (Vector)directorTable.get("bundle.all");
        }

        // not an application or it was a bundle we didn't want
        if (recipients == null || recipients.size() == 0) recipients = (Vector)directorTable.get(category.toLowerCase());
        // no one is listening for this category
        if (recipients == null || recipients.size() == 0) return;

        // Copies the recipient Vector into the array form the mail call expects.
        String[] to = new String[recipients.size()];
        for (int i = 0; i < recipients.size(); i++) to[i] = (String)recipients.elementAt(i);

        String subject = "DeploySam: Error " + event_name + " Logged";

        try {
            SendEmailMessage.sendMessage(email_server, subject, our_name, our_password, our_name, to, log_msg.formatMessage());

        // this subset of recipients may need to be mailed to
        } catch (SendFailedException sfe) {
            String log_message = null;
            Address[] addresses = sfe.getInvalidAddresses();
            if (addresses != null) {
                log_message = "The following addresses were invalid: ";
                for (int i = 0; i < addresses.length; i++) {
                    log_message += addresses[i].toString() + ", ";
                }
                // The invalid-address line is logged only when that array is non-empty.
                if (addresses.length > 0) logger.logMessage("ServerEmailFailed", null, null, null, null, log_message);
            } else {
                log_message = "No invalid addresses; failed because: " + ((MessagingException)sfe).getMessage();
                logger.logMessage("ServerEmailFailed", null, null, null, null, log_message);
            }

            addresses = sfe.getValidSentAddresses();
            log_message = "\tValid addresses already sent: ";
            // The null check sits in the loop condition, so a null array still logs the header
            // line.
            for (int i = 0; addresses != null && i < addresses.length; i++) {
                log_message += addresses[i].toString() + ", ";
            }
            logger.logMessage("ServerEmailFailed", null, null, null, null, log_message);

            addresses = sfe.getValidUnsentAddresses();
            if (addresses != null) {
                String[] new_recipients = new String[addresses.length];
                log_message = "\tValid addresses still unsent: ";
                for (int i = 0; i < addresses.length; i++) {
                    log_message += addresses[i].toString() + ", ";
                    new_recipients[i] = addresses[i].toString();
                }
                logger.logMessage("ServerEmailFailed", null, null, null, null, log_message);
                // The unsent addresses are retried exactly once; a second failure is only logged
                // as a stack trace.
                try {
                    SendEmailMessage.sendMessage(email_server, subject, our_name, our_password, our_name, new_recipients, log_msg.formatMessage());
                } catch (MessagingException me2) {
                    logger.logMessage("ServerEmailFailed", null, null, null, null, extractStackTrace(me2));
                }
                return;
            } else {

                log_message = "\tNo valid addresses still unsent.";
                logger.logMessage("ServerEmailFailed", null, null, null, null, log_message);
            }

        } catch (MessagingException me) {
            logger.logMessage("ServerEmailFailed", null, null, null, null, extractStackTrace(me));
        }
    }



    /**
     * Renders the full stack trace as a string so it can be sent as the text of a log message.
     */
    protected String extractStackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        PrintWriter w = new PrintWriter(writer);
        t.printStackTrace(w);
        return writer.toString();
    }
}
