/*
 * Downloads one known structure by id from the public structure bank and writes the lines from
 * HEADER through END to prediction/<nome>/<iniziale>_<pdbid>.pdb. Callers rename that file to
 * <iniziale>_<nome>.pdb, the name the early check in run looks for, so a finished structure is not
 * fetched again. The request sits between random pauses of 4 to 6 s before and 6 to 7 s after. All
 * instances share the static counter and error list.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.StringTokenizer;
import java.util.Vector;

public class RecuperaStrutturaNota extends Thread {
    String pdbid;
    String nome;
    String iniziale;
    /**
     * Shared count of pending downloads; RetrieveAllPDB sets it and waits for it to reach zero.
     */
    public static volatile int n_threadInsJob=0;
    public static Vector ERROR = new Vector();

    /**
     * Returns the static list, so it holds errors from every instance until something replaces it.
     */
    public Vector getProblem(){
         return(ERROR);
    }

    public RecuperaStrutturaNota(String pdbid, String nome,String iniziale) {
        this.pdbid = pdbid;
        this.nome = nome;
        this.iniziale = iniziale;
    }

    public synchronized void aggiungiERROR(String s){
          ERROR.add(s);
    }


    public synchronized void diminuisciJob(){
          // the counter is static and shared by all threads
          synchronized (RecuperaStrutturaNota.class) {
             n_threadInsJob=n_threadInsJob-1;
          }
    }

   public void run() {

      try {
                          File pred1 = new File("prediction/"+nome+"/");
                   File Fx = new File(pred1,iniziale+"_"+nome+".pdb");

                   // A file of more than 5 bytes under the renamed name means the structure is
                   // already there, and the job still counts as finished.
                   if ((Fx.isFile())&&(Fx.length()>5)) {
                        diminuisciJob();
                        return;
                   }


      System.out.println("Sono in RecuperaStrutturaNota pdbid="+pdbid+"nome="+nome+" iniziale="+iniziale);

      // Waits 1000 + 3000 + up to 2000 ms, that is from 4000 to just under 6000 ms.
      int x = 1000 + (int) (Math.random() * 2000.0 + 3000.0);
      Thread.sleep(x);
      String httpAnte = new String(
         "http://www.rcsb.org/pdb/cgi/explore.cgi?job=download;pdbId=");
      String httpPost = new String(
         ";page=;pid=&opt=show&format=PDB&pre=1");
         URL url_PDB = new URL(httpAnte + pdbid + httpPost);
      URLConnection connectionPDB = url_PDB.openConnection();
      System.out.println("Sono prima di connect");
      connectionPDB.connect();
      System.out.println("Sono dopo di connect");
      //since our httpPost returns a useful value, we'll read that in...
      BufferedReader inPDB =
         new BufferedReader(
            new InputStreamReader(
               connectionPDB.getInputStream()));

               String s;
                 String s2=new String();
                 File a1 = new File("prediction/"+nome+"/");
                 File outputAvvio = new File(a1,iniziale+"_"+pdbid+".pdb");
                 FileWriter outAvvio = new FileWriter(outputAvvio);
                                PrintWriter outAvvio1 = new PrintWriter(outAvvio);
                boolean trovato=false;
                 boolean trovatoEND=false;
                 boolean html=false;
                // keep only the lines from HEADER up to END
                while (((s = inPDB.readLine())!= null)&&(!trovatoEND)){
                     if (s.startsWith("HEADER")) trovato=true;
                     if ((trovato)&&(!trovatoEND)) outAvvio1.println(s);
                     // The first line beginning with END is written, and the copy stops after it.
                     if (s.startsWith("END")) trovatoEND=true;
                      s2=s2+s+"\n";
                   }
              System.out.println(s2);
              outAvvio1.close();
              inPDB.close();
              String token=new String();
              // s2 holds every line read; it is only split on '>' and printed, with each separator
              // returned as its own token.
              StringTokenizer S=new StringTokenizer(s2,">",true);
              while (S.hasMoreTokens()){
                    token=new String(S.nextToken());
                    System.out.println(token);
              }
          // Second pause: 3000 + 3000 + up to 1000 ms, that is from 6000 to just under 7000 ms.
          x = 3000 + (int) (Math.random() * 1000.0 + 3000.0);
          Thread.sleep(x);
       }catch (Exception exception) {
          System.out.println("Error: " + exception);
          // Failures go into the shared list and the counter is still lowered, so waiters are not
          // held up.
          aggiungiERROR("Some error occurred while retrieving "+pdbid+" "+exception.toString());
          diminuisciJob();
          return;
       }
       diminuisciJob();
       return;
   }


}
