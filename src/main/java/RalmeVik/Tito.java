/*
 * Runs one structure prediction job against a remote web service in its own thread, driving the
 * service's HTML forms step by step. run posts the sequence, name and email as a multipart form,
 * saves each reply under prediction/<nome>/, and pulls a result-page address and a job id out of
 * it. It then polls that page through CollegatiETrova until the template form appears, posts the
 * first listed template through Collegati_urlHTML, and polls the final page through
 * CollegatiETrova2 until a PDB link appears, which it downloads into TITO_<nome>.pdb. writeParam
 * copies every request piece to the connection and to a per-job log file that run opens and
 * Collegati_urlHTML closes. All threads share the static ERROR list and the n_threadInsJob
 * counter, which run lowers once on each path by which it returns.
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

public class Tito extends Thread {
    
    /**
     * Error messages from every Tito thread go into this one static list through aggiungiERROR, so
     * a caller can read what failed after the threads end.
     */
    public static Vector ERROR=new Vector();
    
    /**
     * Shared count of running jobs; run calls diminuisciJob exactly once on each path by which it
     * returns (the early skip, the catch, and the normal end).
     */
    public static volatile int n_threadInsJob=0;
    public static synchronized void diminuisciJob(){n_threadInsJob--;}
    public synchronized void aggiungiERROR(String s){ERROR.add(s);}
    boolean beccato=false;boolean trovata=false;
    String email;

    String urlpdb=new String();
    /**
     * Set by run to the result-page address found in the first reply, then passed to
     * CollegatiETrova on every poll.
     */
    String urlHTML=new String();
    String urlJOB=new String();
    String nome,seq;
    
    /**
     * Per-job log of every request piece written by writeParam; it must be opened in run before
     * the first writeParam call.
     */
    File invio;
    FileWriter outinvio;
    PrintWriter outputinvio;
    
    /**
     * Only stores the inputs; nothing touches the network or disk until start() runs run on the
     * new thread.
     */
    public Tito(String email,String nome,String seq){
        super();
        this.email=email;
        this.nome=nome;
        this.seq=seq;
    }
    
    public void run(){
        
        try{
            
            File pred1 = new File("prediction/" + nome+"/");
            File Fx=new File(pred1,"TITO_"+nome+".pdb");
            
            // A previous run already left a non-trivial PDB file, so the job is skipped; the size
            // check (more than 5 bytes) lets an empty or near-empty file be redone.
            if(Fx.isFile() && Fx.length()>5){
                diminuisciJob();
                return;
            }
        
        invio=new File("prediction/" + nome+"/"+nome+" titoinvio.txt");
        outinvio=new FileWriter(invio);
        outputinvio=new PrintWriter(outinvio);        
        String url= "http://bioserv.cbs.cnrs.fr/htbin-post/meta.pl";
        URL servlet = new URL( url );        
        URLConnection conn = servlet.openConnection();
        conn.setDoOutput(true);
        conn.setDoInput(true);
        conn.setUseCaches(false);
        // The delimiter lines written below must be this boundary preceded by two hyphens, and the
        // closing one also followed by two hyphens, so the header and the body strings have to
        // change together.
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------7d412432001de");
        conn.setRequestProperty("Cache-Control", "no-cache");
        DataOutputStream out = new DataOutputStream(conn.getOutputStream() );

        // Each part is a delimiter line, a Content-Disposition header with a blank line, then the
        // value and CRLF; the two skipped fields and nbautomat=1 are fixed, only seq, name and
        // email vary.
        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"pdbblast\"\r\n\r\n",out);
        writeParam("skipped\r\n",out);

        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"jpred2\"\r\n\r\n",out);
        writeParam("skipped\r\n",out);
        
        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"seq\"\r\n\r\n",out);
        writeParam(seq+"\r\n",out);
        
        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"name\"\r\n\r\n",out);
        writeParam(nome+"\r\n",out);
        
        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"email\"\r\n\r\n",out);
        writeParam(email+"\r\n",out);
        
        writeParam("-----------------------------7d412432001de\r\n",out);        
        writeParam("Content-Disposition: form-data; name=\"nbautomat\"\r\n\r\n",out);
        writeParam("1\r\n",out);
        writeParam("-----------------------------7d412432001de--\r\n\r\n",out);
        
        out.flush();
        out.close();
        // Reading the input stream sends the request and blocks until the server answers; the
        // whole reply is echoed and kept in x2.
        InputStream  stream = conn.getInputStream();
        BufferedReader in = new BufferedReader( new InputStreamReader( stream ));
        String x;
        String x2=new String();
        while((x = in.readLine()) != null) {
            System.out.println(x);
            x2+=(x+"\n");
        }
        in.close();
        File FileAll=new File("prediction/" + nome+"/"+nome+" tito.html");
        FileWriter outFileAll=new FileWriter(FileAll);
        PrintWriter outputFileAll=new PrintWriter(outFileAll);
        outputFileAll.println(x2);
        outputFileAll.close();
        
        try{
            // With Math.random() in [0,1), the pause is 1000+3000+[2500,5000) ms; for example 0.4
            // gives 1000+3000+3500 = 7500 ms.
            Thread.sleep(1000+(int)(3000+(1+Math.random())*2500));//6.5-9 sec
        }catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo");}
        
        // The reply is re-read from the saved file instead of x2, so parsing works on exactly what
        // was written to disk.
        BufferedReader inx = new BufferedReader( new FileReader("prediction/" + nome+"/"+nome+" tito.html"));
        String s2=new String();
        String s=null;
        while((s = inx.readLine()) != null) {
            System.out.println(s);
            s2+=(s+"\n");
        }
        inx.close();
        
        boolean beccato=false;
        String tokenP=new String();
        // With the quote as a returned delimiter, an attribute like href="A/result_meta.html"
        // yields the tokens href=, a quote, A/result_meta.html and a quote, so the address appears
        // as a token of its own.
        StringTokenizer S=new StringTokenizer(s2,"\"",true);
        while(S.hasMoreTokens() && beccato==false){
            tokenP=S.nextToken();
            System.out.println("token="+tokenP);
            if(tokenP.startsWith("http://bioserv.cbs.cnrs.fr/META/result/meta.")
                &&tokenP.endsWith("/result_meta.html")) {
                System.out.println("trovato url="+tokenP);
                urlHTML=tokenP;
                beccato=true;
            }
        }

        try{
            Thread.sleep(1000+(int)(3000+(1+Math.random())*2500));//6.5-9 sec
        }catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo");}
        
                String id=new String();
                String inizioID="http://bioserv.cbs.cnrs.fr/META/result/meta.";
                // The id is the text between the fixed prefix and /result_meta.html; a token of
                // prefix + 12345/result_meta.html gives 12345, which is later sent as randmeta.
                id=tokenP.substring(inizioID.length(),tokenP.indexOf("/result_meta.html"));
                System.out.println("come id di questo lavoro abbiamo "+id);
                
        try{
            Thread.sleep(1000+(int)(3000+(1+Math.random())*2500));//6.5-9 sec
        }catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo");}
                boolean finito=false;
                String stringa=new String();

                // Polls until the result page holds the template form; each miss waits about 26.5
                // to 29 seconds before the next fetch, and there is no limit on the number of
                // tries.
                while(finito==false){
                    if(CollegatiETrova(urlHTML,nome)==true){
                        
                        String idTemplate=new String();
                        // CollegatiETrova has just saved the page to this file, so the template
                        // list is parsed from the copy on disk.
                        BufferedReader inX = new BufferedReader( new FileReader("prediction/" + nome+"/"+nome+"_TITOResults.html"));
                        String ss2=new String();
                        String ss=null;
                        while((ss = inX.readLine()) != null) {
                            ss2+=(ss+"\n");
                        }
                        inX.close();

                        String inizio="OPTION  VALUE=";
                        beccato=false;
                        String tokenP2=new String();
                        // Splitting on <, > and comma turns each tag into a token, so an option
                        // tag gives a token starting with OPTION  VALUE= followed by the quoted
                        // value.
                        StringTokenizer SS=new StringTokenizer(ss2,"<,>",false);
                        while(SS.hasMoreTokens() && beccato==false){
                            tokenP2=SS.nextToken();
                            System.out.println("token="+tokenP2);
                            if(tokenP2.startsWith(inizio)) {
                                // Drops the character right after = and the last character, so
                                // OPTION  VALUE="1abc" gives 1abc; only the first option found is
                                // used.
                                idTemplate=tokenP2.substring(inizio.length()+1,tokenP2.length()-1);
                                beccato=true;
                                System.out.println("trovato id="+idTemplate);
                                outputinvio.println("------------------------trovato id="+idTemplate);
                            }
                        }

                        // Submits the chosen template and the meta id to the second form. An empty
                        // string comes back if no result URL was found, and the job then fails.
                        stringa=Collegati_urlHTML(nome,idTemplate,id);
                        try{
                            System.out.println("in Collegati_urlHTML(nome,idTemplate,id)");
                            System.out.println("nome="+nome);
                            System.out.println("idTemplate="+idTemplate);
                            System.out.println("id="+id);
                            System.out.println("Stringa="+stringa);
                            // With the 21000 ms base the pause lies in [26500, 29000) ms; 0.5 from
                            // Math.random() gives 21000+3000+3750 = 27750 ms.
                            Thread.sleep(21000+(int)(3000+(1+Math.random())*2500));//26.5-29 sec
                        }
                        catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo sull'URL="+urlHTML);}

                        finito=true;
                    }
                    else{
                        try{
                            Thread.sleep(21000+(int)(3000+(1+Math.random())*2500));//26.5-29 sec
                        }
                        catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo sull'URL="+urlHTML);}
                    }
                }
                
                // The flag is reused for the second polling loop, so it has to be cleared before
                // that loop starts.
                finito=false;
                // an empty address, when the second form named no result page, fails here and
                // ends in the catch below
                new URL(stringa);
                // poll the result page until the PDB link appears, with the same pause as above
                while(finito==false){
                    String URLPDB;
                    // CollegatiETrova2 returns null both when the link is not there yet and when
                    // the fetch fails, so either case just waits and polls again.
                    if( (URLPDB=CollegatiETrova2(stringa,nome))!=null){
                        finito=true;
                        System.out.println("URLPDB TROVATO="+URLPDB);
                        URL urlPDB = new URL( URLPDB);
                        URLConnection connectionPDB = urlPDB.openConnection();
                        connectionPDB.connect();
                        BufferedReader inPDB = new BufferedReader( new InputStreamReader( connectionPDB.getInputStream() ));
                        String s3;
                        String sPDB2=new String();
                        File a1 = new File("prediction/" + nome+"/");
                        // The PDB file is created only once the link has been found, and it is the
                        // file the check at the start of run looks for.
                        File outputAvvio=new File(a1,"TITO_"+nome+".pdb");
                        FileWriter outAvvio=new FileWriter(outputAvvio);
                        PrintWriter outAvvio1=new PrintWriter(outAvvio);
                        while ((s3 = inPDB.readLine()) != null) {
                            sPDB2+=(s3+"\n");
                        }
                        System.out.println(sPDB2);
                        // The written file holds a HEADER line, the line returned by
                        // Sequenza.dammiHeader for seq, and then the downloaded text.
                        outAvvio1.println("HEADER    TITO");
                        Sequenza sequenza=new Sequenza(seq);
                        outAvvio1.println(sequenza.dammiHeader());
                        
                        outAvvio1.println(sPDB2);
                        outAvvio1.close();
                        inPDB.close();
                    }
                    else{
                        try{
                            Thread.sleep(21000+(int)(3000+(1+Math.random())*2500));//26.5-29 sec
                        }
                        catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo sull'URL="+stringa);}
                    }
                }
        }catch (Exception e){
            // Any exception in run lands here: the error is recorded, the job counter is lowered
            // once and the log writer is closed before the thread ends.
            System.out.println("Error: " + e);
            e.printStackTrace();
            aggiungiERROR("Some error occurred with TITO for "+nome+" "+e.toString());
            diminuisciJob();
            outputinvio.close();
            return;
        }
        
        diminuisciJob();
        
        System.out.println("Fine Generazione TITO n_threadInsJob="+n_threadInsJob);
    }

    /**
     * Fetches the result page after a pause, saves it as <nome>_TITOResults.html, then re-reads
     * that file and returns true only when a line starts with a tab and the Compute submit button
     * markup. On any exception the error is recorded and false is returned, so run waits and
     * retries, adding one ERROR entry per failed try.
     */
    public boolean CollegatiETrova(String urlHTML,String nome){
        boolean trovatoEND=false;
        try{
                try{
                    Thread.sleep(1000+(int)(3000+(1+Math.random())*2500));//6.5-9 sec
                }catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo");}
                
                System.out.println("url="+urlHTML);
                URL url_HTML = new URL( urlHTML );
                URLConnection connectionHTML = url_HTML.openConnection();
                connectionHTML.connect();
                BufferedReader inHTML = new BufferedReader( new InputStreamReader( connectionHTML.getInputStream() ));
                String s2=new String();
                String s;
                File a1 = new File("prediction/" + nome+"/");
                File outputAvvio=new File(a1,nome+"_TITOResults.html");
                FileWriter outAvvio=new FileWriter(outputAvvio);
                PrintWriter outAvvio1=new PrintWriter(outAvvio);
                while ((s = inHTML.readLine()) != null) {
                    s2+=(s+"\n");
                }
                System.out.println(s2);
                try{
                    Thread.sleep(1000+(int)(3000+(1+Math.random())*2500));//6.5-9 sec
                }catch(Exception ErRitardo){System.out.println("ERRORE in fase di ritardo");}

                outAvvio1.println(s2);
                outAvvio1.close();
                inHTML.close();

                inHTML = new BufferedReader( new FileReader("prediction/" + nome+"/"+nome+"_TITOResults.html"));
                s=new String();
                s2=new String();
                while( ((s = inHTML.readLine()) != null) && trovatoEND==false){
                    s2+=(s+"\n");
                    // The match is a prefix test on the raw line, so the leading tab and the exact
                    // spacing of the markup must match the page.
                    if(s.startsWith("\t<CENTER><INPUT TYPE=submit value=\"Compute\"></CENTER>"))
                            trovatoEND=true;
                }
                inHTML.close();
                return trovatoEND;
            } catch (Exception e){System.out.println(e.toString());
            aggiungiERROR("Some error occurred with TITO for "+nome+" "+e.toString());
        }
        return trovatoEND;
    }

    /**
     * Fetches the final result page, saves it as <nome>_FineTITO.html and scans the saved copy for
     * the PDB coordinates line; returns the link found there, or null if no line matches or an
     * exception occurs.
     */
    public String CollegatiETrova2(String urlHTML,String nome){
        String ritorno=null;
        try{
                URL url_HTML = new URL( urlHTML );
                URLConnection connectionHTML = url_HTML.openConnection();
                connectionHTML.connect();
                BufferedReader inHTML = new BufferedReader( new InputStreamReader( connectionHTML.getInputStream() ));
                String s2=new String();
                String s;
                File a1 = new File("prediction/" + nome+"/");
                File outputAvvio=new File(a1,nome+"_FineTITO.html");
                FileWriter outAvvio=new FileWriter(outputAvvio);
                PrintWriter outAvvio1=new PrintWriter(outAvvio);
                while ((s = inHTML.readLine()) != null) {
                    s2+=(s+"\n");
                }
                outAvvio1.println(s2);
                outAvvio1.close();
                inHTML.close();
                inHTML = new BufferedReader( new FileReader("prediction/" + nome+"/"+nome+"_FineTITO.html"));
                boolean trovatoEND=false;
                while( ((s = inHTML.readLine()) != null) && trovatoEND==false){
                    s2+=(s+"\n");
                    System.out.println("s="+s);
                    if(s.startsWith(
                            "\t\tPDB file (coordinates for the common core only): &nbsp; &nbsp; <a href=\"http://bioserv.cbs.cnrs.fr/TITO/result/tito.")){
                        // Takes the text between href=" (6 characters skipped) and ">nome.pdb</a>,
                        // so the anchor text must equal the job name for the link to be cut out.
                        ritorno=s.substring(s.indexOf("href=\"")+6,s.indexOf("\">"+nome+".pdb</a>"));
                        System.out.println("s="+s);
                        trovatoEND=true;
                    }
                }
                inHTML.close();
                System.out.println("ritorno="+ritorno);
                return ritorno;
            } catch (Exception e){System.out.println(e.toString());
                aggiungiERROR("Some error occurred with TITO for "+nome+" "+e.toString());
            }
        return ritorno;
    }
    
    
    /**
     * Posts the second form (template, email, meta id and name), saves the reply as
     * <nome>tito2.html, and builds the final result address from the first quoted token that
     * starts with the result prefix. Returns the empty string when no token matches or an
     * exception occurs.
     */
    public String Collegati_urlHTML(String nome,String pdbTemplate,String id){
        String stringa=new String();
        try{
            File pred1 = new File("prediction/" + nome+"/");
            String url= "http://bioserv.cbs.cnrs.fr/htbin-post/tito-form3.pl";
            URL servlet = new URL( url );
            
            URLConnection conn = servlet.openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=---------------------------7d4365040216");
            conn.setRequestProperty("Cache-Control", "no-cache");
            DataOutputStream out = new DataOutputStream(conn.getOutputStream() );
            
            writeParam("-----------------------------7d4365040216\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"pdb\"\r\n\r\n",out);
            writeParam(pdbTemplate+"\r\n",out);
            
            writeParam("-----------------------------7d4365040216\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"email\"\r\n\r\n",out);
            writeParam(email+"\r\n",out);
            
            writeParam("-----------------------------7d4365040216\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"randmeta\"\r\n\r\n",out);
            writeParam(id+"\r\n",out);
            
            writeParam("-----------------------------7d4365040216\r\n",out);
            writeParam("Content-Disposition: form-data; name=\"nom\"\r\n\r\n",out);
            writeParam(nome+"\r\n",out);
            
            writeParam("-----------------------------7d4365040216--\r\n",out);
            
            out.flush();
            out.close();
            // Ends the per-job log after the last form piece; writeParam must not be called after
            // this point.
            outputinvio.close();            

            InputStream  stream = conn.getInputStream();
            BufferedReader in = new BufferedReader( new InputStreamReader( stream ));
            String x;
            String x2=new String();
            while((x = in.readLine()) != null){
                x2+=(x+"\n");
            }
            in.close();
            File FileAll=new File("prediction/" + nome+"/"+nome+"tito2.html");
            FileWriter outFileAll=new FileWriter(FileAll);
            PrintWriter outputFileAll=new PrintWriter(outFileAll);
            outputFileAll.println(x2);
            outputFileAll.close();
            
            BufferedReader inx = new BufferedReader( new FileReader("prediction/" + nome+"/"+nome+"tito2.html"));
            String ss2=new String();
            String ss=null;
            while((ss = inx.readLine()) != null){
                ss2+=(ss+"\n");
            }
            inx.close();
            
            String inizio="http://bioserv.cbs.cnrs.fr/TITO/result/tito.";
            String fine="frame_tito.html";
            boolean beccato=false;
            String tokenP2=new String();
            StringTokenizer SS=new StringTokenizer(ss2,"\"",false);
            while(SS.hasMoreTokens() && beccato==false){
                tokenP2=SS.nextToken();
                System.out.println("token="+tokenP2);
                if(tokenP2.startsWith(inizio)){
                    // Cuts the token at frame_tito.html and appends result.html, so
                    // P/frame_tito.html becomes P/result.html, the page CollegatiETrova2 polls.
                    stringa=tokenP2.substring(0,tokenP2.indexOf(fine))+"result.html";
                    beccato=true;
                    System.out.println("trovato url="+stringa);
                }
            }
            return stringa;
        }
        catch (Exception e){
            System.out.println(e.toString());
            aggiungiERROR("Some error occurred with TITO for "+nome+" "+e.toString());
            e.printStackTrace();}
        return stringa;
    }
    
    /**
     * Sends one raw piece of the multipart body and copies it to the log; writeBytes keeps only
     * the low byte of each char, so non-ASCII text in seq, nome or email loses its high bits.
     * Failures are recorded in ERROR and not rethrown, so the request goes on.
     */
    private void writeParam(String value,DataOutputStream out){
        try{
            out.writeBytes( value );
            outputinvio.println(value);
        }catch (Exception e){
            System.out.println(e.toString());
            aggiungiERROR("Some error occurred with TITO for "+nome+" "+e.toString());
            e.printStackTrace();}
    }
    
    /**
     * Starts a single job thread with sample values; it does not wait for the thread or read ERROR
     * afterwards.
     */
    public static void main(String [] s){
      Tito prepara=new Tito("someone@mail.example","1dlw",
          "SLFEQLGGQAAVQAVTAQFYANIQADATVATFFNGIDMPNQTNKTAAFLCAALGGPNAWTGRNLKEVHANMGVSNAQFTTVIGHLRSALTGAGVAAALVEQTVAVAETVRGDVVTV"
          );
      prepara.start();
    }
}
