/*
 * Starts one CPHNew thread per name and sequence pair, then sleeps in 15-second steps until the
 * static counter CPHNew.n_threadInsJob, set here to the job count, reaches zero. It then copies
 * the static CPHNew.ERROR entries into its own ERROR vector and replaces that shared list with an
 * empty one.
 */
package RalmeVik;

import java.util.Vector;

public class ALL_CPH extends Thread{
	public Vector ERROR;
	public Vector NOMESEQ;
	public Vector SEQ;
	
	public ALL_CPH(Vector NOMESEQ,Vector SEQ)
	{
		this.NOMESEQ=NOMESEQ;
		this.SEQ=SEQ;
	}
	public void run()
	{
		CPHNew.n_threadInsJob=SEQ.size();
		CPHNew [] CPHNewJOBS=new CPHNew[SEQ.size()];
		/*lancio i job*/
		for (int i=0;i<SEQ.size();i++)
		{
			// NOMESEQ and SEQ are read by the same index, so NOMESEQ needs at least as many
			// entries as SEQ.
			CPHNewJOBS[i]=new CPHNew((String)NOMESEQ.get(i),(String)SEQ.get(i));
			CPHNewJOBS[i].start();
		}
		/*controllo l'esecuzione degli Job*/
		while(CPHNew.n_threadInsJob>0)
		{
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
	
			}
		}
		ERROR=new Vector();
		for (int i=0;i<CPHNew.ERROR.size();i++)
		{
			ERROR.add(CPHNew.ERROR.get(i));
			System.out.println("ERROR CPHNew:"+CPHNew.ERROR.get(i));
		}
		CPHNew.ERROR=new Vector();
	}
}
