/*
 * Starts one RosettaOLD thread per sequence, each with the same fixed address, and waits in
 * 15-second sleeps until RosettaOLD.n_threadInsJob reaches zero. Errors gathered in the static
 * RosettaOLD.ERROR list are copied into this thread's ERROR vector, and that list is then reset.
 */
package RalmeVik;

import java.util.Vector;

public class ALL_ROSETTA extends Thread{
	public Vector NOMESEQ;
	public Vector SEQ;
	public Vector ERROR;
	
	public ALL_ROSETTA(Vector NOMESEQ,Vector SEQ)
	{
		this.NOMESEQ=NOMESEQ;
		this.SEQ=SEQ;
	}
	public void run()
	{
		/*ROSETTA*/
		RosettaOLD.n_threadInsJob=SEQ.size();
		RosettaOLD [] RosettaJOBS=new RosettaOLD[SEQ.size()];
		for (int i=0;i<SEQ.size();i++)
		{
			RosettaJOBS[i]=new RosettaOLD("utente.uno@mail.example",(String)NOMESEQ.get(i),(String)SEQ.get(i));
			RosettaJOBS[i].start();
		}
		while(RosettaOLD.n_threadInsJob>0)
		{
			try {
				Thread.sleep(15000);
			} catch (Exception e) {
	
			}
		}

		ERROR=new Vector();
		for (int i=0;i< RosettaOLD.ERROR.size();i++)
		{
			ERROR.add(RosettaOLD.ERROR.get(i));
			System.out.println("ERROR ROSETTA:"+RosettaOLD.ERROR.get(i));
		}
		RosettaOLD.ERROR=new Vector();
		
	}
}
