/*
 * Launches one Tito thread per sequence, each with the same fixed address, then sleeps 15 seconds
 * at a time until the static Tito.n_threadInsJob counter reaches zero. Errors left in Tito.ERROR
 * are copied into this thread's ERROR vector and printed, and the shared list is then replaced
 * with an empty one.
 */
package RalmeVik;

import java.util.Vector;

public class ALL_TITO extends Thread{
	public Vector NOMESEQ;
	public Vector SEQ;
	public Vector ERROR;
	
	public ALL_TITO(Vector NOMESEQ,Vector SEQ)
	{
		this.NOMESEQ=NOMESEQ;
		this.SEQ=SEQ;
	}
	public void run()
	{
		/*TITO*/
		Tito.n_threadInsJob=SEQ.size();
		Tito [] TitoJOBS=new Tito[SEQ.size()];

			/*lancio i job*/
			for (int i=0;i<SEQ.size();i++)
			{
				TitoJOBS[i]=new Tito("utente.due@mail.example",(String)NOMESEQ.get(i),(String)SEQ.get(i));
				TitoJOBS[i].start();
			}
			/*controllo l'esecuzione degli Job*/
			while(Tito.n_threadInsJob>0)
			{
				try {
					Thread.sleep(15000);
				} catch (Exception e) {

				}
			}
			
			ERROR=new Vector();
			for (int i=0;i<Tito.ERROR.size();i++)
			{
				ERROR.add(Tito.ERROR.get(i));
				System.out.println("TITO_ALL: "+Tito.ERROR.get(i));
			}
			Tito.ERROR=new Vector();	
	}
}
