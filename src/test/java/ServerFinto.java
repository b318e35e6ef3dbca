import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.sun.net.httpserver.HttpServer;

/**
 * A web server of the test's own, reached like the stand-in through the JVM's proxy settings while
 * it is open: it answers each path with the page put in pagine (404 for the others) and keeps in
 * ricevuti the body that each path was sent.
 */
class ServerFinto implements AutoCloseable {
	final Map<String, String> pagine = new ConcurrentHashMap<>();
	final Map<String, String> ricevuti = new ConcurrentHashMap<>();
	/**
	 * Kept to be put back on close.
	 */
	private final String host = System.getProperty("http.proxyHost"), porta = System.getProperty("http.proxyPort");
	private final HttpServer server;

	ServerFinto() throws Exception {
		// Port 0 takes any free port; only the loopback address listens.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 10);
		server.createContext("/", scambio -> {
			String percorso = scambio.getRequestURI().getPath();
			// Kept for 404 answers too; ISO-8859-1 maps each byte to one char; a later request to
			// a path replaces the earlier body.
			ricevuti.put(percorso, new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1));
			String pagina = pagine.get(percorso);
			byte[] risposta = (pagina == null ? "Not Found\n" : pagina).getBytes(StandardCharsets.ISO_8859_1);
			scambio.sendResponseHeaders(pagina == null ? 404 : 200, risposta.length);
			scambio.getResponseBody().write(risposta);
			scambio.close();
		});
		server.start();
		// Set after start, so no request comes before the server listens.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	public void close() {
		server.stop(0);
		ripristina("http.proxyHost", host);
		ripristina("http.proxyPort", porta);
	}

	private static void ripristina(String chiave, String valore) {
		// setProperty rejects null, so a property absent before is cleared.
		if (valore == null)
			System.clearProperty(chiave);
		else
			System.setProperty(chiave, valore);
	}
}
