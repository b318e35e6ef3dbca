/*
 * Starts one SwissModel thread per sequence name, then polls every 15 seconds until the static
 * SwissModel.n_threadInsJob counter, set here to the job count, reaches zero. It copies the shared
 * SwissModel.ERROR entries into its own ERROR vector and resets the shared list for the next
 * batch.
 */
package RalmeVik;

import java.util.Vector;

public class ALL_SWISSMODEL extends Thread{
	public Vector NOMESEQ;
	public Vector SEQ;
	public Vector ERROR;
	String email;
	public ALL_SWISSMODEL(Vector NOMESEQ,Vector SEQ)
	{
		this.NOMESEQ=NOMESEQ;
		this.SEQ=SEQ;
	}
	public void run()
	{
		/*SWISSMODEL*/
		SwissModel.n_threadInsJob=NOMESEQ.size();
		SwissModel [] SWISSJOBS=new SwissModel[NOMESEQ.size()];
		for (int i=0;i<NOMESEQ.size();i++)
		{
			SWISSJOBS[i]=new SwissModel((String)NOMESEQ.get(i),(String)SEQ.get(i));
			SWISSJOBS[i].start();
		}
		while(SwissModel.n_threadInsJob>0)
		{
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
	
			}
		}
		
		ERROR=new Vector();
		for (int i=0;i<SwissModel.ERROR.size();i++)
		{
			ERROR.add(SwissModel.ERROR.get(i));
			System.out.println("ERROR SwissModel:"+SwissModel.ERROR.get(i));
		}
		SwissModel.ERROR=new Vector();
	}
}
