/*
 * Sends each Mail passed to execute on a worker thread. One mail session is built from AppConfig
 * and the given credentials. Every message then gets an HTML first part and, when its Mail holds a
 * photo file, that file as a second part. A failure on one message is logged and the loop moves on
 * to the next, so callers get neither an error nor a result.
 */
package model;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import currentweek.android.uoc.edu.aliapp.DisenaTuJoyaPaso2;
import currentweek.android.uoc.edu.aliapp.MainActivity;

/**
 * Envía en segundo plano cada correo, en HTML, por SMTP al servidor de AppConfig.MAIL_HOST y
 * AppConfig.MAIL_PORT, identificándose con el usuario y la contraseña dados.
 */
public class SendMail extends AsyncTask<SendMail.Mail, Void, Void> {
    private static final String TAG = "SendMail";
    private final String usuario;
    private final String password;

    public SendMail(String usuario, String password) {
        this.usuario = usuario;
        this.password = password;
    }

    /**
     * One message to send; its fields are fixed once it is built, so later changes to the shared
     * flag or file do not reach it.
     */
    public static class Mail {
        private final String from, to, subject, content;
        // La foto del diseño va adjunta si MainActivity.fotoMail está activo al crear el correo
        private final File foto;

        public Mail(String from, String to, String subject, String content) {
            this.from = from;
            this.to = to;
            this.subject = subject;
            this.content = content;
            // The flag and the file are read here, on the calling thread, and not when the task
            // sends; if the flag is on but the file is still null, no attachment goes out.
            this.foto = MainActivity.fotoMail ? DisenaTuJoyaPaso2.finalFile : null;
        }
    }

    @Override
    protected Void doInBackground(Mail... mails) {
        Properties props = new Properties();
        props.put("mail.smtp.host", AppConfig.MAIL_HOST);
        props.put("mail.smtp.port", AppConfig.MAIL_PORT);
        // Setting auth makes the session ask the Authenticator below for the stored user and
        // password; starttls switches the connection to TLS when the server offers it.
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.starttls.enable", "true");
        Session session = Session.getInstance(props, new Authenticator() {
            @Override
            protected PasswordAuthentication getPasswordAuthentication() {
                return new PasswordAuthentication(usuario, password);
            }
        });
        for (Mail mail : mails) {
            try {
                MimeBodyPart cuerpo = new MimeBodyPart();
                cuerpo.setContent(mail.content, "text/html; charset=utf-8");
                // The HTML part is added first, so anyone reading the message finds the body at
                // index 0.
                MimeMultipart partes = new MimeMultipart(cuerpo);
                if (mail.foto != null) {
                    MimeBodyPart adjunto = new MimeBodyPart();
                    adjunto.attachFile(mail.foto);
                    partes.addBodyPart(adjunto);
                }
                MimeMessage message = new MimeMessage(session);
                message.setFrom(new InternetAddress(mail.from));
                // parse accepts a comma-separated list, so one Mail can address several
                // recipients.
                message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(mail.to));
                message.setSubject(mail.subject, "UTF-8");
                message.setContent(partes);
                Transport.send(message);
            } catch (Exception e) {
                Log.e(TAG, "Error al enviar el correo: " + e.getMessage());
            }
        }
        return null;
    }
}
