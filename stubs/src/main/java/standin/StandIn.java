/*
 * STAND-IN, not part of the program. One process that answers, on 127.0.0.1, the web servers the
 * program once called (the PDB at RCSB, SWISS-MODEL, CPHmodels, I-sites, TITO, PSIPRED and the CE
 * alignment server) and, with --mail, holds the mailbox where PSIPRED's results arrive. The
 * program reaches it through the JVM's standard proxy settings (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=PORT): every request keeps its absolute URL and Host header, and this class
 * hands it to the stand-in of that host.
 *
 * java -jar stubs/target/standin.jar [--port 8080] [--pdb stubs/pdb] [--mail user:secret@localhost]
 *      [--imap 3143] [--pop3 3110] [--psipred-delay 60]
 */
package standin;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandIn {

	/** One request as the stand-in of a host sees it. */
	static class Richiesta {
		String metodo;
		String percorso;
		String query;
		String corpo;

		/** A parameter of the query string, decoded; the program separates them with & or ;. */
		String parametro(String nome) {
			Matcher m = Pattern.compile("(?:^|[&;])" + Pattern.quote(nome) + "=([^&;]*)").matcher(query == null ? "" : query);
			return m.find() ? URLDecoder.decode(m.group(1), StandardCharsets.UTF_8) : null;
		}

		/**
		 * A field of the posted form. Multipart bodies from the program are not all well formed
		 * (some name no boundary, some leave out blank lines), so each part is found by its
		 * name="..." and runs to the next line that starts with "--".
		 */
		String campo(String nome) {
			int k = corpo.indexOf("name=\"" + nome + "\"");
			if (k >= 0) {
				String[] righe = corpo.substring(k).split("\r?\n", -1);
				int r = 1;
				while (r < righe.length && righe[r].toLowerCase().startsWith("content-"))
					r++;
				if (r < righe.length && righe[r].isEmpty())
					r++;
				StringBuilder valore = new StringBuilder();
				for (; r < righe.length && !righe[r].startsWith("--"); r++)
					valore.append(righe[r]).append('\n');
				return valore.toString();
			}
			for (String coppia : corpo.trim().split("&")) {
				int u = coppia.indexOf('=');
				if (u >= 0 && URLDecoder.decode(coppia.substring(0, u), StandardCharsets.UTF_8).equals(nome))
					return URLDecoder.decode(coppia.substring(u + 1), StandardCharsets.UTF_8);
			}
			return null;
		}
	}

	/** The stand-in of one host: returns the page, or null for 404. */
	interface Servizio {
		String rispondi(Richiesta r) throws Exception;
	}

	public static void main(String[] args) throws Exception {
		Map<String, String> opzioni = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			opzioni.put(args[i], args[i + 1]);
		File jar = new File(StandIn.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		File cartella = new File(opzioni.getOrDefault("--pdb", new File(jar.getParentFile().getParentFile(), "pdb").getPath()));
		int porta = Integer.parseInt(opzioni.getOrDefault("--port", "8080"));

		Archivio archivio = new Archivio(cartella);
		Posta posta = null;
		if (opzioni.containsKey("--mail"))
			posta = new Posta(opzioni.get("--mail"), Integer.parseInt(opzioni.getOrDefault("--imap", "3143")),
					Integer.parseInt(opzioni.getOrDefault("--pop3", "3110")));
		Predittori predittori = new Predittori(archivio, posta, Integer.parseInt(opzioni.getOrDefault("--psipred-delay", "60")));
		Map<String, Servizio> servizi = new HashMap<>();
		servizi.put("www.rcsb.org", predittori::rcsb);
		servizi.put("swissmodel.expasy.org", predittori::swissModel);
		servizi.put("www.cbs.dtu.dk", predittori::cph);
		servizi.put("honduras.bio.rpi.edu", predittori::isites);
		servizi.put("bioserv.cbs.cnrs.fr", predittori::tito);
		servizi.put("bioinf2.cs.ucl.ac.uk", predittori::psipred);
		servizi.put("cl.sdsc.edu", new Allineamento()::rispondi);

		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), porta), 50);
		server.createContext("/", scambio -> servi(scambio, servizi));
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		System.out.println("stand-in: HTTP proxy on 127.0.0.1:" + porta + ", " + archivio.voci.size() + " PDB entries from " + cartella
				+ (posta == null ? "" : ", " + posta));
	}

	private static void servi(HttpExchange scambio, Map<String, Servizio> servizi) {
		try {
			Richiesta r = new Richiesta();
			r.metodo = scambio.getRequestMethod();
			r.percorso = scambio.getRequestURI().getPath();
			r.query = scambio.getRequestURI().getRawQuery();
			r.corpo = new String(scambio.getRequestBody().readAllBytes(), StandardCharsets.ISO_8859_1);
			String host = scambio.getRequestHeaders().getFirst("Host");
			if (host == null)
				host = scambio.getRequestURI().getHost();
			host = host.replaceFirst(":\\d+$", "");
			Servizio s = servizi.get(host);
			String pagina = s == null ? null : s.rispondi(r);
			System.out.println("stand-in: " + r.metodo + " " + host + r.percorso + (pagina == null ? " -> 404" : ""));
			byte[] risposta = (pagina == null ? "Not Found\n" : pagina).getBytes(StandardCharsets.ISO_8859_1);
			scambio.getResponseHeaders().set("Content-Type", "text/html");
			scambio.sendResponseHeaders(pagina == null ? 404 : 200, risposta.length);
			try (OutputStream out = scambio.getResponseBody()) {
				out.write(risposta);
			}
		} catch (Exception e) {
			e.printStackTrace();
			scambio.close();
		}
	}
}
