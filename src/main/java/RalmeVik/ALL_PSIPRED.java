/*
 * Runs one PsiPred thread per name and sequence pair, all with the same email, after resetting the
 * static PsiPred counters. It polls every 15 seconds until PsiPred.n_threadInsJob reaches zero. It
 * then copies PsiPred.nError and the PsiPred.ERROR entries into this class, sets finito so other
 * threads can see that the batch is over, and clears the shared error list.
 */
package RalmeVik;

import java.util.Vector;

public class ALL_PSIPRED extends Thread{
	public Vector NOMESEQ;
	public Vector SEQ;
	public Vector ERROR;
	public static int nError;
	String email;
	/**
	 * Volatile so that a thread polling this flag sees the value written by run.
	 */
	public static volatile boolean finito;
	public ALL_PSIPRED(String email,Vector NOMESEQ,Vector SEQ)
	{
		this.NOMESEQ=NOMESEQ;
		this.SEQ=SEQ;
		this.email=email;
	}
	public void run()
	{
		/*PSIPred*/
		finito=false;
		nError=0;
		PsiPred.n_threadInsJob=NOMESEQ.size();
		PsiPred.nError=0;
		System.out.println("PsiPred.n_threadInsJob in ALLPSIPRED="+PsiPred.n_threadInsJob);
		PsiPred PSIPREDJOBS[]=new PsiPred[NOMESEQ.size()];
		/*attesa di un istante affinché i server giochino*/
		try {
			// This pause comes after the counter is set and before any job starts, so the wait
			// loop cannot end early.
			Thread.sleep(15000);
		} catch (Exception e) {

		}
		/*lancio i job*/
		for (int i=0;i<NOMESEQ.size();i++)
		{
			PSIPREDJOBS[i]=new PsiPred(email,(String)NOMESEQ.get(i),(String)SEQ.get(i));
			System.out.println(email+" "+NOMESEQ.get(i)+" "+SEQ.get(i));
			PSIPREDJOBS[i].start();
		}
		/*controllo l'esecuzione degli Job*/
		while(PsiPred.n_threadInsJob>0)
		{
			try {
				Thread.sleep(15000);
			} catch (Exception e) {

			}
		}
		
		nError=PsiPred.nError;
		System.out.println("Problemi con "+nError+" proteine");
		ERROR=new Vector();
		for (int i=0;i<PsiPred.ERROR.size();i++)
		{
			ERROR.add(PsiPred.ERROR.get(i));
			System.out.println("ERROR PsiPred:"+PsiPred.ERROR.get(i));
		}
		System.out.println("FINE ALL PsiPred");
		// finito becomes true before PsiPred.ERROR is replaced, so a reader of the static list may
		// still see this batch's errors.
		finito=true;
		PsiPred.ERROR=new Vector();
	}
}
