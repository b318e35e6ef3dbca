/*
 * Fetches known structures for a list of sequences in parallel, starting one RecuperaStrutturaNota
 * for each sequence whose PDBX_<name>.pdb is missing. PDBID and NOMESEQ are read as parallel lists
 * by index. It joins each started thread and renames its output, then waits for the shared counter
 * to reach zero, and finally copies the shared error list into ERROR and clears it.
 */
package RalmeVik;

import java.io.File;
import java.util.Vector;

public class RetrieveAllPDB extends Thread{
   public Vector  PDBID;
   public Vector NOMESEQ;
   /**
    * Null until run starts; after run, it holds copies of the download errors.
    */
   public Vector ERROR;

   public RetrieveAllPDB(Vector PDBID, Vector NOMESEQ) {
      this.PDBID = PDBID;
      this.NOMESEQ = NOMESEQ;
   }

   public void run() {
      try {
         ERROR = new Vector();
         // The counter starts at the full count, and every name lowers it once, through its
         // finished job or in the else branch, so it can reach zero.
         RecuperaStrutturaNota.n_threadInsJob = NOMESEQ.size();
         RecuperaStrutturaNota[] RecuperaStrutturaNotaJOBS = new
             RecuperaStrutturaNota[NOMESEQ.size()];
         for (int i = 0; i < NOMESEQ.size(); i++) {

            File f = new File("prediction/"+NOMESEQ.get(i)+"/PDBX_" +
                              NOMESEQ.get(i)+".pdb");
            if (!(f.isFile())) {
               RecuperaStrutturaNotaJOBS[i] = new
                   RecuperaStrutturaNota( (String) PDBID.get(i),
                      (String) NOMESEQ.get(i), "PDBX");
               RecuperaStrutturaNotaJOBS[i].start();
            }else {System.out.println("la predizione per la proteina nome="+NOMESEQ.get(i)+"  PDBID="+PDBID.get(i)+"\n"+"Esiste già e non la recupero nuovamente");
               // no job is started for it, so it is counted as done here
               synchronized (RecuperaStrutturaNota.class) {RecuperaStrutturaNota.n_threadInsJob--;}
            }
         }
         // the structure is saved as PDBX_<pdbid>.pdb: once its download has ended it takes the
         // short name, PDBX_<nome>.pdb, under which the alignment and the team building read it
         for (int i = 0; i < RecuperaStrutturaNotaJOBS.length; i++)
            if (RecuperaStrutturaNotaJOBS[i] != null) {
               RecuperaStrutturaNota r = RecuperaStrutturaNotaJOBS[i];
               r.join();
               new File("prediction/"+r.nome+"/PDBX_"+r.pdbid+".pdb").renameTo(new File("prediction/"+r.nome+"/PDBX_"+r.nome+".pdb"));
            }
      }catch (Exception e) {
      }
      // After the joins this usually finds zero; the 15 s poll covers threads still running if the
      // loop above was cut short by an exception.
      while (RecuperaStrutturaNota.n_threadInsJob > 0) {
         try {
            Thread.sleep(15000);
         } catch (Exception e) {}
      }
      ERROR = new Vector();
      for (int i = 0; i < RecuperaStrutturaNota.ERROR.size(); i++) {
         ERROR.add(RecuperaStrutturaNota.ERROR.get(i));
         System.out.println("Errore in fase di recupero PDB " +
                            RecuperaStrutturaNota.ERROR.get(i));
      }
      // The shared list is emptied so that a later batch does not report these errors again.
      RecuperaStrutturaNota.ERROR = new Vector();
   }
}
