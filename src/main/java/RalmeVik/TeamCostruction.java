/*
 * A thread that picks a team of predictors from a ranked list and scores it. The constructor takes
 * the names and scores (VGLOBAL_N, VGLOBAL) and copies them, because run later empties VGLOBAL_N.
 * run seeds the team with the first three names and scores it with PTUfj. It then tries each
 * remaining name and keeps it if the score does not drop. Last, it averages an RMSD per predictor
 * from AllineaPredizioni and reorders tied neighbours by it. Team_N and ctpd are only filled by
 * run, so read the getters after the thread has finished.
 */
package RalmeVik;

import java.io.File;
import java.util.Vector;

public class TeamCostruction
    extends Thread {

  /**
   * Gathers the messages from AllineaPredizioni's shared static ERROR list, each prefixed with
   * "ALLINEA_ALL", after every alignment that run performs.
   */
  Vector ERROR;

  Vector v1;
  Vector v2;
  Vector v3;
  Vector v4;
  Vector v5;
  Vector v6;

  Vector vpred;

  Vector Nome;
  Vector Seq;
  int size;

  /**
   * Threshold handed unchanged to each CoperturaNew that PTUfj creates.
   */
  double THD;

  /**
   * VGLOBAL_N is the caller's own Vector, not a copy, so the removals in run also empty the
   * caller's list.
   */
  Vector VGLOBAL;
  Vector VGLOBAL_N;
  Vector VGLOBAL2;
  Vector VGLOBAL_N2;

  Vector Team;
  Vector Team_N;

  double ctpd;
  double ctpdNew;

  public Vector getTeam() {
    return Team;
  }

  public Vector getTeam_N() {
    return Team_N;
  }

  public double getCTPD() {
    return ctpd;
  }

  /**
   * The names and scores are read pairwise by index, so VGLOBAL_N must be at least as long as
   * VGLOBAL or the copy loop fails. VGLOBAL2 and VGLOBAL_N2 keep the full lists for the tie-break
   * at the end of run.
   */
  public TeamCostruction(Vector Nome, Vector Seq, double THD,
                         Vector VGLOBAL, Vector VGLOBAL_N) {
    this.size = 0;
    ERROR = new Vector();
    v1 = new Vector();
    v2 = new Vector();
    v3 = new Vector();
    v4 = new Vector();
    v5 = new Vector();
    v6 = new Vector();
    Team = new Vector();
    Team_N = new Vector();
    ctpd = 0;
    ctpdNew = 0;
    this.Nome = Nome;
    this.Seq = Seq;
    this.THD = THD;
    this.VGLOBAL = VGLOBAL;
    this.VGLOBAL_N = VGLOBAL_N;

    VGLOBAL2 = new Vector();
    VGLOBAL_N2 = new Vector();
    for (int i = 0; i < VGLOBAL.size(); i++) {
      VGLOBAL_N2.add( (String) (VGLOBAL_N.get(i)));
      VGLOBAL2.add( (Double) (VGLOBAL.get(i)));
    }

  }

  /**
   * Set per name in PTUfj to mark which of v1 to v5 were refilled from a file for that name. The
   * vectors themselves are not cleared between names.
   */
  boolean isCPH = false;
  boolean isPSIPRED = false;
  boolean isROSETTA = false;
  boolean isSWISS = false;
  boolean isTITO = false;

  /**
   * Scores the current Team_N plus Fj, or the team alone when Fj is empty. Each name in Nome
   * contributes And*0.15+Or*0.85 from CAnd and CoverOr, and the result is the mean over names.
   * Example: two names with And/Or of 0.4/0.8 and 0.5/0.6 give 0.74 and 0.585, so the score is
   * 1.325/2 = 0.6625. Team_N itself is not changed; the candidate is only added to the local copy
   * T.
   */
  public double PTUfj(String Fj) {

    Vector T = new Vector();

    // The field is reset here because it accumulates the per-name sum in the loop below.
    ctpdNew = 0;

    //aggiungo i predittori che già fanno parte del team
    for (int h = 0; h < Team_N.size(); h++) {
      T.add(Team_N.get(h));
    }
    //SE MI VIENE PASSATO UN ULTERIORE PREDITTORE LO AGGIUNGO AL VETTORE
    if (!Fj.equals("")) {

      T.add(Fj);

    }

    double OrM = 0;
    double OrS = 0;
    double AndM = 0;
    double AndS = 0;

    // Nome and Seq are indexed together, so Seq needs an entry for every name. The sequence length
    // becomes the size given to CoverOr and CAnd.
    for (int k = 0; k < Nome.size(); k++) {
      this.size = ( (String) Seq.get(k)).length();
     //azzero  i valori booleani
     isTITO=false;
     isSWISS=false;
     isROSETTA=false;
     isPSIPRED=false;
     isCPH=false;
      for (int h = 0; h < T.size(); h++) {
        String pred = (String) T.get(h);

      System.out.println("sto lavorando sul predittore " + pred);
          String path = "prediction/" + Nome.get(k) + "/PDBX_" +
              T.get(h) + ".ALL";

          File f = new File(path);

          System.out.println(path);

          // A predictor with no .ALL file for this name is simply left out of this name's cover.
          // Its flag stays false.
          if (f.exists()) {
            System.out.println("esiste il seguente path " + path);
            CoperturaNew c = new CoperturaNew(path, THD, (String) Seq.get(k));
          
         System.out.println("size=" + this.size);
            // Each helper thread is started and then joined straight away, so the work is
            // effectively sequential. An interrupt is swallowed and the result is read anyway.
            c.start();
            try {
              c.join();

            }
            catch (InterruptedException e) {
            }

            // Only the five names listed here store a result. Any other team name still has its
            // file processed, but the output is dropped.
            if (pred.equals("CPH")) {
              v1 = c.dammiVF();
              isCPH = true;
            }
            if (pred.equals("PSIPRED")) {
              v2 = c.dammiVF();


              isPSIPRED = true;

            }
            if (pred.equals("ROSETTA")) {
              v3 = c.dammiVF();

              isROSETTA = true;
            }
            if (pred.equals("SWISS")) {
              v4 = c.dammiVF();

              isSWISS = true;

            }
            if (pred.equals("TITO")) {
              v5 = c.dammiVF();

              isTITO = true;
            }
          }

      }
      CoverOr cOr = new CoverOr(isCPH, v1, isPSIPRED, v2, isROSETTA, v3,isSWISS, v4, isTITO, v5,this.size);
      CAnd cAnd = new CAnd(isCPH, v1, isPSIPRED, v2, isROSETTA, v3, isSWISS,v4, isTITO, v5,this.size);
      cOr.start();
      try {
        cOr.join();
      }
      catch (InterruptedException ex) {
      }
     
      cAnd.start();
      try {
        cAnd.join();
      }
      catch (InterruptedException ex1) {
      }
      
      double And=cAnd.dammiYCoverAnd();
          double Or=cOr.dammiYCoverOr();
      System.out.println("cAnd.dammiYCoverAnd()= "+And);
      System.out.println("cOr.dammiYCoverOr()= "+ Or);
      System.out.println("ctpdNew=(And*0.15+Or*0.85)="+(And*0.15+Or*0.85));
      
      // The weighted sum gives the OR cover 85 percent and the AND cover 15 percent.
      ctpdNew=ctpdNew + (And*0.15+Or*0.85);
     System.out.println("cAnd.dammiYCoverAnd()  "+cAnd.dammiYCoverAnd());
      System.out.println("cOr.dammiYCoverOr()  "+cOr.dammiYCoverOr());
     System.out.println("ctpdNew "+ctpdNew);
   }
   
    // With an empty Nome this is 0.0/0.0, so the score is NaN, and every later >= test in run is
    // false.
    ctpdNew = ctpdNew/this.Nome.size();

       System.out.println("CTPDNEW=" + ctpdNew +
                       "   Il sottoteam \u00e8 composto dai predittori");

    for (int p = 0; p < T.size(); p++) {
      System.out.println(T.get(p));
    }
    System.out.println("---------------------------------------");

    return ctpdNew;
  }


 
  /**
   * Runs in two stages: pick the team greedily in list order, then post-process it with RMSD. A
   * name that lowers the score is discarded for good and is not retried after later additions.
   */
  public void run() {

  // 1- preparare un team formato dai primi tre predittori
   //assegno il primo quantizzato al ctdp
   if (VGLOBAL_N.size() > 0) {

    // This first score is overwritten a few lines below by PTUfj on the seeded team, which holds
    // up to three names.
    ctpd = ( (Double) (VGLOBAL.get(0))).doubleValue();
    Team_N.add(VGLOBAL_N.get(0));

    VGLOBAL_N.remove(0);

   if (VGLOBAL_N.size() > 0) {
      Team_N.add(VGLOBAL_N.get(0));

      VGLOBAL_N.remove(0);
   }
   
   if (VGLOBAL_N.size() > 0) {
    
       Team_N.add(VGLOBAL_N.get(0));

       VGLOBAL_N.remove(0);

    }

    // An empty Fj scores the seeded team alone.
    ctpd=PTUfj("");
    System.out.println("ctpd="+ctpd);
   }

    // 2- aggiungo i predittori restanti solo se non peggiorano il coefficiente del team
    boolean exit = true;
    while (exit) {
      if (VGLOBAL_N.size() > 0) {

        // This local variable hides the field of the same name. The field also ends up holding
        // this value, because PTUfj sets it.
        double ctpdNew = PTUfj( (String) (VGLOBAL_N.get(0)));
        // Ties are accepted: for example, a candidate scoring 0.6625 against a team at 0.6625
        // joins the team.
        if (ctpdNew >= ctpd) {
          System.out.println("AGGIUNGO AL TEAM IL PREDITTORE: " +
                             VGLOBAL_N.get(0));

          Team_N.add(VGLOBAL_N.get(0));

          System.out.println("AGGIORNO IL COEFFIECIENTE DEL TEAM DA " + ctpd +
                             " AD ctpdNew=" + ctpdNew);
          ctpd = ctpdNew;
        }
        // The head is removed whether it was accepted or not, so the loop ends once every name has
        // been tried.
        VGLOBAL_N.remove(0);
      }
      else {
        exit = false;
      }

    }

    System.out.println(
        "Fine---- IL TEAM \u00e8 COMPOSTO DA----------");
    for (int p = 0; p < Team_N.size(); p++) {
      System.out.println(Team_N.get(p));
    }
    System.out.println("IL COEFFICIENTE FINALE \u00e8  " + ctpd);

    // For each predictor, the RMSD sum and count across names are kept so that an average can be
    // formed afterwards.
    double rmsdCPH=0;
    double contaCPH=0;
    
    double rmsdPSIPRED=0;
    double contaPSIPRED=0;
    
    double rmsdROSETTA=0;
    double contaROSETTA=0;
    
    double rmsdSWISS=0;
    double contaSWISS=0;
    
    double rmsdTITO=0;
    double contaTITO=0;
     
      // prendo i nomi delle predizioni
    for (int i = 0; i < Nome.size(); i++) {
      String f = "prediction/" + Nome.get(i) + "/PDBX_" +
        Nome.get(i) + ".pdb";
    
    String f1 = "prediction/" + Nome.get(i) + "/CPH_" +
        Nome.get(i) + ".pdb";
    
     String f2 = "prediction/" + Nome.get(i) + "/PSIPRED_" +
        Nome.get(i) + ".pdb";
    String f3 = "prediction/" + Nome.get(i) + "/ROSETTA_" +
        Nome.get(i) + ".pdb";
    String f4 = "prediction/" + Nome.get(i) + "/SWISS_" +
        Nome.get(i) + ".pdb";
    
     String f5 = "prediction/" + Nome.get(i) + "/TITO_" +
        Nome.get(i) + ".pdb";
     
      
      File F=new File(f);
      File F1=new File(f1);
      File F2=new File(f2);
      File F3=new File(f3);
      File F4=new File(f4);
      File F5=new File(f5);
      
      // An alignment is only attempted when both the PDBX reference and the predictor's .pdb exist
      // for this name. An empty RMSD string is left out of both the sum and the count.
      if(F.exists()==true && F1.exists()==true){
        
        AllineaPredizioni a1=new AllineaPredizioni(f,f1,"PDBX","CPH",(String)(Nome.get(i)));
        a1.start();
        try {
          a1.join();
        }catch(Exception e){}
        
        if(!a1.getRmsd().equals("")){
          Double r=new Double(a1.getRmsd());
          rmsdCPH=rmsdCPH+r.doubleValue();
          contaCPH++;
        }
         // The whole static list is copied after each alignment, so entries still present from
         // earlier alignments are added again.
         for(int j=0;j<AllineaPredizioni.ERROR.size();j++){
          ERROR.add("ALLINEA_ALL "+AllineaPredizioni.ERROR.get(j));
        }
   
      }
      
      if(F.exists()==true && F2.exists()==true){
        
        AllineaPredizioni a2=new AllineaPredizioni(f,f2,"PDBX","PSIPRED",(String)(Nome.get(i)));
        a2.start();
        try {
          a2.join();
        }catch(Exception e2){}
        
        if(!a2.getRmsd().equals("")){
          Double r2=new Double(a2.getRmsd());
          rmsdPSIPRED=rmsdPSIPRED+r2.doubleValue();
          contaPSIPRED++;
        }
         for(int j=0;j<AllineaPredizioni.ERROR.size();j++){
          ERROR.add("ALLINEA_ALL "+AllineaPredizioni.ERROR.get(j));
        }
      }
      
      
      if(F.exists()==true && F3.exists()==true){
        
        AllineaPredizioni a3=new AllineaPredizioni(f,f3,"PDBX","ROSETTA",(String)(Nome.get(i)));
        a3.start();
        try {
          a3.join();
        }catch(Exception e3){}
        
          
        if(!a3.getRmsd().equals("")){
          Double r3=new Double(a3.getRmsd());
          rmsdROSETTA=rmsdROSETTA+r3.doubleValue();
          contaROSETTA++;
        }
           for(int j=0;j<AllineaPredizioni.ERROR.size();j++){
          ERROR.add("ALLINEA_ALL "+AllineaPredizioni.ERROR.get(j));
        }
        
        
      }
      if(F.exists()==true && F4.exists()==true){
        
        AllineaPredizioni a4=new AllineaPredizioni(f,f4,"PDBX","SWISS",(String)(Nome.get(i)));
        a4.start();
        try {
          a4.join();
        }catch(Exception e4){}
        
          
        if(!a4.getRmsd().equals("")){
           Double r4=new Double(a4.getRmsd());
          rmsdSWISS=rmsdSWISS+r4.doubleValue();
          contaSWISS++;
        }
         for(int j=0;j<AllineaPredizioni.ERROR.size();j++){
          ERROR.add("ALLINEA_ALL "+AllineaPredizioni.ERROR.get(j));
        }
      }
      
      if(F.exists()==true && F5.exists()==true){
        
        AllineaPredizioni a5=new AllineaPredizioni(f,f5,"PDBX","TITO",(String)(Nome.get(i)));
        a5.start();
        try {
          a5.join();
        }catch(Exception e5){}
        
        if(!a5.getRmsd().equals("")){
           Double r5=new Double(a5.getRmsd());
          rmsdTITO=rmsdTITO+r5.doubleValue();
          contaTITO++;
        }
        
         for(int j=0;j<AllineaPredizioni.ERROR.size();j++){
          ERROR.add("ALLINEA_ALL "+AllineaPredizioni.ERROR.get(j));
        }
      }
    
    }
    Vector vRMSD=new Vector();
    
    
    // A predictor with no usable alignment keeps an average of 0.
    if(contaCPH>0){
      rmsdCPH=rmsdCPH/contaCPH;
    }
    if(contaPSIPRED>0){
      rmsdPSIPRED=rmsdPSIPRED/contaPSIPRED;
    }
     if(contaROSETTA>0){
      rmsdROSETTA=rmsdROSETTA/contaROSETTA;
    }
     if(contaSWISS>0){
      rmsdSWISS=rmsdSWISS/contaSWISS;
    }
     if(contaTITO>0){
      rmsdTITO=rmsdTITO/contaTITO;
    }
    
    
   System.out.println("CPH ha ottenuto la seguente RMSD=" +rmsdCPH);
   System.out.println("PSIPRED ha ottenuto la seguente RMSD=" + rmsdPSIPRED);
   System.out.println("ROSETTA ha ottenuto la seguente RMSD=" +rmsdROSETTA);
   System.out.println("SWISS ha ottenuto la seguente RMSD=" +rmsdSWISS);
   System.out.println("TITO ha ottenuto la seguente RMSD=" +rmsdTITO);
     
    
    // vRMSD is built in Team_N order and gets an entry only for the five known names. Only then do
    // its indexes match Team_N's.
    for(int i=0;i<Team_N.size();i++){
        if(((String)(Team_N.get(i))).equals("CPH")){
          vRMSD.add(new Double (rmsdCPH));
        }else if (((String)(Team_N.get(i))).equals("PSIPRED")){
         vRMSD.add(new Double (rmsdPSIPRED));
        }else if (((String)(Team_N.get(i))).equals("ROSETTA")){
         vRMSD.add(new Double (rmsdROSETTA));
        }else if (((String)(Team_N.get(i))).equals("SWISS")){
         vRMSD.add(new Double (rmsdSWISS));
        }
        else if (((String)(Team_N.get(i))).equals("TITO")){
         vRMSD.add(new Double (rmsdTITO));
        }
        
    }

    Vector precTeam=new Vector();
    int index=-1;
    double precg1=-1;
    double  precg2=-1;
    
 
   // Looks up each member's original score in the saved copy. precTeam.get(j) assumes exactly one
   // match per member, which keeps precTeam aligned with Team_N.
   for(int j=0;j<Team_N.size();j++){
    for(int i=0;i<VGLOBAL_N2.size();i++){
       
      if(((String)(VGLOBAL_N2.get(i))).equals  ((String)(Team_N.get(j)))){
        precTeam.add(VGLOBAL2.get(i));
      }
    }
    System.out.println(Team_N.get(j)+" "+precTeam.get(j));
   }
   
   // a parità di valore scambio i predittori adiacenti in base all'rmsd
   for(int i=0;i<precTeam.size()-1;i++){
     precg1=((Double)(precTeam.get(i))).doubleValue();
     precg2=((Double)(precTeam.get(i+1))).doubleValue();
     
      System.out.println("precg1==precg2 "+precg1+" = "+precg2);
     // This is a single left-to-right pass. Only equal neighbouring scores are compared, and the
     // one with the lower RMSD moves first. Example: scores 0.9 and 0.9 with RMSDs 3.1 and 2.4
     // swap the pair. A swapped member can keep moving right within the same pass, but not left.
     if (precg1==precg2  && (((Double)(vRMSD.get(i))).doubleValue() > ((Double)(vRMSD.get(i+1))).doubleValue()))  {
      Object s=Team_N.get(i+1);
      Team_N.set(i+1,Team_N.get(i));
      Team_N.set(i,s);
      // the RMSDs move with their predictors, so the next comparison reads the right one
      s=vRMSD.get(i+1);
      vRMSD.set(i+1,vRMSD.get(i));
      vRMSD.set(i,s);
     }
     
   }
   System.out.println("inseguito all'elaborazione basata sull'rmsd il Team diventa composto da");
   for(int j=0;j<Team_N.size();j++){
    System.out.println(Team_N.get(j));
   }

  }
  }
