/*
 * Runs prediction-server jobs and the mail reader with replies that hold no result, served by a
 * ServerFinto web server and the local mailbox. Each test checks that its threads end within their
 * join timeouts and record the expected errors. The first test drives RosettaOLD and Tito against
 * busy or result-less pages, and the second drives GetALLEmail on mails added to the IMAP inbox.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import org.junit.Test;

import RalmeVik.ALL_PSIPRED;
import RalmeVik.GetALLEmail;
import RalmeVik.RosettaOLD;
import RalmeVik.Tito;

/**
 * The prediction servers' jobs when a reply lacks what they look for: each job ends, with an error
 * where the server failed, instead of polling for ever.
 */
public class ServerRepliesTest {

	@Test
	public void rosettaAndTitoEndWithAnErrorWhenTheReplyNamesNoResultPage() throws Exception {
		new File("prediction/senza").mkdirs();
		// The try closes the server, which restores the proxy settings for the other tests.
		try (ServerFinto web = new ServerFinto()) {
			// The I-sites and TITO forms get a busy page, while the META reply links to a result
			// page that holds a Compute button and one option.
			web.pagine.put("/cgi-bin/hmmstr_cgi4.pl", "<HTML>The server is busy</HTML>\n");
			web.pagine.put("/htbin-post/meta.pl", "<A HREF=\"http://bioserv.cbs.cnrs.fr/META/result/meta.7/result_meta.html\">results</A>\n");
			web.pagine.put("/META/result/meta.7/result_meta.html", "\t<CENTER><INPUT TYPE=submit value=\"Compute\"></CENTER>\n<OPTION  VALUE=\"0abd\">0abd\n");
			web.pagine.put("/htbin-post/tito-form3.pl", "<HTML>The server is busy</HTML>\n");
			// ERROR is static, so fresh vectors keep errors from other runs out of the checks.
			RosettaOLD.ERROR = new Vector();
			Tito.ERROR = new Vector();
			RosettaOLD rosetta = new RosettaOLD("utente.uno@mail.example", "senza", Servizi.MISTO);
			Tito tito = new Tito("utente.due@mail.example", "senza", Servizi.MISTO);
			rosetta.start();
			tito.start();
			// After the timed joins, a thread that is still alive means it kept polling.
			rosetta.join(60000);
			tito.join(120000);
			assertFalse("I-sites is still polled", rosetta.isAlive());
			assertFalse("TITO is still polled", tito.isAlive());
			assertTrue(RosettaOLD.ERROR.toString(), RosettaOLD.ERROR.toString().contains("Some error occurred with Rosetta for senza"));
			assertTrue(Tito.ERROR.toString(), Tito.ERROR.toString().contains("Some error occurred with TITO for senza"));
			// every part of the I-sites form ends its headers with a blank line
			String modulo = web.ricevuti.get("/cgi-bin/hmmstr_cgi4.pl");
			assertTrue(modulo, modulo.contains("name=\"segwindow\"\r\n\r\n12\r\n") && modulo.contains("name=\"tooshort\"\r\n\r\n4\r\n"));
		}
	}

	@Test
	public void mailsWithoutTheResultsSubjectAreSkippedAndAResultThatNamesNoStructureEndsTheWait() throws Exception {
		// Servizi provides the IMAP mailbox, which the test fills through its own store.
		Servizi.avvia();
		new File("prediction/posta").mkdirs();
		Session sessione = Session.getInstance(System.getProperties());
		Store store = sessione.getStore("imap");
		store.connect("localhost", "user", "secret");
		Folder inbox = store.getFolder("INBOX");
		try (ServerFinto web = new ServerFinto()) {
			web.pagine.put("/psiout/P1.html", "<html>GenTHREADER found no template</html>\n");
			// The static fields of ALL_PSIPRED are set before the reader starts, so values left by
			// other code do not carry over.
			ALL_PSIPRED.finito = true;
			ALL_PSIPRED.nError = 0;
			GetALLEmail posta = new GetALLEmail("user", "localhost", "secret", true, new Vector(List.of("posta")));
			posta.start();
			// the mails must come after it has counted those already there
			Thread.sleep(2000);
			// One mail has no subject and one has an unrelated subject; only the third carries the
			// results subject, with the protein name and a link to a page that reports no
			// template.
			inbox.appendMessages(new Message[] { mail(sessione, null, "-"), mail(sessione, "a subject without the words of the results", "-"),
					mail(sessione, "posta GenTHREADER Results", "http://bioinf2.cs.ucl.ac.uk/psiout/P1.html") });
			posta.join(30000);
			assertFalse("GetALLEmail still waits", posta.isAlive());
			// The reader must end and record only the waiting count.
			assertEquals(List.of("I'm waiting for 1 e-mails"), posta.ERROR);
		} finally {
			// Every message is flagged deleted and close(true) expunges them, so the mailbox is
			// empty for later runs.
			inbox.open(Folder.READ_WRITE);
			for (Message m : inbox.getMessages())
				m.setFlag(Flags.Flag.DELETED, true);
			inbox.close(true);
			store.close();
		}
	}

	private static Message mail(Session sessione, String oggetto, String testo) throws Exception {
		MimeMessage m = new MimeMessage(sessione);
		m.setFrom(new InternetAddress("psipred@cs.ucl.ac.uk", "Apache"));
		// A null subject leaves the mail with no Subject header.
		m.setSubject(oggetto);
		m.setText(testo);
		return m;
	}
}
