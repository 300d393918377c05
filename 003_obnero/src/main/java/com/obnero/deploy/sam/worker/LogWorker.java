package com.obnero.deploy.sam.worker;

import java.io.IOException;
import java.io.InputStream;

/**
 * The worker which does all the work for logging messages of the log only requests.
 *
 */
public class LogWorker extends AbstractWorker
{
    /**
     * Sets the type to the log worker type.
     *
     * @see com.obnero.deploy.sam.worker.AbstractWorker
     */
    public LogWorker()
    {
        super();
        type = 6;
    }

    /**
     * Dispatches the parsed request to the matching handler.
     *
     * @see AbstractWorker
     */
    public void startWorking()
    {
        synchronized (STATE_LOCK)
        {
            switch (this.parser.getRequest())
            {
                // Both request codes are handled the same way.
                case LOG_MESSAGE:
                case LOG_ERROR:
                    logMessage();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Logs a message with its notes to the application and version specified.
     *
     */
    protected void logMessage()
    {
        String app_name = this.parser.getApplication();
        String version  = this.parser.getVersion();
        String message  = this.parser.getMessage();
        String notes    = this.parser.getParam("NOTES");
        int    content  = this.server.getContentLength(this.request);

        // Check if there is any notes to log
        if (notes != null)
        {
            // Adjust the content length to get the length of the notes alone
            // Check to see if there is a "NOTES=" within the content and remove it
            // if there is one.
            content -= notes.length();

            // Example: Content-Length 8 with a NOTES value "hi" leaves 6, the length of "NOTES=",
            // so nothing remains to read. A value "NOTES=hi" leaves 8 - 8 - 6 = -6, and the prefix
            // is stripped.
            if (notes.toUpperCase().startsWith("NOTES="))
            {
                content -= 6;
                notes = notes.substring(6);
            }
            else if (content == 6) // Equals length of "NOTES="
            {
                // No notes exist
                content = 0;
            }
        }

        // Check if there is anything to log for the notes in POST
        if (content > 0)
        {
            // Read the notes from the read stream
            InputStream is = this.server.getBinaryInputStream(this.request);
            StringBuffer b = new StringBuffer();

            try
            {
                // Reads until at least content bytes have arrived or the stream ends. Bytes are
                // decoded with the platform default charset. An IOException stops the read and
                // keeps whatever was read so far.
                int n     = -1;
                int total = 0;
                byte[] buff = new byte[AbstractWorker.BUF_SIZE];
                do
                {
                    n = is.read(buff, 0, AbstractWorker.BUF_SIZE);

                    if (n == -1)
                        break;

                    b.append(new String(buff, 0, n));
                    total += n;
                }
                while (total < content);
            }
            catch (IOException ioe) {}

            // Text read from the body replaces the parameter value entirely.
            notes = b.toString();
        }
        else // content <= 0
        {
            // Re-reads the raw parameter, undoing the prefix strip above; the check below strips
            // it again.
            notes = this.parser.getParam("NOTES");
        }

        // Trim the notes to remove the trailing new line (\n) and
        // the possible "NOTES=" string.
        if ((notes != null) && (notes.toUpperCase().startsWith("NOTES=")))
            notes = notes.substring(6);

        // Surrounding whitespace, including a trailing newline, is removed from both values before
        // logging.
        if (message != null)
            message = message.trim();
        if (notes != null)
            notes = notes.trim();

        // Log the message
        this.server.logMessage(this.request, message, app_name, version, notes);
        // Send confirmation that the message is logged
        sendText("LOGGED");
    }
}
