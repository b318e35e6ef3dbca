/*
 * Requests a homology model for a sequence from a remote web form and saves it as
 * prediction/<nome>/CPH_<nome>.pdb. run does nothing more if that file already has more than 5
 * bytes. Otherwise it posts a hand-built multipart body, saves the reply HTML, and extracts the
 * job URL with trovato. After a delay it polls the job page: Esiste checks for a refusal line
 * starting with "Sorry,", and collegatiETrova looks for the model link, which is then downloaded.
 * Every path out of run, including the catch blocks, calls diminuisciJob once, and error messages
 * go to the static ERROR vector.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class CPHNew extends Thread {

	/**
	 * Shared by all instances. aggiungiERROR locks only one instance, so concurrent adds rely on
	 * Vector's own synchronization.
	 */
	public static Vector ERROR = new Vector();

	/**
	 * beccato is set by collegatiETrova and ends the polling loop. trovata is set by trovato.
	 */
	boolean beccato=false;
	boolean trovata=false;
	
	/**
	 * urlpdb is normally the model link. Esiste stores the refusal line here too, but then returns
	 * false, so that line is never downloaded.
	 */
	String urlpdb= new String();
	String urlJOB=new String();
	
	String nome;
	String seq;

	public CPHNew(String nome, String seq) {
		this.nome = nome;
		this.seq = seq;
	}

	/**
	 * Shared by all instances; diminuisciJob is static, so it locks the class and decrements from
	 * different threads are mutually exclusive.
	 */
	static volatile int n_threadInsJob = 0;

	public static synchronized void diminuisciJob() {
		n_threadInsJob--;

	}

	public synchronized void aggiungiERROR(String s) {
		ERROR.add(s);
	}

	public void run() {
		// segue tutto quello che voglio fare quando attivo il thread
		try {
			
		
			File pred1 = new File("prediction/" + nome + "/");
			File Fx =new File(pred1,"CPH_"+nome+".pdb");
			
			if (Fx.isFile() && Fx.length() > 5) {
				diminuisciJob();
				return;
			}
			
			
			String url = "http://www.cbs.dtu.dk/cgi-bin/nph-webface";
			URL servlet = new URL(url);
			URLConnection conn = servlet.openConnection();

			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			// The body below writes its delimiter lines literally instead of taking them from a
			// boundary parameter.
			conn.setRequestProperty("Content-Type", "multipart/form-data");
			conn.setRequestProperty("Cache-Control", "no-cache");
			DataOutputStream out = new DataOutputStream(conn
					.getOutputStream());
			String x;
			String x2 = new String();
			// Prepara la stringa da incollare
 
				writeParam(
					"-----------------------------7d33f30160192\r\n",
					out);

			 
				// Each part is a header, then a value, then the delimiter. The sequence goes in
				// SEQPASTE, SEQSUB is sent as an empty file part, and the delimiter ending in "--"
				// closes the body.
				writeParam(
					"Content-Disposition: form-data; "
							+ "name=\"configfile\"\r\n\r\n", out);

				writeParam("/usr/opt/www/pub/CBS/services/CPHmodels-2.0/CPHmodels.cf\r\n", out);

				writeParam(
					"-----------------------------7d33f30160192\r\n",
					out);
			 
				writeParam(
					"Content-Disposition: form-data; " + "name=\"SEQPASTE\"\r\n\r\n", out);

				
				writeParam(seq+"\r\n", out);

				writeParam(
					"-----------------------------7d33f30160192\r\n",
					out);
				

				writeParam(
					"Content-Disposition: form-data; " + "name=\"SEQSUB\"; filename=\"\"\r\n", out);

				writeParam(
					"Content-Type: application/octet-stream\r\n\r\n\r\n",
					out);

			 
				writeParam(
					"-----------------------------7d33f30160192--\r\n",
					out);

		 
			out.flush();
			out.close();
			InputStream stream = conn.getInputStream();

			BufferedReader in = new BufferedReader(
					new InputStreamReader(stream));
			x2 = new String();

			while ((x = in.readLine()) != null) {
				System.out.println(x);
				x2 += x + "\n";
			}
			in.close();

			// così creo l'html
			File FileAll = new File("prediction/" + nome + "/"
					+ nome + "_cph.html");
			FileWriter outFileAll = new FileWriter(FileAll);
			PrintWriter outputFileAll = new PrintWriter(outFileAll);

			outputFileAll.println(x2);
			outputFileAll.close();

			// trovato sets both trovata and urlJOB.
			if (trovato(x2))
				System.out.println("trovato "+urlJOB);
			else
				System.out.println("non trovato"+urlJOB);

			

			// A reply without a job link is taken to be the daily limit refusal.
			if (trovata == false) {
				System.out.println("TI SEI CONNESSO Pi\u00f9 DI 10 volte in un giorno e non ti puoi pi\u00f9 connettere per oggi da questo IP");
				aggiungiERROR("CPH allows only ten predictions in 24 hours from the same IP. You asked for more than ten today.");
				diminuisciJob();
				return;
			}

			try {
				// Waits between 4500 ms and just under 7000 ms, since 1000 + (r+1)·2500 + 1000
				// with r in [0,1).
				Thread.sleep((int) (1000 + (Math.random() + 1) * 2500 + 1000));
			} catch (Exception ErRitardo) {
				System.out.println("ERRORE in fase di ritardo");
			}
			
			/*TROVO L'INDIRIZZO AL QUALE VADO PER PRENDERMI L'URL AL PDB*/
			
			URL u =new URL(urlJOB);
			// Loops until a model link turns up; each pass opens the job page twice, once in
			// Esiste and once in collegatiETrova, then sleeps 500 to 1500 ms. A job page that shows
			// neither the link nor the refusal after 1800 passes counts as no prediction.
			int passi=0;
			while (beccato == false) {
				 // When Esiste returns false, short-circuiting skips the increment, but the method
				 // returns anyway. Otherwise each pass counts toward the limit of 1800.
				 if(Esiste(u)==false || ++passi>1800){
					System.out.println();
					System.out.println("CPH Model non mi d\u00e0 risultati per la sequenza "+seq+" di nome "+nome);
					aggiungiERROR("CPH did not return a prediction for "+nome);
					diminuisciJob();
					System.out.println("Fine Generazione CPHNEW n_threadInsJob="
							+ n_threadInsJob);
					return;
				}
				else{
				if (collegatiETrova(u)) {
				
					try {
					 URL Ppdb =new URL(urlpdb);
					
					URLConnection connectionCPH = Ppdb.openConnection();
					connectionCPH.connect();

					BufferedReader inCph = new BufferedReader(
							new InputStreamReader(connectionCPH.getInputStream()));
					String h1 = new String();
					String h;

					while ((h = inCph.readLine()) != null) {
						h1 += h + "\n";
					}
					inCph.close();
					System.out.println(h1);

					File outputCph = new File(pred1, "CPH_" + nome+".pdb");
					FileWriter outCph = new FileWriter(outputCph);
					PrintWriter outCph1 = new PrintWriter(outCph);

					// Two blank lines are written before the downloaded model text.
					outCph1.println();
					outCph1.println();
					outCph1.println(h1);
					outCph1.close();

					diminuisciJob();
					System.out.println("Fine Generazione CPHNEW n_threadInsJob="
							+ n_threadInsJob);
					return;
				} catch (Exception exception) {
					System.out.println("Error: " + exception);
					exception.printStackTrace();
					aggiungiERROR("CPH name=" + nome + " " + exception);
					diminuisciJob();
					return;
				}

			}
				}
				// Sleeps between 500 ms and 1500 ms before polling again.
				Thread.sleep((int) (Math.random() * 1000 + 500));
		}// chiudo while beccato
		} catch (Exception exception) {
			System.out.println("Error: " + exception);
			exception.printStackTrace();
			aggiungiERROR("CPH name=" + nome + " " + exception);
			diminuisciJob();
		}

	}
	//prendo l'url del job
	public boolean trovato(String x) {

		// Separators are '"', ',' and '&'. The job link is split at its comma, so urlJOB joins it
		// back with the next token. If the link is the last token, nextToken throws
		// NoSuchElementException, which run catches.
		StringTokenizer S = new StringTokenizer(x, "\"," + "&", false);

		trovata = false;
		String token = new String();

		while (S.hasMoreTokens() && !trovata) {
			token = new String(S.nextToken());

			if (token.startsWith("http://www.cbs.dtu.dk/cgi-bin/nph-webface?jobid=nettest")) {
				trovata = true;
				System.out.println("       trovato  " + token);
				urlJOB=token+","+S.nextToken();
				return trovata;
				
			} else {
				System.out.println(token);
			}
		}
		return trovata;
	}

	//per vedere se esiste
	private boolean Esiste(URL url) throws IOException{
		
		// Reads the whole page, splits it into lines, and returns false only if a line starts with
		// "Sorry,". A page that is still pending counts as existing.
		URLConnection connectionCPH = url.openConnection();
		connectionCPH.connect();

		BufferedReader inCPH = new BufferedReader(
				new InputStreamReader(connectionCPH.getInputStream()));
		String h1 = new String();
		String h;
		String tokenP=new String();
		boolean esiste=false;

		while ((h = inCPH.readLine()) != null && esiste==false) {
			h1 += h + "\n";
		
		}
		inCPH.close();
		StringTokenizer S = new StringTokenizer(h1, "\r\n"	, false);
		
		while (S.hasMoreTokens() && esiste == false) {
			tokenP = S.nextToken();
			System.out.println("token="+tokenP);
			if (tokenP.startsWith("Sorry,")) {
				System.out.println("trovato url="+tokenP);
				urlpdb=tokenP;
				esiste=true;
				System.out.println("non esiste la predizione per questa sequenza");
				return false;
			}
		}
		System.out.println("esiste una predizione per questa sequenza;");
		return true;
	}
	
	// aperturadell'url e ricerca dell'url al pdb
	
	private boolean collegatiETrova(URL url) throws IOException{
		
		URLConnection connectionCph = url.openConnection();
		connectionCph.connect();

		BufferedReader inCph = new BufferedReader(
				new InputStreamReader(connectionCph.getInputStream()));
		String x;
		String X = new String();

		while ((x = inCph.readLine()) != null) {
			System.out.println(x);
			X += x + "\n";
		}
		inCph.close();

		beccato = false;
		String tokenP = new String();
		// With returnDelims set to true, separators come back as their own tokens, so the link
		// token ends at the next '"', ',' or '='.
		StringTokenizer S = new StringTokenizer(X, "\","+"=", true);

		while (S.hasMoreTokens() && beccato == false) {
			tokenP = S.nextToken();
		System.out.println("token="+tokenP);
			if (tokenP.startsWith("http://www.cbs.dtu.dk/services/CPHmodels-2.0/tmp/")) {
				System.out.println("trovato url="+tokenP);
				urlpdb=tokenP;
				beccato = true;
				return beccato;
			} 
		}
		return beccato;
	}

	// scrittura in stringa

	private void writeParam(String value, DataOutputStream out) {
		try {
			// writeBytes keeps only the low byte of each char, so any non-ASCII character in seq
			// is altered.
			out.writeBytes(value);

		} catch (Exception e) {
			System.out.println(e.toString());
			aggiungiERROR("Some Error occurred for CPH with "+nome+" "+e.toString());
			e.printStackTrace();
		}
	}

}
