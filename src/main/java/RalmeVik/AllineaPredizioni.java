/*
 * Aligns two structure files through a remote CE alignment form and caches the result under
 * prediction/<nome>/. run first looks for an existing Server1_Server2.ALL file longer than 5
 * bytes; if one exists, it reloads the RMSD from the matching .R file and stops. Otherwise it
 * posts a multipart form built with writeParam and writeFile, saves the whole HTML reply, and
 * scans the reply for the Rmsd value, which VRmsd stores. The first token ending in .txt is then
 * downloaded into the .ALL file. Failures are added as messages to the static ERROR vector, which
 * run replaces with a new vector each time it starts.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class AllineaPredizioni extends Thread {

		
	/**
	 * file1 and file2 are the paths uploaded as upfile1 and upfile2. Server1 and Server2 name the
	 * output files and appear in error messages. nome is the subfolder under prediction.
	 */
	String file1;
	String file2;
	String Server1;
	String Server2;
	String nome;
	
	public AllineaPredizioni(String file1,String file2,String Server1,String Server2,String nome){
		this.file1= file1;
		this.file2=file2;
		this.nome=nome;
		this.Server1=Server1;
		this.Server2=Server2;
	}
	
	/**
	 * All instances share this vector. aggiungiERROR locks only its own instance, so concurrent
	 * adds rely on Vector's own synchronized methods.
	 */
	public static Vector ERROR =new Vector();
	
	/**
	 * Holds the RMSD text, which is empty until found. It is set either from the cached .R file or
	 * by VRmsd, and read through getRmsd.
	 */
	public String rsmd=new String();
	
	static final int BUFF_SIZE = 1024;

	
	public synchronized void aggiungiERROR(String s){
		ERROR.add(s);
	}
	
	/**
	 * Writes one form field and then the next boundary delimiter, so the caller must already have
	 * written the opening delimiter. If writing fails, the message is recorded and the request
	 * goes on.
	 */
	private void writeParam(String name, String value, DataOutputStream out,String boundary) 
			{
			try {
			out.writeBytes("Content-Disposition: form-data; " + "name=\"" + name + "\"\r\n\r\n");
			out.writeBytes(value);
			out.writeBytes("\r\n" + "--" + boundary + "\r\n");
			} catch (Exception e) {
				System.out.println( e.toString() );
				String s=Server2;
				if(s.equals("TEAM")) s="CooPPS";
				
				if(Server1.equals("StructureNote"))aggiungiERROR("Alignment between the reference structure and "+s+" for "+nome+" failed "+e.toString());
				else aggiungiERROR("Alignment between "+Server1+" and "+ s +" for "+nome+" failed "+e.toString());
				e.printStackTrace();
				
				}
			}
	/**
	 * Streams the file in BUFF_SIZE chunks through the static buffer. The synchronized block keeps
	 * threads from overwriting the buffer between one read and its write, and each chunk takes the
	 * lock separately.
	 */
	private void writeFile( String name, String filePath, DataOutputStream out ,String boundary) {
		try {
			out.writeBytes("Content-Disposition: form-data; " + "name=\"" + name + "\"; filename=\"" + filePath + "\"\r\n");
			out.writeBytes("content-type: application/octet-stream\r\n\r\n");
			FileInputStream fis = new FileInputStream(filePath);
			try {
			for( ;; ) {
				synchronized(buffer) {
					int amountRead = fis.read(buffer);
					if( amountRead == -1 ) {
						break;
					}
					out.write(buffer, 0, amountRead);
				}
			}
			} finally {
			fis.close();
			}
			out.writeBytes("\r\n" + "--" + boundary + "\r\n");
		} catch (Exception e) {
			System.out.println( e.toString() );
			String s=Server2;
			if(s.equals("TEAM")) s="CooPPS";
			
			if(Server1.equals("StructureNote"))aggiungiERROR("Alignment between the reference structure and "+s+" for "+nome+" failed "+e.toString());
			else aggiungiERROR("Alignment between "+Server1+" and "+ s +" for "+nome+" failed "+e.toString());
			
			
			
			e.printStackTrace();
		}
	}
	
	/***** shared byte buffer for file upload ******/
	static final byte[] buffer = new byte[BUFF_SIZE];
	
	public void run(){
	 try {
		 // Each run discards the messages gathered by earlier runs of any instance.
		 ERROR=new Vector();
		 URL servlet;
		 URLConnection conn;
		 String x2 = new String();
		 String x ;
		
		File pred1 = new File("prediction/"+nome+"/");
		File Fx =new File(pred1,Server1+"_"+Server2+".ALL");
		
		
		
		//Controllo se le due predizioni sono già state allineate
		if(Fx.isFile() && Fx.length()>5 && Server1.equals("StructureNote")==false){
			aggiungiERROR("Alignment between "+Server1+" and "+ Server2 +" for "+nome+" already existing");
			File Fr = new File("prediction/"+nome+"/"+Server1+"_"+Server2+".R");
			if(Fr.isFile()){
				BufferedReader inRSMD = new BufferedReader(new FileReader("prediction/"+nome+"/"+Server1+"_"+Server2+".R"));
				String s1RSMD;
				int conta=0;
				// The value is on line index 3 because VRmsd writes a marker line, Server1,
				// Server2, and then the RMSD.
				while ((s1RSMD= inRSMD.readLine()) != null) {
					if(conta==3)rsmd=s1RSMD;
					conta++;
				}
			inRSMD.close();
			}
			return;		
		}
				
		
		// Clearing the value first means a run that fails before finding Rmsd reports an empty
		// RMSD.
		rsmd=new String();
		
		
		/*This is where we allign */
		servlet = new URL( "http","cl.sdsc.edu",80,"/cgi-bin/align_db_get.cgi" );
		conn= servlet.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setUseCaches( false );
		// The same boundary must appear in the header and in every delimiter that writeParam and
		// writeFile write.
		String boundary= "---------------------------7d226f700d0";
		conn.setRequestProperty( "Content-Type", "multipart/form-data; boundary=" + boundary );
		conn.setRequestProperty("Cache-Control","no-cache");
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		// This is the opening delimiter. Each later field writes its own trailing delimiter.
		out.writeBytes("--" + boundary + "\r\n");
		
		
		writeParam("cmd","ce",out,boundary);
		writeParam("scratch_path","/misc/cl/ce_scratch",out,boundary);
		writeParam("scratch_url","http://cl.sdsc.edu/ce_scratch",out,boundary);
		writeParam("mkdb_exe","/misc/cl/bin/mkDB",out,boundary);
		writeParam("sim_level","4",out,boundary);
		
		writeParam("inp_data1","inp_file" ,out  ,boundary );
		writeFile("upfile1",file1,out ,boundary);
		
		writeParam("inp_data2","inp_file" ,out  ,boundary );
		writeFile("upfile2",file2,out ,boundary);
		
		out.flush();
		out.close();
		
		// Asking for the input stream sends the request. A failure throws an IOException, which is
		// handled by the catch at the end of run.
		InputStream stream=conn.getInputStream();
		
		BufferedReader in =new BufferedReader(new InputStreamReader(stream));
		x2 = new String();
		while ((x = in.readLine()) != null) {
			System.out.println(x);
			x2 +=x+"\n";
		}
		
		in.close();
		
		
		//Creo il file con tutto il codice html della pagina.
		
		File FileAll =new File("prediction/"+nome+"/"+"FileAll_"+Server1+"_"+Server2+"_"+nome+".html");
		FileWriter outFileAll=new FileWriter(FileAll);
		PrintWriter outputFileAll=new PrintWriter(outFileAll);
		outputFileAll.println(x2);
		outputFileAll.close();
	
		
		try {
			// Waits between 2500 ms and just under 3000 ms (1500 + 1000 + random·500) before
			// fetching the result file.
			Thread.sleep(1500+(int)(Math.random()*500+1000));
		} catch (InterruptedException ErrorFaccio) {}
		
		
		//Costruisco StringTokenizer PER INDIVIDUARE IL TESTO DA CUI TOGLIERE L'URL con estensione .txt

		StringTokenizer S = new StringTokenizer(x2,"=,>, ,\","+"&",false);
		boolean trovata=false;			
		String token= new String();
		String y=".txt";
		
		while(S.hasMoreTokens() && !trovata){
			token=new String(S.nextToken());
			// After the value is read, token holds it, so the .txt test below applies to the value
			// token.
			if(token.equals("Rmsd")){
				token=S.nextToken();
				System.out.println("RSMD="+token);
				VRmsd(token);
			}
			if(token.endsWith(y)){
				trovata=true;
				System.out.println("       trovato  "+token);
			}
			else System.out.println(token);
		}
		
		
		// If no token ends in .txt, the last token is used here. A string that is not a URL throws
		// MalformedURLException, which is an IOException and is caught below.
		URL urlpdb =new URL(token);
		
		URLConnection connectionpdb=urlpdb.openConnection();
		connectionpdb.connect();
		
		BufferedReader in2=new BufferedReader(new InputStreamReader(connectionpdb.getInputStream()));
				String linepdb = new String();
				
			
		
		File pred =new File("prediction/"+nome+"/");
		// This overwrites the .ALL file that the cache check at the start of run looks for.
		File outputFile = new File(pred,Server1+"_"+Server2+".ALL");
		FileWriter outAL = new FileWriter(outputFile);
		PrintWriter out1 = new PrintWriter(outAL);

		while ((linepdb = in2.readLine()) != null) {
		
				out1.println(linepdb);
		
			}
		in2.close();
		out1.close();
		
	 
	  	 
	 }
	 catch (IOException exception) {
	       System.out.println("Error: "+exception);
	       String s=Server2;
			if(s.equals("TEAM")) s="CooPPS";
			
			if(Server1.equals("StructureNote"))aggiungiERROR("Alignment between the reference structure and "+s+" for "+nome+" failed "+exception.toString());
			else aggiungiERROR("Alignment between "+Server1+" and "+ s +" for "+nome+" failed "+exception.toString());
			exception.printStackTrace();
			
	    }
	
	}
	
	/**
	 * Writes four lines, and the cache reload in run depends on this exact order. The method
	 * shares the instance lock with getRmsd.
	 */
	public synchronized void VRmsd(String rsmd) throws IOException{
		File outputFile = new File("prediction/"+nome+"/"+Server1+"_"+Server2+".R");
		FileWriter outRSMD = new FileWriter(outputFile);
		PrintWriter out1 = new PrintWriter(outRSMD);
		out1.println("<--rsmd-->\n"+Server1+"\n" + Server2+"\n" + rsmd);
		this.rsmd=rsmd;
		out1.close();
	
	}
	public synchronized String getRmsd(){
		return rsmd;
	}
	}
