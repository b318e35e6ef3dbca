/*
 * Submits one sequence to a remote structure-prediction web service on its own thread and stores
 * the resulting PDB coordinates under prediction/<nome>/. run skips the work when
 * ROSETTA_<nome>.pdb already exists. Otherwise it posts a multipart form built with writeParam,
 * saves the reply page, extracts the progress URL from it, polls that URL through CollegatiETrova
 * until the results page is ready, and then downloads the PDB file. All instances share the static
 * ERROR list, where failures are recorded, and the static n_threadInsJob counter, which each run
 * decrements once on every path.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class RosettaOLD extends Thread {
    /**
     * Shared by all instances; aggiungiERROR locks only its own instance, so across threads it is
     * Vector's synchronized methods that keep concurrent adds consistent.
     */
    public static Vector  ERROR= new Vector();

    /**
     * Count of outstanding jobs, decremented once by each run whether it skips, succeeds or fails;
     * volatile makes the latest value visible to readers on other threads.
     */
    public static volatile int n_threadInsJob=0;
    boolean beccato=false,trovata=false;
    String email;
    String urlpdb=new String();
    String urlHTML=new String();
    String urlJOB=new String();
    String nome,seq;

    /**
     * email, nome and seq are sent as form fields, and nome also names the output folder and
     * files, so prediction/<nome>/ must already exist for the file writes to succeed.
     */
    public RosettaOLD(String email, String nome,String seq){
        this.email=email;
        this.nome=nome;
        this.seq=seq;
    }

    /**
     * Static, so the lock is on the class and calls from different threads exclude one another on
     * the static counter.
     */
    public static synchronized void diminuisciJob(){
        n_threadInsJob--;
    }
    public synchronized void aggiungiERROR(String s){
        ERROR.add(s);
    }

    public void run() {

        try {
            //prima controllo se ROSETTA_.$nomeSeq.pdb esiste con un file lungo più di 5 bytes
            File pred1=new File("prediction/"+nome+"/");
            File Fx=new File(pred1,"ROSETTA_"+nome+".pdb");
            // A result longer than 5 bytes counts as a finished earlier run, and the job returns
            // without contacting the server; a shorter or empty file is treated as missing and
            // regenerated.
            if((Fx.isFile()) && (Fx.length()>5)){
                diminuisciJob();
                return;
            }


            //invio al server i dati interessati
            String url="http://honduras.bio.rpi.edu/cgi-bin/hmmstr_cgi4.pl";
            // Create a URL to the servlet
            URL servlet = new URL(url);
            // Create a URLConnection
            URLConnection conn = servlet.openConnection();
            // Allow to write to output and read from input
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            // Specify the content type that we will send binary data
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------7d312d27303d8");
            conn.setRequestProperty("Cache-Control", "no-cache");
            // Send the args using a DataOutputStream
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());

            // Each part is a delimiter line, a Content-Disposition header, a blank line and the
            // value. Parts such as name_address and chain are sent empty, and RequestedOutput is
            // sent twice with two different values.
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"name_address\"\r\n\r\n\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"email_address\"\r\n\r\n",out);
            // writeBytes keeps only the low 8 bits of each char, so email, nome and seq must be
            // plain ASCII to reach the server unchanged.
            writeParam(email+"\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"header\"\r\n\r\n",out);
            writeParam(nome+"\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"InputFormat\"\r\n\r\n",out);
            writeParam("single_sequence\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"RequestedOutput\"\r\n\r\n",out);
            writeParam("use_blast\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"sequence\"\r\n\r\n",out);
            writeParam(seq+"\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"alignmentfile\"; filename=\"\"\r\n",out);
            writeParam("Content-Type: application/octet-stream\r\n\r\n\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"chain\"\r\n\r\n\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"RequestedOutput\"\r\n\r\n",out);
            writeParam("output_coords\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"Method2use\"\r\n\r\n",out);
            writeParam("use_isitesonly\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"ecutoff\"\r\n\r\n",out);
            writeParam("0.001\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"segwindow\"\r\n\r\n",out);
            writeParam("12\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"seglocut\"\r\n\r\n",out);
            writeParam("2.2\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"tooshort\"\r\n\r\n",out);
            writeParam("4\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"min_ident\"\r\n\r\n",out);
            writeParam("25\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"confid\"\r\n\r\n",out);
            writeParam("0.25\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"parent_seq\"\r\n\r\n",out);
            writeParam("1\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"rose_code\"\r\n\r\n",out);
            writeParam("pred\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"targ_start\"\r\n\r\n",out);
            writeParam("1\r\n",out);
            writeParam("-----------------------------7d312d27303d8\r\n",out);
            writeParam("Content-Disposition: form-data; name=\".submit\"\r\n\r\n",out);
            writeParam("Submit\r\n",out);
            writeParam("-----------------------------7d312d27303d8--\r\n",out);

            // The body has to be flushed and closed before the response stream is requested below.
            out.flush();
            out.close();
            // Read all the text returned by the servlet
            InputStream stream = conn.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(stream));
            String x;
            String x2= new String();
            while ((x = in.readLine()) != null) {
                // Print the line from remote document
                System.out.println(x);
                // The whole reply is gathered in memory and written to <nome>rosetta.html, which
                // is then reread to find the progress URL.
                x2=x2+x+"\n";

            }
            in.close();

            //scrivo il file da cui ricavare l'indirizzo dei risultati

            File FileAll = new File("prediction/"+nome+"/"+nome+"rosetta.html");
            FileWriter outFileAll = new FileWriter(FileAll);
            PrintWriter outputFileAll = new PrintWriter(outFileAll);

            outputFileAll.println(x2);
            outputFileAll.close();


            try {
                // Waits between 6.5 and just under 9 seconds, because Math.random() lies in [0,1),
                // so (r+1)*2500+3000 runs from 5500 up to 8000, plus 1000.
                Thread.sleep(1000+(int)((Math.random()+1)*2500+3000));
            }
            catch(Exception ErRitardo) {System.out.println("ERRORE in fase di ritardo");}

            BufferedReader inx= new BufferedReader(new FileReader("prediction/"+nome+"/"+nome+"rosetta.html"));
            String indirizzo=new String();
            // The result URL is the text between this prefix and the fine marker, on the line that
            // starts with the prefix. If no such line exists, indirizzo stays empty, and the URL
            // creation before the polling fails, which ends in the outer catch.
            String inizio="</HEAD><BODY><font size=5>I-sites Prediction Server</font><hr><META http-equiv=\"refresh\" CONTENT=\"5; URL=";
            String fine="\"><br><h2>I-sites prediction progress will be sent to <A HREF=\"http://honduras.bio.rpi.edu/isites/isitesoutput/";
            String s2=new String();
            String s=null;
            while((s=inx.readLine())!=null){
                if(s.startsWith(inizio)){
                    s2=s2+s+"\n";
                    // If several lines start with inizio, the last one wins. A matching line
                    // without fine makes indexOf return -1 and substring throw, which ends the run
                    // in the outer catch.
                    indirizzo=s.substring(inizio.length(),s.indexOf(fine));
                }
            }
            System.out.println("indirizzo="+indirizzo);
            System.out.println(s2);
            inx.close();
            new URL(indirizzo);
            //ora mi collego all'indirizzo trovato

            boolean finito=false;
            // The loop has no attempt limit and ends only when CollegatiETrova returns true or the
            // download below throws. An unreachable page therefore keeps polling and adds an ERROR
            // entry on every attempt.
            while(!finito){
                if(CollegatiETrova(indirizzo,nome)){
                    String sXX;
        //tolgo gli ultimi 4 caratteri del link e li sostituisco con pdb
                    String filePDB=indirizzo.substring(0,indirizzo.length()-4)+"pdb";

                    // For a progress URL ending in x.html this fetches x.pdb, buffers the whole
                    // body and then writes it, overwriting any earlier ROSETTA_<nome>.pdb.
                    URL url_HTML = new URL(filePDB);
                    URLConnection connectionHTML = url_HTML.openConnection();
                    connectionHTML.connect();
                    BufferedReader inHTML = new BufferedReader(new InputStreamReader(connectionHTML.getInputStream()));
                    String sXX2=new String();
                    File outputAvvio = new File("prediction/"+nome+"/ROSETTA_"+nome+".pdb");
                    FileWriter outAvvio = new FileWriter(outputAvvio);
                    PrintWriter outAvvio1 = new PrintWriter(outAvvio);

              while((sXX=inHTML.readLine())!=null){
                  sXX2=sXX2+sXX+"\n";
              }
              System.out.println(sXX2);
              outAvvio1.println(sXX2);
              outAvvio1.close();
              inHTML.close();
                    finito=true;
                }
                else{
                    //rallento le richieste
                    try {
                        // Polls every 26.5 to just under 29 seconds, the same random spread as the
                        // first wait added to 21000 ms.
                        Thread.sleep(21000+(int)((Math.random()+1)*2500+3000));
                    }
                    catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo sull'URL="+indirizzo);}

                }

            }
        }
        catch (Exception exception){
            // Failures are printed and recorded in ERROR together with nome, and execution then
            // falls through so the counter below is still decremented.
            System.out.println("Error: "+exception);
            exception.printStackTrace();
            aggiungiERROR("Some error occurred with Rosetta for "+nome+" "+exception.toString());
        }
        // Reached after success and after any caught exception, while the early return above
        // decrements on its own, so each run decrements exactly once.
        diminuisciJob();
        System.out.println("Fine Generazione ROSETTA n_threadInsJob="+n_threadInsJob);

    }


    /**
     * Downloads urlHTML, overwrites prediction/<nome>/<nome>_RosettaResults.html with it on every
     * poll, and reports whether the page is ready. Any failure is recorded in ERROR and yields
     * false, so the caller polls again.
     */
    public boolean CollegatiETrova(String urlHTML, String nome){
        boolean trovatoEND=false;
        try{
            URL url_HTML = new URL(urlHTML);
            URLConnection connectionHTML = url_HTML.openConnection();
            connectionHTML.connect();
            BufferedReader inHTML = new BufferedReader(new InputStreamReader(connectionHTML.getInputStream()));
            String s2=new String();
            String s;
            File a1= new File("prediction/"+nome+"/");
            File outputAvvio = new File(a1,nome+"_RosettaResults.html");
            FileWriter outAvvio = new FileWriter(outputAvvio);
            PrintWriter outAvvio1 = new PrintWriter(outAvvio);


            while((s=inHTML.readLine())!=null){
                s2=s2+s+"\n";
            }
            System.out.println(s2);
            outAvvio1.println(s2);
            inHTML.close();
            outAvvio1.close();
            // la pagina dei risultati e' pronta quando contiene il token "here"
            StringTokenizer SS = new StringTokenizer(s2,".,<,>",false);
            String token=new String();
            boolean finito=false;
            while(SS.hasMoreTokens()&& !trovatoEND){
                token=new String(SS.nextToken());
                if(token.equals("here")){
                    trovatoEND=true;
                }
            }




            return trovatoEND;

        }
        catch (Exception e) {
            System.out.println(e.toString());
            aggiungiERROR("Some error occurred with Rosetta for "+nome+" "+e.toString());
        }

        return trovatoEND;
    }

    /**
     * Errors are logged and recorded but not rethrown, so a failed write does not stop the
     * remaining parts from being attempted.
     */
    private void writeParam(String value, DataOutputStream out)
    {
        try {
            out.writeBytes(value);
        }
        catch (Exception e) {
            System.out.println(e.toString());
            aggiungiERROR("Some error occurred with Rosetta for "+nome+" "+e.toString());
            e.printStackTrace();
        }

    }

}
