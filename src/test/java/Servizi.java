import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.mail.Folder;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Starts the stand-in process of stubs/ once for all the tests, on free ports, and points the
 * program's connections at it with the JVM's standard proxy settings.
 */
class Servizi {
	/** The sequences of the entries of stubs/pdb. */
	static final String ELICA = "MKRAELKLEEELEELALEEKAEAEAERKERKKQKELKLEELEKEELKAQALKLKEKLKEQ";
	static final String FOGLIO = "GFVYITTSVFDGFVVNVGIGFIVVKINSVTNNKSGSIKNTSVTIVY";
	static final String MISTO = "SYESCHLFIPPSDGRPVKFQVKQNPIFDGFIIASWGKLAFQVNYWMF";
	private static Process processo;

	static synchronized void avvia() throws Exception {
		if (processo != null)
			return;
		int http = libera(), imap = libera(), pop3 = libera();
		// the mail delay is short, but above the 15 s pauses of ALL_PSIPRED
		processo = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-jar", System.getProperty("standin.jar"), "--port",
				"" + http, "--mail", "user:secret@localhost", "--imap", "" + imap, "--pop3", "" + pop3, "--psipred-delay", "22")
				.redirectErrorStream(true).redirectOutput(new File("standin.log")).start();
		Runtime.getRuntime().addShutdownHook(new Thread(processo::destroy));
		Gui.aspetta("the stand-in on port " + http, 60, () -> {
			try (Socket s = new Socket("127.0.0.1", http)) {
				return true;
			} catch (Exception e) {
				return false;
			}
		});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + http);
		System.setProperty("mail.imap.port", "" + imap);
		System.setProperty("mail.pop3.port", "" + pop3);
	}

	/** Fills Setting with the stand-in's mailbox, as its dialog writes it. */
	static void impostaPosta(String protocollo) throws Exception {
		new File("prediction/Setting").mkdirs();
		// Four lines: address, mail host, password, protocol.
		Files.write(Paths.get("prediction/Setting/pass.psw"), List.of("user@localhost", "localhost", "secret", protocollo));
	}

	/** The messages left in the stand-in's mailbox. */
	static int messaggi() throws Exception {
		Store store = Session.getInstance(System.getProperties()).getStore("imap");
		store.connect("localhost", "user", "secret");
		Folder inbox = store.getFolder("INBOX");
		// Read-only, so counting leaves the mailbox as the program left it.
		inbox.open(Folder.READ_ONLY);
		int n = inbox.getMessageCount();
		store.close();
		return n;
	}

	private static int libera() throws Exception {
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
