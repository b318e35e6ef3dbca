/*
 * Submits one sequence to the remote prediction service as a GET query and saves the reply page,
 * one thread per sequence. Before sending, it checks for an earlier structure file; a present file
 * or any failure is counted in the shared nError. Every path through run lowers the static
 * n_threadInsJob exactly once, so a caller can wait for that counter to reach zero.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Vector;

public class PsiPred extends Thread {

      String http="URL=http://bioinf2.cs.ucl.ac.uk/cgi-bin/psipred/psipred.cgi";
      String sequenza;
      String nomesequenza;
      String email;
      /**
       * Shared by every PsiPred thread; volatile, so a polling thread sees the latest value.
       */
      public static volatile int n_threadInsJob=0;
      public static Vector ERROR = new Vector();
       /**
        * Counts sequences that were not submitted, either skipped for an existing file or failed;
        * it is updated under the class lock.
        */
       public static int nError;

       /**
        * The method lock belongs to each instance, so it alone would not keep threads apart; the
        * inner lock on the class object serializes the shared decrement.
        */
       public synchronized void diminuisciJob(){
          // the counter is static and shared by all threads
          synchronized (PsiPred.class) {
             n_threadInsJob=n_threadInsJob-1;
          }
       }

       /**
        * ERROR is static and a Vector, whose add is itself synchronized across threads.
        */
       public synchronized void aggiungiERROR(String s){
          ERROR.add(s);
       }

       public PsiPred(String email,String nomesequenza, String sequenza){
          this.sequenza=sequenza;
          this.nomesequenza=nomesequenza;
          this.email=email;
       }

       public void run(){
          try{
                   File pred1 = new File("prediction/"+nomesequenza+"/");
                   File Fx = new File(pred1,"PSIPRED_"+nomesequenza+".pdb");
                   System.out.println("sono prima di file trovato");

                   // A structure file that is missing or at most 5 bytes counts as absent, so a
                   // near-empty leftover file leads to a new submission.
                   if ((!(Fx.isFile()))||(Fx.length()<=5)) {
                       String httpAnte = new String("http://bioinf2.cs.ucl.ac.uk/cgi-bin/psipred/psipred.cgi?");
                       // Each value is URL-encoded as UTF-8; the sequence name goes in Subject,
                       // and GetALLEmail expects the reply subject to begin with that name.
                       String httpPost = new String("Sequence="+URLEncoder.encode(sequenza,"UTF-8")+"&Program=genthreader&Filter=complex&Email="+URLEncoder.encode(email,"UTF-8")+"&Passwd=&Subject="+URLEncoder.encode(nomesequenza,"UTF-8"));
                        System.out.println(httpAnte+httpPost);
                       URL url_PDB = new URL(httpAnte + httpPost);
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
                       File a1 = new File("prediction/"+nomesequenza+"/");
                       File outputAvvio = new File(a1,"PSIPRED_"+nomesequenza+".HTML");
                       FileWriter outAvvio = new FileWriter(outputAvvio);
                       PrintWriter outAvvio1 = new PrintWriter(outAvvio);
                        while ((s = inPDB.readLine())!= null){
                           // Each line is preceded by a newline, so the saved page starts with an
                           // empty line.
                           s2=s2+"\n"+s;
                        }
                        outAvvio1.println(s2);
                        inPDB.close();
                        outAvvio1.close();
                   } else {
                       System.out.println("sono dentro di file trovato");
                       // A sequence that already has a usable structure file is not sent, and it
                       // is counted here.
                       synchronized (PsiPred.class) {nError++;}
                       diminuisciJob();
                       return;
                   }
               }catch (Exception except) {
                   System.out.println("error "+except+ "\n in PsiPred nomesequenza:"+
                                      nomesequenza );
                   aggiungiERROR("Some error occurred with Psipred for "+nomesequenza+" "+except.toString());
                   synchronized (PsiPred.class) {nError++;}
                   diminuisciJob();
                   return;
               }

               System.out.println("Fine Generazione PSIPRED n_threadInsJob="+n_threadInsJob);

               diminuisciJob();
               return;

       }

}
