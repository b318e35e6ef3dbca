/*
 * Polls a mailbox for the prediction service's reply mails, one for each sequence name in the list
 * handed in, and turns each reply into files under prediction/<name>/. run waits for the
 * ALL_PSIPRED.finito flag. Then, every freq milliseconds, it reconnects and reads only the
 * messages past the last seen count, saves each reply body, and pulls a result link out of it with
 * trovatoPsiPred. It downloads that page and, when trovatoPsiPredPDB finds a structure id in it,
 * runs RecuperaStrutturaNota and waits for it. The name list, the counter n_threadInsJob and
 * vIdDel carry state across rounds, and messages that arrived after the start are flagged deleted
 * once n_threadInsJob minus ALL_PSIPRED.nError reaches zero.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.event.MessageCountAdapter;
import javax.mail.event.MessageCountEvent;

public class GetALLEmail extends Thread {
   /**
    * Problems for the caller to read after the thread ends; run replaces it with a new Vector on
    * start, so earlier entries are dropped.
    */
   public Vector ERROR = new Vector();
   int nmi; //numero messaggi al momento dell'inizio porcesso

   int nm; //numero messaggi calcolato alla fine del processso
   int nm2; //numero messaggi calcolato nel while
   int level=0;
   int iniziomsg=0;
   int attnum=1;
   int n_threadInsJob=0;
   Vector vnome;
   Vector vseq;
   /**
    * Indexes of handled messages at or above nmi; only these get the DELETED flag at the end, so
    * mails already in the box before the run are kept.
    */
   Vector vIdDel= new Vector();

   boolean SwissPresente;
   String userName;
   String Domain;
   String Pw;

   boolean imap;
   boolean saveAttachments = true;
   /**
    * Subject marker, set in run: a reply's subject must end with exactly this text and have the
    * sequence name before it.
    */
   String PsiPred=new String();
   String Subject=new String();
   String From = new String();
   /**
    * Result page link stored by trovatoPsiPred; run opens it right after that call returns true,
    * so the call must come first.
    */
   String pdbPsiPred = new String();
   /**
    * Structure id cut out by trovatoPsiPredPDB, used to start RecuperaStrutturaNota and to name
    * the downloaded file.
    */
   String PDBPSIPRED = new String();
   Vector nomeSeqPSIPRED;
   Vector jobid=new Vector();

   /**
    * The pending count starts as the number of names; each handled reply lowers it by one and
    * removes its name, and zero ends the polling. The vector is the caller's own object, so the
    * caller sees it shrink.
    */
   public GetALLEmail(String userName, String Domain, String Pw, boolean imap,
    Vector nomeSeqPSIPRED
        ) {
      this.userName=userName;
      this.Domain=Domain;
      this.Pw=Pw;
      this.imap=imap;
      this.nomeSeqPSIPRED=nomeSeqPSIPRED;
      n_threadInsJob=nomeSeqPSIPRED.size();
   }

   public void run() {
     System.out.println("Usage: monitor <host> <user> <password> <mbox> <freq>");
     ERROR = new Vector();
     System.out.println("\nTesting monitor\n");
     // Connection settings in the order host, user, password, folder, poll interval; freq comes
     // from the last slot, so rounds are 5000 ms apart.
     String argv[]=new String[5];
     argv[0]=Domain;
     argv[1]=userName;
     argv[2]=Pw;
     argv[3]="INBOX";
     argv[4]="5000";

     try {
       // Get a Session object
       Properties props = System.getProperties();
       Session session = Session.getDefaultInstance(props, null);
       // Get a Store object
       Store store = null;
       String get = new String();
       if (imap) get = "imap";
       else get = "pop3";
       // The protocol is chosen by the imap flag, and the same protocol name is reused on every
       // reconnect in the loop.
       store = session.getStore(get);
       // Connect
       store.connect(argv[0], argv[1], argv[2]);
       // Open a Folder

       Folder folder=null;
       folder = store.getFolder(argv[3]);
       // A missing folder stops the whole JVM with status 1, not just this thread.
       if (folder == null || !folder.exists()) {
         System.out.println("Invalid folder");
         System.exit(1);
       }
       folder.open(Folder.READ_WRITE);
       // The listener only prints; new mail is found by comparing message counts after each
       // reconnect, not through this event.
       folder.addMessageCountListener(new MessageCountAdapter() {
         public void messagesAdded(MessageCountEvent ev) {
            Message[] msgs = ev.getMessages();
         System.out.println("Got " + msgs.length + " new messages");
       }
      });
       int freq = Integer.parseInt(argv[4]);
       String flag = new String();
       // Messages already present now are treated as seen: the first round reads from index nmi
       // onward.
       nmi=folder.getMessageCount();
       nm=nmi;
       nm2=0;
       PsiPred="GenTHREADER Results";
       Message message[] = folder.getMessages();
       boolean FINITO=false;

       System.out.println("numero di sequenze da elaborare="+n_threadInsJob);
       // wait until all PsiPred jobs have been submitted
       while (!ALL_PSIPRED.finito){
                 Thread.sleep(freq);
       }
       System.out.println("n_threadInsJob-ALL_PSIPRED.nError="+(n_threadInsJob-ALL_PSIPRED.nError));
       ERROR.add("I'm waiting for "+(n_threadInsJob-ALL_PSIPRED.nError)+" e-mails");
       // Polling continues while names remain, FINITO is unset and n_threadInsJob minus
       // ALL_PSIPRED.nError is above zero; for example, 4 names with 1 counted error means 3
       // replies are awaited.
       while ((nomeSeqPSIPRED.size()>0)&&(!FINITO)&&((n_threadInsJob-ALL_PSIPRED.nError)>0)){
         Thread.sleep(freq);
         System.out.println("nm arrivati="+nm2);
         // Closing with expunge and reconnecting each round makes the server report newly
         // delivered mail; the fresh count is then compared with nm from the previous round.
         folder.close(true);
         store.close();
         store = session.getStore(get);
         store.connect(argv[0], argv[1], argv[2]);
         // Open a Folder
         folder = store.getFolder(argv[3]);
         if (folder == null || !folder.exists()) {
            System.out.println("Invalid folder");
            System.exit(1);
         }
         folder.open(Folder.READ_WRITE);
         nm2=folder.getMessageCount();
         if (nm != nm2) {
            System.out.println("partivo da nm="+nm+" sono arrivato a nm2="+nm2);
            message =folder.getMessages();
            // Only indexes from the previous count up to the new one are read; if the count fell,
            // the body does not run and nm still takes the new value below.
            for (int i = nm; i < nm2; i++) {
               Subject=message[i].getSubject();
               From=message[i].getFrom()[0].toString();
               // A reply is accepted only from that sender, with the marker found after position 0
               // and ending the subject. The name is the text before the marker minus one
               // separating character: a marker at index 5, after "seq1 ", gives "seq1".
               if ((From.equals("Apache <psipred@cs.ucl.ac.uk>"))&&(Subject!=null)&&(Subject.indexOf(PsiPred)>0)&&(PsiPred.equals(Subject.substring(Subject.indexOf("GenTHREADER Results"),Subject.length())))){
                    System.out.println("mail da PsiPred");
                    String nomeseq=Subject.substring(0,Subject.indexOf("GenTHREADER")-1);
                    // Names that resolve outside prediction/ are skipped with continue, so the
                    // counter and the list stay unchanged for that mail.
                    if (!dentroPrediction(nomeseq)) {
                         System.out.println("nome sequenza non valido: "+nomeseq);
                         continue;
                    }
                    // The message index in the file name keeps several replies for one name from
                    // overwriting each other.
                    File output = new File("prediction/"+nomeseq+"/email_PsiPred"+i+".txt");
                    FileWriter out = new FileWriter(output);
                    PrintWriter out1 = new PrintWriter(out);
                    InputStream is = message[i].getInputStream();

    ByteArrayOutputStream os = new ByteArrayOutputStream();
    int ch;
    while ((ch = is.read()) != -1)
                            os.write(ch);
    out1.println("PsiPred");
    out1.println(nomeseq);

    // Printing the byte stream writes its contents decoded with the platform default charset,
    // after the two header lines.
    out1.println(os);
    is.close();
                os.close();
    out1.close();
                // The saved file is read back whole so that trovatoPsiPred can scan it line by
                // line.
                BufferedReader inPsiPred =
                      new BufferedReader(
                              new FileReader("prediction/"+nomeseq+"/email_PsiPred"+i+".txt"));
                           String h="";
                           String h1="";
                           while ((h= inPsiPred.readLine())!=null){
                                h1=h1+h+"\n";
                           }
                           inPsiPred.close();
                         if (trovatoPsiPred(h1)){
                            System.out.println("trovato");
                            URL url_PDB = new URL(pdbPsiPred);
                            URLConnection connectionPDB=url_PDB.openConnection();
                            connectionPDB.connect();
                            BufferedReader inPDB =
                                 new BufferedReader(
                                    new InputStreamReader(
                                       connectionPDB.getInputStream()));
                            String s2=new String();
                            File a1 = new File("prediction/"+nomeseq+"/");
                            File outputAvvio = new File(a1,"html_PSIPRED"+nomeseq+".html");
                            FileWriter outAvvio = new FileWriter(outputAvvio);
                            PrintWriter outAvvio1 = new PrintWriter(outAvvio);
                          boolean trovato=false;
                           boolean trovatoEND=false;
                          boolean html=false;
                          // The whole page is kept in s2 and saved as html_PSIPRED<name>.html
                          // before it is searched for the structure link.
                          while ((h= inPDB.readLine())!=null){
                                s2=s2+h+"\n";
                            }
                        System.out.println(s2);
                          outAvvio1.println(s2);
                          outAvvio1.close();
                          inPDB.close();

                          // trovatoPsiPredPDB sets PDBPSIPRED before the download thread is built
                          // with it; join makes the rename below wait until that thread has ended.
                          if (trovatoPsiPredPDB(s2)){
                                RecuperaStrutturaNota r=new RecuperaStrutturaNota(PDBPSIPRED,nomeseq,"PSIPRED");
                                r.start();
                                try {
                                      r.join();
                                } catch (Exception x) {
                                      System.out.println("Errore in fase di recupero del modello "+pdbPsiPred+ " generato da PsiPred per "+nomeseq);
                                      ERROR.add("An error occurred while retrieving the prediction of Psipred for "+nomeseq + " "+x.toString());
                                      x.printStackTrace();
                                }
                                // RecuperaStrutturaNota writes PSIPRED_<id>.pdb; renaming it to
                                // PSIPRED_<name>.pdb gives it the name that both its own skip
                                // check and PsiPred look for. If no file was written, renameTo
                                // just returns false.
                                File fpdb=new File("prediction/"+nomeseq+"/PSIPRED_"+PDBPSIPRED+".pdb");
                                File pdbf=new File("prediction/"+nomeseq+"/PSIPRED_"+nomeseq+".pdb");
                                fpdb.renameTo(pdbf);
                          }
                                 // the job is done, with a structure or with a page that names none
                                 n_threadInsJob=n_threadInsJob-1;
                                 nomeSeqPSIPRED.remove(nomeseq);
                                // i is an index into the message array fetched in this round; only
                                // mails that arrived during the run are queued.
                                if (i>=nmi) vIdDel.add(new Integer(i));



                     }else {
                         // A reply without a result link still closes the job for that name, so it
                         // is not awaited again.
                         System.out.println("non trovato");
                              n_threadInsJob=n_threadInsJob-1;
                              nomeSeqPSIPRED.remove(nomeseq);
                              if (i>=nmi) vIdDel.add(new Integer(i));
                     }

              }
           }
           // Storing the count makes the next round start after the messages just read.
           nm=nm2;
           if (n_threadInsJob==0){
                    FINITO=true;
                    System.out.println("FINITO=TRUE");
           }
    }

      }
      // Flags are set on the array from the last fetch, and the close(true) below expunges the
      // flagged messages.
      if ((n_threadInsJob-ALL_PSIPRED.nError)==0){
            for (int c=0;c<vIdDel.size();c++){
                        message[((Integer)vIdDel.get(c)).intValue()
                        ].setFlag(Flags.Flag.DELETED,true); //cancella il messaggio
                        System.out.println("messaggio "+(((Integer)vIdDel.get(c)).intValue())+" cancellato");
          }
       }
          // Close connection

      folder.close(true);

   store.close();
   } catch (Exception ex) {
      ex.printStackTrace();
      // Any failure ends the polling, and the message goes into ERROR for the caller.
      ERROR.add("An error occurred while checking e-mails "+ex.toString());
   }
   }
   /**
    * True only when prediction/<nome>, after canonical resolution, lies strictly inside
    * prediction; a name such as "../x" gives false.
    */
   private static boolean dentroPrediction(String nome) throws IOException {
      File base = new File("prediction").getCanonicalFile();
      File dir = new File(base, nome).getCanonicalFile();
      return dir.getPath().startsWith(base.getPath() + File.separator);
   }

   /**
    * Scans line by line and stops at the first line that starts with the result-page prefix,
    * storing that whole line in pdbPsiPred; with no match it returns false and leaves pdbPsiPred
    * as it was.
    */
   public boolean trovatoPsiPred (String v){
                                StringTokenizer S=new StringTokenizer(v,"\n",false);
                                boolean trovato=false;
                                String tokenP=new String();
                                while ((S.hasMoreTokens())&&(!trovato)){
                                    tokenP=S.nextToken();
                                    System.out.println("token="+tokenP);
                                    if (tokenP.startsWith("http://bioinf2.cs.ucl.ac.uk/psiout/")){
                                        pdbPsiPred=tokenP;
                                        System.out.println("beccato l'url="+pdbPsiPred);
                                        trovato=true;
                                    }
                                }
                                if (!trovato) System.out.println("non beccato;");
                                return(trovato);
   }

   /**
    * Splitting on double quotes makes each HTML attribute value a token, and the first token with
    * the summary-site prefix that contains /main.html wins.
    */
   public boolean trovatoPsiPredPDB (String v){
                                StringTokenizer S=new StringTokenizer(v,"\"",false);
                                boolean trovato=false;
                                String tokenP=new String();
                                while ((S.hasMoreTokens())&&(!trovato)){
                                    tokenP=S.nextToken();
                                    System.out.println("token="+tokenP);
                                    if (tokenP.startsWith("http://www.biochem.ucl.ac.uk/bsm/pdbsum/")&&tokenP.contains("/main.html")){
                                        PDBPSIPRED=tokenP;
                                        System.out.println("beccato pdb="+PDBPSIPRED);
                                        trovato=true;
                                         // The id is the text between /pdbsum/ (8 characters) and
                                         // /main.html: a token ending in /pdbsum/1abc/main.html
                                         // gives 1abc.
                                         PDBPSIPRED=PDBPSIPRED.substring(PDBPSIPRED.lastIndexOf("/pdbsum/")+8,PDBPSIPRED.indexOf("/main.html"));
                                        System.out.println("beccato il pdb="+PDBPSIPRED);
                                    }
                                }
                                if (!trovato) System.out.println("non beccato;");
                                return(trovato);
   }




}
