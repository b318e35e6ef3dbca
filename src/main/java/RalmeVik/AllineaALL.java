/*
 * For each protein name, aligns the predicted structure of each selected method against that
 * protein's PDBX reference file. Each alignment is run on its own AllineaPredizioni thread, and
 * that thread is joined before the next one starts, so alignments run one at a time. After each
 * alignment, the entries in the static AllineaPredizioni.ERROR list are appended to this thread's
 * ERROR vector, which is rebuilt at the start of each run.
 */
package RalmeVik;

import java.io.File;
import java.util.Vector;

public class AllineaALL extends Thread{
	
	Vector Nome;
	boolean tito;
	boolean cph;
	boolean psipred; 
	boolean rosetta;
	boolean swiss;
	public Vector ERROR;
	
	public AllineaALL(Vector Nome,boolean tito,boolean cph,boolean psipred, boolean rosetta,boolean swiss)
	{
		this.Nome=Nome;
		this.tito=tito;
		this.cph=cph;
		this.psipred=psipred;
		this.rosetta=rosetta;
		this.swiss=swiss;
	}
	public void run()
	{
		// Rebuilt on every run, so errors from an earlier run are not carried over.
		ERROR=new Vector();
		for(int i=0;i<Nome.size();i++)
		{
			/*Creo i nomi dei file coinvolti*/
			String pdbx="prediction/"+Nome.get(i)+"/PDBX_"+Nome.get(i)+".pdb";
			// For a protein P1 this gives "prediction/P1/CPH_P1.pdb". The local strings rosetta,
			// swiss and tito hide the boolean fields of the same names, so the checks below must
			// use this.rosetta, this.swiss and this.tito.
			String cPH="prediction/"+Nome.get(i)+"/CPH_"+Nome.get(i)+".pdb";
			String pSIPRED="prediction/"+Nome.get(i)+"/PSIPRED_"+Nome.get(i)+".pdb";
			String rosetta="prediction/"+Nome.get(i)+"/ROSETTA_"+Nome.get(i)+".pdb";
			String swiss="prediction/"+Nome.get(i)+"/SWISS_"+Nome.get(i)+".pdb";
			String tito="prediction/"+Nome.get(i)+"/TITO_"+Nome.get(i)+".pdb";
			/*Creo i file su cui far partire l'allineamento*/
			File PDBX=new File(pdbx);
			File CPH=new File(cPH);
			File PSIPRED=new File(pSIPRED);
			File ROSETTA=new File(rosetta);
			File SWISS=new File(swiss);
			File TITO=new File(tito);
			/*controllo se i file esistono e se esistono avvio i vari allineamenti*/
			if(this.cph && PDBX.exists() && CPH.exists())
			{
				AllineaPredizioni a=new AllineaPredizioni(pdbx,cPH,"PDBX","CPH",((String)Nome.get(i)));
				a.start();
				// join makes this loop wait for the alignment to finish before it reads the shared
				// error list. An interrupt is ignored.
				try {a.join();}catch(Exception e){}
				// Every entry in the static list at this moment is copied, not only the entries
				// added by this alignment.
				for (int z=0;z<AllineaPredizioni.ERROR.size();z++)
				{
					ERROR.add(AllineaPredizioni.ERROR.get(z));
				}
			}
			if(this.psipred && PDBX.exists() && PSIPRED.exists())
			{
				AllineaPredizioni a=new AllineaPredizioni(pdbx,pSIPRED,"PDBX","PSIPRED",((String)Nome.get(i)));
				a.start();
				try {a.join();}catch(Exception e){}
				for (int z=0;z<AllineaPredizioni.ERROR.size();z++)
				{
					ERROR.add(AllineaPredizioni.ERROR.get(z));
				}
			}
			if(this.rosetta && PDBX.exists()&& ROSETTA.exists())
			{
				AllineaPredizioni a=new AllineaPredizioni(pdbx,rosetta,"PDBX","ROSETTA",((String)Nome.get(i)));
				a.start();
				try {a.join();}catch(Exception e){}
				for (int z=0;z<AllineaPredizioni.ERROR.size();z++)
				{
					ERROR.add(AllineaPredizioni.ERROR.get(z));
				}
			}
			if(this.swiss && PDBX.exists()&& SWISS.exists())
			{
				AllineaPredizioni a=new AllineaPredizioni(pdbx,swiss,"PDBX","SWISS",((String)Nome.get(i)));
				a.start();
				try {a.join();}catch(Exception e){}
				for (int z=0;z<AllineaPredizioni.ERROR.size();z++)
				{
					ERROR.add(AllineaPredizioni.ERROR.get(z));
				}
			}
			// Each method is aligned only when it is selected and both its file and the PDBX
			// reference exist; a missing file is skipped with no error recorded.
			if(this.tito && PDBX.exists() && TITO.exists())
			{
				AllineaPredizioni a=new AllineaPredizioni(pdbx,tito,"PDBX","TITO",((String)Nome.get(i)));
				a.start();
				try {a.join();}catch(Exception e){}
				for (int z=0;z<AllineaPredizioni.ERROR.size();z++)
				{
					ERROR.add(AllineaPredizioni.ERROR.get(z));
				}
			}
		}
	}
}
