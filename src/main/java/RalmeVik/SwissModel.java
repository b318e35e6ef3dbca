/*
 * Submits one named protein sequence to the SWISS-MODEL web form on its own thread and works in
 * prediction/<nomeseq>/. run writes the form fields to a properties file, reloads them and posts
 * them through doPost. It then saves the HTML reply, pulls a PDB code out of it and hands that
 * code to a RecuperaStrutturaNota thread before renaming SWISS_<code>.pdb to SWISS_<nomeseq>.pdb.
 * All instances share the static ERROR list for failure messages and the static n_threadInsJob
 * counter, which run lowers once on each of its return paths.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

public class SwissModel extends Thread {
	String seq;
	String nomeseq;
	String http="URL=http://swissmodel.expasy.org/cgi-bin/blastexpdb.cgi?";
	String submit=" =Submit Request";

	public SwissModel(String nomeseq,String seq) {
		// The sequence is stored already in name=value form, so it can be written straight into
		// the properties file as the sequence form field.
		this.seq="sequence="+seq;
		this.nomeseq=nomeseq;
	}
	public static Vector ERROR=new Vector();
	public Vector getProblem()
	{
		return ERROR;
	}

	public static volatile int n_threadInsJob=0;

	/**
	 * Static, so every thread shares the lock on the class while it changes the static counter;
	 * ERROR is a Vector, which guards its own adds.
	 */
	public static synchronized void diminuisciJob()
	{
		n_threadInsJob--;
	}
	public synchronized void aggiungiERROR(String s){
		ERROR.add(s);
	}

	public  void run() {
		try{
			File pred1=new File("prediction/"+nomeseq+"/");
			File Fx= new File(pred1,"SWISS_"+nomeseq+".pdb");
			// A structure file over 5 bytes from an earlier run means the job is skipped, still
			// lowering the counter.
			if(Fx.isFile() && Fx.length()>5) {diminuisciJob(); return;}
			
			File prediction= new File("prediction/"+nomeseq+"/");
			File FileProperties= new File(prediction,"SWISS-MODEL.properties");
			FileWriter outFileProperties= new FileWriter(FileProperties);
			PrintWriter FileP= new PrintWriter(outFileProperties);

			FileP.println(http);
			FileP.println(seq);
			FileP.println(submit);
			FileP.close();
			String fileName="prediction/"+nomeseq+"/SWISS-MODEL.properties";
			Properties props = new Properties ();
			FileInputStream in =new FileInputStream (fileName);
			props.load (in);
			in.close();
			URL url		=new URL (props.getProperty ("URL"));
			// Removing URL leaves only the form fields, the sequence and the submit entry, for
			// doPost to send.
			props.remove ("URL");    // rimuovo il campo url
			String r = doPost (url, props);

			File outputFile= new File ("prediction/"+nomeseq+"/SWISSMODEL.html");
			FileWriter out2= new FileWriter(outputFile);
			PrintWriter out1= new PrintWriter(out2);
			out1.println(r);
			out1.close();
			//	cerco il TOKEN
			StringTokenizer S= new StringTokenizer (r,"\",=,<,>", false);
			String init="http://www.rcsb.org/pdb/cgi/explore.cgi?pdbId";
			String quere=new String();
			String FileDaScaricare=new String();
			String token= new String();
			boolean trovato=false;
			while(S.hasMoreTokens()&&!trovato)
			{token=S.nextToken();
			System.out.println(token);
			if(token.startsWith(init))
			{token=S.nextToken();
			System.out.println("nomeseq="+nomeseq+"  token="+token);
			trovato=true;
			}
			}

			if(!trovato) {aggiungiERROR("SwissModel did not return a prediction for "+nomeseq);diminuisciJob(); return;};
			RecuperaStrutturaNota recover=new RecuperaStrutturaNota(token,nomeseq,"SWISS");
			recover.start();
			// Joining makes the rename below wait until the retrieval thread finishes; an
			// interrupt is recorded in ERROR, but the rename still runs.
			try{recover.join();}catch(Exception x){aggiungiERROR("Some error occurred with SwissModel for "+nomeseq+" "+x.toString());}
			
			File fpdb=new File("prediction/"+nomeseq+"/SWISS_"+token+".pdb");
			File pdbf=new File("prediction/"+nomeseq+"/SWISS_"+nomeseq+".pdb");
			// The new name is the one the check at the start of run looks for, so a later run can
			// skip this sequence.
			fpdb.renameTo(pdbf);
			
		}catch(Exception exception){System.out.println("Error Swiss: "+exception);exception.printStackTrace();
		aggiungiERROR("Some error occurred with SwissModel for "+nomeseq+" "+exception.toString());
		diminuisciJob();
		return;
		}
		diminuisciJob();
	}
	/**
	 * Static synchronized, so posts from all SwissModel threads go out one at a time. Each
	 * property becomes name=value with only the value URL-encoded, joined by & and ended by a
	 * newline; key order follows the Properties table, not the file.
	 */
	public static synchronized String doPost (URL url, Properties nameValuePairs) throws IOException
	{
		// genero l'HTTP URL connection
		URLConnection connection = url.openConnection ();
		// abilito l'output per inviare i parametri
		connection.setDoOutput (true);

		// Creo un PrintWriter sullo stream di output della connessione
		PrintWriter 	out =new PrintWriter (connection.getOutputStream ());

		// Itero sui parametri e costruisco il messaggio. 
		// Separati con & se ci sono piu' di un parametro. 


		Enumeration enumeration = nameValuePairs.keys ();
		while (enumeration.hasMoreElements ()) {
			String name	=(String)enumeration.nextElement ();
			String value =nameValuePairs.getProperty (name);
			char ch;
			if (enumeration.hasMoreElements ()) {
				ch ='&';
			} else {
				ch ='\n';
			}
			out.print (name +"=" +URLEncoder.encode (value,"UTF-8")+ch);

		}
		out.close ();

		// leggo la risposta
		BufferedReader in;

		// HttpURLConnection throws FileNotFoundException for statuses such as 404. The error
		// stream's body is then read as the response instead, and the exception is rethrown only
		// when there is no error body.
		try {
			in =new BufferedReader (new InputStreamReader (connection.getInputStream ()));
		} catch (FileNotFoundException exception)
		{
			InputStream err =((HttpURLConnection)connection).getErrorStream ();
			if (err == null)
				throw exception;
			in =new BufferedReader (new InputStreamReader (err));
		}

		StringBuffer response =new StringBuffer ();
		String line;
		try {
		while ((line =in.readLine ()) != null) {
			response.append (line +"\n");
		}
		} finally {
		in.close ();
		}

		return response.toString ();
	}

}
