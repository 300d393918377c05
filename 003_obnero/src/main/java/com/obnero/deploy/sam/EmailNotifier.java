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

/** An email notifier object.
 * It uses an SMTP server and a database of error events and the appropriate set of handlers to inform
 * the interested people of the occurance of an error.
 *
 */
public class EmailNotifier extends AbstractMessageQueue
{
	// FIELDS
    
	/** Used to signify whether this is available for use.
     */
    protected boolean isAvailable = false;
    
    /** The Account name and password we will use to send (and receive) email.
     */
    protected String
        our_name = null,
        our_password = null;
    
    /** The email server we will use.
     */
    protected String
        email_server = null;
        
    /** The pairing of one or more error event strings with a set
     * of email addresses.
     */
    protected Hashtable directorTable = new Hashtable();
    
    /** The object used for report things such as if we cannot connect to the SMTP server.
     */
    protected LogQueue logger = null;

	// CONSTRUCTION

	/** Creates a new instance of EmailNotifier
	 * @param logQueue the queue used to report sending failures
	 * @param properties the configuration properties for this EmailNotifier
	 */
    public EmailNotifier(LogQueue logQueue, Properties properties)
    {
        // The logger is kept even when the notifier ends up unavailable, but processMessage
        // returns before using it in that case.
        super();
        logger = logQueue;
        
        // read the SMTP account info for sending mail
        our_name = PropertyUtils.readDefaultString(properties,
				"deploy.error.email.user", null );
		// A missing user falls back to a fixed name, which processMessage then passes as both the
		// SMTP account and the sender address.
		if (our_name == null )
			our_name = "DeploySam";
			
		our_password = PropertyUtils.readPassword(properties, 
            "deploy.error.email.password", null );
        
        // read the SMTP server information
        email_server = PropertyUtils.readDefaultString(properties, 
            "deploy.error.email.server", null );
            
        // With no server, readRecipientData never runs, so directorTable stays empty and every
        // message is dropped.
        if ((email_server == null) || (email_server.length() == 0))
		{
		    isAvailable = false;
            return;
        }    
        
        // Now, read in the email addresses associated with each error event.
        // NOTE: this assumes a string array from 0 ... n with no gaps!
        readRecipientData(properties);
        
        // Set only after the recipient table is filled, so isAvailable() never reports true for a
        // half-built table.
        isAvailable = true;          
    }
    
	// METHODS
	
	/** Allows convenient checking for availability.
	 */
    public synchronized boolean isAvailable()
	{
		return isAvailable;
	}   
		
	/** Reads in the email addresses
	 */
	protected void readRecipientData(Properties properties)
	{
        // Entries are read as deploy.error.email.0, .1, .2 and so on. The first index that lacks
        // an address or a notification list ends the scan, so entries after a gap are ignored.
        int i = 0;
        while( true )
		{
			String target = PropertyUtils.readDefaultString(properties, 
            	"deploy.error.email."+i+".address", null );
            if (target == null)
				break;
			Vector target_list = new Vector();
			JCStringTokenizer st = new JCStringTokenizer(target);
			while (st.hasMoreTokens())
			{
				// The address list is split on commas into separate recipients.
				target_list.add(st.nextToken(','));
			}
            String types = PropertyUtils.readDefaultString(properties, 
            	"deploy.error.email."+i+".notification", null );
            // An address with no notification list stops the scan like a missing address, so this
            // entry and every later one are dropped.
            if (types == null)	// didn't read it
                break;				
            
            // Category keys are stored in lower case. Bundle lookups in processMessage lower-case
            // the application name to match.
            types = types.toLowerCase(); // make commands the same case!
                
            JCStringTokenizer toker = new JCStringTokenizer(types);
            while (toker.hasMoreTokens())
            {
                String category = toker.nextToken(',');
                // Several entries may name the same category. Their address lists are merged, and
                // an address is kept only once.
                if (!directorTable.containsKey(category))
                    directorTable.put(category, new Vector());
                Vector a_list = (Vector)directorTable.get(category);
				for (int j = 0; j < target_list.size(); ++j)
				{
					String a_string = (String)target_list.elementAt(j);
					if (!a_list.contains(a_string))
						a_list.addElement(a_string);
				}
            }
            i++;
        }
	}
	
	/** Processes a message by emailing it to the interested recipients.
	 * @param message The message to be processed.
     */
    protected void processMessage(Object message)
    {
        // If we're not usable for some reason, we just drop the message.
        if (!isAvailable()) return;
        
        // determine the type of the event from the message.
        LogMessage log_msg = (LogMessage)message;
        
        String event_name = log_msg.getEvent();
        String category = LoggingEnums.getEventClass(event_name);
        // Events with no class are dropped if they start with "Client" or "Server". Any other
        // event is looked up under its own name.
        if (category == null)
        {
			if (event_name.startsWith("Client") || 
				event_name.startsWith("Server"))
			{
				return;
			}
			category = event_name;
		}
			
        // now determine exactly who we're supposed to send the message to.
        // Start with the most specific
        Vector recipients = null;
        // Lookup order is "bundle.<application>", then "bundle.all", then the event's category.
        // The first non-empty list wins, and lists are never combined.
        if (LoggingEnums.isApplicationEvent(event_name))
		{
			String bundle_category = "bundle." +
				log_msg.getApplication().toLowerCase();
            recipients = (Vector)directorTable.get(bundle_category);
			
			// now fall to bundle.all if we don't get a match
			if (recipients == null ||
				recipients.size() == 0)
			{
				recipients = (Vector)directorTable.get("bundle.all");
			}
		}
        
        // fall back to the general case if we don't match the
        // application specific case.
        if (recipients == null || recipients.size() == 0)
            recipients = (Vector)directorTable.get(category.toLowerCase());
            
        // if none available, bail now.
		if (recipients == null || recipients.size() == 0)
		{
			return;
		}  
		              
        // build the recipient array
        String[] to = new String[recipients.size()];
        for (int i = 0; i < recipients.size(); ++i)
            to[i] = (String)recipients.elementAt(i);
        // build the subject line
        String subject = "DeploySam: Error " + event_name + " Logged";
              
        // send the message--note the fact that we might not be able to connect!
        try
        {
            // our_name is passed twice, as the login account and as the From address.
            SendEmailMessage.sendMessage(email_server, subject,
                our_name, our_password, our_name, to, log_msg.formatMessage() );
        }
        catch (javax.mail.SendFailedException sfe)
        {
            // A partial failure is handled in three steps. Invalid addresses are logged, valid
            // addresses already sent are left alone, and valid but unsent addresses get exactly
            // one more attempt.
            Address[] addresses = sfe.getInvalidAddresses();
            String log_message;
            if (addresses != null)
            {
                log_message = "The following addresses were invalid: ";
                for (int i = 0; i < addresses.length; ++i)
                    log_message += addresses[i].toString() + ", ";
                // A non-null but empty invalid list produces no log entry.
                if (addresses.length > 0)
                    logger.logMessage(
                        "ServerEmailFailed", null, null, null, null,
                            log_message);
            }
            else
            {
                log_message = "No invalid addresses; failed because: " + sfe.getMessage();
                logger.logMessage(
                    "ServerEmailFailed", null, null, null, null,
                        log_message);
            }
            
            addresses = sfe.getValidSentAddresses();
            log_message = "\tValid addresses already sent: ";
            for (int i = 0; (addresses != null) && (i < addresses.length); ++i)
                log_message += addresses[i].toString() + ", ";
            logger.logMessage(
                "ServerEmailFailed", null, null, null, null,
                    log_message);
            
            addresses = sfe.getValidUnsentAddresses();
            if (addresses != null)
            {
                String[] new_recipients = new String[addresses.length];
                log_message = "\tValid addresses still unsent: ";
                for (int i = 0; i < addresses.length; ++i)
                {
                    log_message += addresses[i].toString() + ", ";
                    new_recipients[i] = addresses[i].toString();
                }
                logger.logMessage(
                    "ServerEmailFailed", null, null, null, null,
                        log_message);
                // let's give this another try
                try
                {
                    // Only the addresses the server reported as valid but unsent are retried. If
                    // this second send fails, it is logged and not tried again.
                    SendEmailMessage.sendMessage(email_server, subject,
                        our_name, our_password, our_name,
                        new_recipients, log_msg.formatMessage() );        
                }
                catch (javax.mail.MessagingException me2)
                {
                    logger.logMessage(
                        "ServerEmailFailed", null, null, null, null,
                        extractStackTrace(me2));
                }                                        
            }
            else
            {
                log_message = "\tNo valid addresses still unsent.";
                logger.logMessage(
                    "ServerEmailFailed", null, null, null, null,
                        log_message);
            }
        }
        catch (javax.mail.MessagingException me)
        {
            logger.logMessage(
                "ServerEmailFailed", null, null, null, null,
                extractStackTrace(me));
        }        
    }
    
    /** Extracts a stack trace for the provided throwable object.
     * @param t the throwable object being tracked.
     * @return the actual message to return.
     */
    protected String extractStackTrace(Throwable t)
    {
        // Renders the full stack trace as text so it can go into the log message body.
        StringWriter writer = new StringWriter();
        PrintWriter w = new PrintWriter(writer);
        t.printStackTrace(w);
        return writer.toString();
    }
}
