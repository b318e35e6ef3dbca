/*
 * STAND-IN, not part of the program: the PDB download at RCSB and the prediction servers
 * SWISS-MODEL, CPHmodels, I-sites, TITO and PSIPRED (GenTHREADER, whose results it mails after
 * a delay to the address submitted), each answering the exchanges of the program's class
 * that calls it (see ../shared/STANDINS.md) with a template found in the stand-in's archive.
 */
package standin;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

class Predittori {
	Archivio archivio;
	AtomicInteger lavori = new AtomicInteger();
	/** Job number -> the fields the job was submitted with. */
	Map<String, String[]> richieste = new ConcurrentHashMap<>();
	Posta posta;
	int ritardo;
	ScheduledExecutorService postino = Executors.newSingleThreadScheduledExecutor();

	Predittori(Archivio archivio, Posta posta, int ritardo) {
		this.archivio = archivio;
		this.posta = posta;
		this.ritardo = ritardo;
	}

	private String nuovoLavoro(String... campi) {
		String lavoro = String.valueOf(lavori.incrementAndGet());
		richieste.put(lavoro, campi);
		return lavoro;
	}

	private static String sequenza(String campo) {
		return campo == null ? "" : campo.replaceAll("\\s", "").toUpperCase();
	}

	/** RecuperaStrutturaNota: explore.cgi?job=download;pdbId=ID;... gives the entry's text. */
	String rcsb(StandIn.Richiesta r) {
		Archivio.Voce v = archivio.voce(r.parametro("pdbId"));
		return v == null ? null : v.testo;
	}

	/** SwissModel: posts the sequence and reads the PDB ID of the template from the reply. */
	String swissModel(StandIn.Richiesta r) {
		Archivio.Stampo s = archivio.stampo(sequenza(r.campo("sequence")), 0.3);
		if (s == null)
			return "<html><body>No template with enough sequence identity was found.</body></html>\n";
		return "<html><body>Template found: <a href=\"http://www.rcsb.org/pdb/cgi/explore.cgi?pdbId=" + s.voce.id + "\">" + s.voce.id
				+ "</a></body></html>\n";
	}

	/** CPHNew: submission, job page, then the model. */
	String cph(StandIn.Richiesta r) {
		if (r.metodo.equals("POST")) {
			String lavoro = "CPH" + nuovoLavoro(sequenza(r.campo("SEQPASTE")));
			return "<html><body>Your job is queued: <a href=\"http://www.cbs.dtu.dk/cgi-bin/nph-webface?jobid=nettest," + lavoro
					+ "\">" + lavoro + "</a></body></html>\n";
		}
		String lavoro = r.percorso.startsWith("/cgi-bin/") ? r.parametro("jobid").replaceFirst("^nettest,", "")
				: r.percorso.replaceFirst(".*/tmp/", "").replaceFirst("\\.pdb$", "");
		String[] campi = richieste.get(lavoro.replaceFirst("^CPH", ""));
		if (campi == null)
			return null;
		Archivio.Stampo s = archivio.stampo(campi[0], 0.3);
		if (r.percorso.endsWith(".pdb"))
			return s == null ? null : Archivio.modello("CPH", 1.0, campi[0], s);
		if (s == null)
			return "<html><body>\nSorry, no template was found for your sequence.\n</body></html>\n";
		return "<html><body>Your model: <a href=\"http://www.cbs.dtu.dk/services/CPHmodels-2.0/tmp/" + lavoro + ".pdb\">" + lavoro
				+ ".pdb</a></body></html>\n";
	}

	/** RosettaOLD: submission, result page, then the model (the page's name with pdb for html). */
	String isites(StandIn.Richiesta r) {
		String base = "http://honduras.bio.rpi.edu/isites/isitesoutput/";
		if (r.metodo.equals("POST")) {
			String lavoro = "IS" + nuovoLavoro(sequenza(r.campo("sequence")), r.campo("header").trim());
			return "<HTML><HEAD><TITLE>I-sites</TITLE>\n"
					+ "</HEAD><BODY><font size=5>I-sites Prediction Server</font><hr><META http-equiv=\"refresh\" CONTENT=\"5; URL="
					+ base + lavoro + ".html"
					+ "\"><br><h2>I-sites prediction progress will be sent to <A HREF=\"http://honduras.bio.rpi.edu/isites/isitesoutput/"
					+ lavoro + ".html\">" + lavoro + "</A></h2></BODY></HTML>\n";
		}
		String lavoro = r.percorso.replaceFirst(".*/", "").replaceFirst("\\.(html|pdb)$", "");
		String[] campi = richieste.get(lavoro.replaceFirst("^IS", ""));
		if (campi == null)
			return null;
		if (r.percorso.endsWith(".html"))
			return "<html><body>Prediction of " + campi[1] + " done: the coordinates are <a href=\"" + base + lavoro + ".pdb\">here</a>"
					+ "</body></html>\n";
		return Archivio.modello("I-sites", 8.0, campi[0], archivio.stampo(campi[0], 0));
	}

	/** Tito: META submission and result page with the templates, TITO form, result page, model. */
	String tito(StandIn.Richiesta r) {
		String base = "http://bioserv.cbs.cnrs.fr/";
		if (r.percorso.equals("/htbin-post/meta.pl")) {
			String lavoro = nuovoLavoro(sequenza(r.campo("seq")), r.campo("name").trim());
			return "<HTML><BODY>Results: <A HREF=\"" + base + "META/result/meta." + lavoro + "/result_meta.html\">meta." + lavoro
					+ "</A></BODY></HTML>\n";
		}
		if (r.percorso.equals("/htbin-post/tito-form3.pl")) {
			String[] meta = richieste.get(r.campo("randmeta").trim());
			if (meta == null)
				return null;
			String lavoro = nuovoLavoro(meta[0], r.campo("pdb").trim(), r.campo("nom").trim());
			return "<HTML><FRAMESET><FRAME SRC=\"" + base + "TITO/result/tito." + lavoro + "/frame_tito.html\"></FRAMESET></HTML>\n";
		}
		String lavoro = r.percorso.replaceFirst("^/(META|TITO)/result/(meta|tito)\\.", "").replaceFirst("/.*", "");
		String[] campi = richieste.get(lavoro);
		if (campi == null)
			return null;
		if (r.percorso.endsWith("/result_meta.html")) {
			StringBuilder pagina = new StringBuilder("<HTML><BODY><FORM ACTION=\"" + base + "htbin-post/tito-form3.pl\" METHOD=POST>\n"
					+ "<SELECT NAME=\"pdb\">\n");
			for (Archivio.Stampo s : archivio.stampi(campi[0]))
				pagina.append("<OPTION  VALUE=\"").append(s.voce.id).append("\">").append(s.voce.id).append('\n');
			return pagina.append("</SELECT>\n\t<CENTER><INPUT TYPE=submit value=\"Compute\"></CENTER>\n</FORM></BODY></HTML>\n").toString();
		}
		if (r.percorso.endsWith("/result.html"))
			return "<HTML><BODY>\n\t\tPDB file (coordinates for the common core only): &nbsp; &nbsp; <a href=\"" + base + "TITO/result/tito."
					+ lavoro + "/" + campi[2] + ".pdb\">" + campi[2] + ".pdb</a>\n</BODY></HTML>\n";
		Archivio.Voce v = archivio.voce(campi[1]);
		if (v == null || !r.percorso.endsWith(".pdb"))
			return null;
		return Archivio.modello("TITO", 3.0, campi[0], Archivio.sovrapponi(campi[0], v));
	}

	/**
	 * PsiPred submits with a GET and gets any page; after the delay the result comes as a mail,
	 * whose link GetALLEmail follows to the psiout page that names the template's pdbsum entry.
	 */
	String psipred(StandIn.Richiesta r) {
		if (r.percorso.startsWith("/psiout/")) {
			String[] campi = richieste.get(r.percorso.replaceFirst("^/psiout/PSI", "").replaceFirst("\\.html$", ""));
			if (campi == null)
				return null;
			String id = archivio.stampo(campi[0], 0).voce.id;
			return "<html><body>GenTHREADER results for " + campi[1] + ": best template <a href=\"http://www.biochem.ucl.ac.uk/bsm/pdbsum/" + id
					+ "/main.html\">" + id + "</a></body></html>\n";
		}
		String email = r.parametro("Email");
		String nome = r.parametro("Subject");
		String lavoro = "PSI" + nuovoLavoro(sequenza(r.parametro("Sequence")), nome);
		postino.schedule(() -> {
			try {
				boolean consegnata = posta != null && posta.consegna("psipred@cs.ucl.ac.uk", "Apache", email, nome + " GenTHREADER Results",
						"http://bioinf2.cs.ucl.ac.uk/psiout/" + lavoro + ".html");
				System.out.println("stand-in: PSIPRED result of " + nome + (consegnata ? " mailed to " : " not mailed, no mailbox for ") + email);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}, ritardo, TimeUnit.SECONDS);
		return "<html><body>Your GenTHREADER job " + nome + " has been submitted; the results will be mailed to " + email
				+ ".</body></html>\n";
	}
}
