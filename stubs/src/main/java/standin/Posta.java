/*
 * STAND-IN, not part of the program: the user's mailbox, where PSIPRED's results arrive. A
 * GreenMail server in this process serves it over IMAP and POP3 on 127.0.0.1.
 */
package standin;

import java.util.Properties;

import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

class Posta {
	GreenMailUser utente;
	String descrizione;

	/** casella is login:password@host, the mailbox login@host. */
	Posta(String casella, int imap, int pop3) {
		String login = casella.substring(0, casella.indexOf(':'));
		String password = casella.substring(casella.indexOf(':') + 1, casella.lastIndexOf('@'));
		String indirizzo = login + casella.substring(casella.lastIndexOf('@'));
		GreenMail server = new GreenMail(new ServerSetup[] { new ServerSetup(imap, "127.0.0.1", ServerSetup.PROTOCOL_IMAP),
				new ServerSetup(pop3, "127.0.0.1", ServerSetup.PROTOCOL_POP3) });
		server.start();
		// a mail server keeps an idle session open for minutes (IMAP at least 30), while
		// GreenMail's default drops it after 30 s; the program idles longer between its reads
		server.getImap().setClientSocketTimeout(30 * 60 * 1000);
		server.getPop3().setClientSocketTimeout(30 * 60 * 1000);
		utente = server.setUser(indirizzo, login, password);
		descrizione = "mailbox " + indirizzo + " (login " + login + ") on IMAP port " + imap + " and POP3 port " + pop3;
	}

	/** Puts a one-line text mail into the mailbox, when it is addressed to it. */
	boolean consegna(String da, String nome, String a, String oggetto, String testo) throws Exception {
		if (!utente.getEmail().equalsIgnoreCase(a))
			return false;
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom(new InternetAddress(da, nome));
		m.setRecipient(MimeMessage.RecipientType.TO, new InternetAddress(a));
		m.setSubject(oggetto);
		m.setText(testo);
		utente.deliver(m);
		return true;
	}

	public String toString() {
		return descrizione;
	}
}
