package com.obnero.deploy.common;

import java.util.Date;
import java.util.Properties;

import javax.mail.Address;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends a plain text e-mail through an SMTP server.
 */
public class SendEmailMessage
{
    private SendEmailMessage() {}

    /**
     * @param server SMTP host, optionally "host:port"
     * @param subject subject line
     * @param user SMTP login; with a null or empty password no login is made
     * @param password SMTP password
     * @param from sender address
     * @param to recipient addresses
     * @param text message body
     * @exception javax.mail.SendFailedException if some addresses failed
     */
    public static void sendMessage(String server, String subject, String user, String password,
                                   String from, String[] to, String text)
        throws MessagingException
    {
        Properties props = new Properties();
        String host = server;
        int colon = server.indexOf(':');
        if (colon > 0) {
            host = server.substring(0, colon);
            props.put("mail.smtp.port", server.substring(colon + 1));
        }
        props.put("mail.smtp.host", host);
        boolean login = password != null && password.length() > 0;
        props.put("mail.smtp.auth", login ? "true" : "false");
        Session session = Session.getInstance(props);

        MimeMessage msg = new MimeMessage(session);
        msg.setFrom(new InternetAddress(from));
        Address[] addresses = new Address[to.length];
        for (int i = 0; i < to.length; i++)
            addresses[i] = new InternetAddress(to[i]);
        msg.setRecipients(Message.RecipientType.TO, addresses);
        msg.setSubject(subject);
        msg.setSentDate(new Date());
        msg.setText(text);

        if (login) {
            Transport t = session.getTransport("smtp");
            t.connect(host, user, password);
            try {
                t.sendMessage(msg, msg.getAllRecipients());
            } finally {
                t.close();
            }
        } else {
            Transport.send(msg);
        }
    }
}
