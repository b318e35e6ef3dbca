package RalmeVik;

import java.io.File;
import java.util.Vector;

/** 
 *         this class creates the TDP matrix for the unknown structure,
 * 		   writing one TDP file for each model of every aligned prediction file
 */
public class CreaMatriceNew extends Thread{

	 /**
	  * Collects the error messages of every CreaTDP run; created fresh in run, so it is null until
	  * run starts.
	  */
	 public Vector ERROR;
	 Vector vG,vG_N;
	 double THD;
	 double ALFA; 
	 File[] FileAllineati;
	 
	 String sqx,Seq;
	 
	 // Costruttore
	 // vG contiene GLobal 
	 // vG_N contiene Global_N
	 public CreaMatriceNew(String sqx,String Seq,double THD,double ALFA,Vector vG,Vector vG_N,File[] FileAllineati)
	 {
		this.sqx = sqx;
		this.Seq = Seq;
		this.THD = THD;
		this.ALFA=ALFA;
		this.vG=vG;
		this.vG_N=vG_N;
		this.FileAllineati=FileAllineati;
	 }
	 
	 public void run()
	 {
		System.out.println("Il numero dei file da allineare \u00e8 :"+FileAllineati.length);
		ERROR = new Vector();
		
		//Genera i file TDP a partire dai file allineati
		if(FileAllineati.length>0)
		{
			
			for(int i=0;i<FileAllineati.length;i++)
			{
				System.out.println("sto lavorando sul file "+FileAllineati[i].getPath());
				
				// The first file writes models to _P0 and _P1; file i>0 writes to _P(i+6) and
				// _P(i+1).
				if (i==0)
				{	
					CreaTDP c = new CreaTDP(FileAllineati[i].getPath(),sqx,Seq,i,i+1);
					c.ERROR = new Vector();
					c.start();
					// Each CreaTDP is joined before the next starts, so files are handled one at a
					// time.
					try{ c.join(); }catch(Exception e){};
					
					//prendo gli eventuali errori generati
					for(int j=0;j<c.ERROR.size();j++)
					{
						ERROR.add(c.ERROR.get(j));
					}
				}
				else
				{
					CreaTDP c = new CreaTDP(FileAllineati[i].getPath(),sqx,Seq,i+6,i+1);
					c.ERROR = new Vector();
					c.start();
					try{ c.join(); }catch(Exception e){};
							
					//prendo gli eventuali errori generati
					for(int j=0;j<c.ERROR.size();j++)
					{
						ERROR.add(c.ERROR.get(j));
					}
					
				}
		}

		System.out.println("La Matrice TDP per la struttura ignota e' stata creata");
		System.out.println("\nLe righe della Matrice TDP si trovano in prediction/"+sqx+"/"+sqx+"_Pi_"+FileAllineati.length+".txt");

	}	
		else
		{
		System.out.println("La Matrice TDP per la struttura ignota non e' stata creata a causa della mancanza di predizioni allineate");
		// An empty file array yields no TDP files and one error entry.
		ERROR.add("IT WAS NOT POSSIBLE TO PERFORM THE PREDICTION BECAUSE SOME ALIGNMENTS ARE MISSING");
		}	
	}
}
