/*
 * Runs, as a thread, a per-position choice between up to five predictors for the sequence Seqx and
 * writes out the chosen atoms. For each position p it starts and joins one RoTDPIJ per predictor
 * index below nPred. It adds the PG weights of the entries flagged true into Px_k and blends that
 * with the ro size into a score M_k using alfa. dammiTDPj picks a winner, breaking ties on PL.
 * stampaAtomo then copies that atom's line from the winner's file into the _TDPj.txt log and
 * writes a CA ATOM line, built by Tabulazioni, into TEAM_<NAME>.pdb. The instance fields carry the
 * per-atom scores between these steps, and finito tells a polling caller that run has ended.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class TDPj extends Thread
{
	String nomeSeqx;
	String TDp;
	int LSeqx;
	int nPred;
	/**
	 * Set from dimRoTDPIJ for predictors 0–4 on the current atom and zeroed after each atom.
	 */
	int dmr0,dmr1,dmr2,dmr3,dmr4;//dmr dimensione ro
    File PDB1;
    FileWriter outPDB1;
	PrintWriter TDPj;
	String Seqx;
	Vector SeqAmino=new Vector();
	File PDB_Standard;
	FileWriter outPDB_Standard;
	PrintWriter TDPj_Standard;
	/**
	 * Static, so every TDPj instance shares it: it is the ATOM serial number, reset to 1 when run
	 * starts with nPred>0 and raised once per atom written.
	 */
	static int numeroCA=1;
	double THD;
	double alfa;
	/**
	 * PL holds one Double per predictor and is used only to break ties between equal scores; PG
	 * holds the weights added for each true ro entry.
	 */
	Vector PL;
	Vector PG;
	/**
	 * Per-atom scores and weight sums for predictors 0–4; Px values grow with +=, so they stay
	 * correct only because run zeroes them after each atom.
	 */
	double M0=0.0, M1=0.0, M2=0.0, M3=0.0, M4=0.0;
	double Px0=0.0, Px1=0.0, Px2=0.0, Px3=0.0, Px4=0.0;
	boolean finito;
	/********************* GETTER *************************** */
	
    public boolean getFinito()
    {
    	return finito;
    }	
	/***********************************************************/
/*****************************************************************************************/
	/********************************************* COSTRUTTORE  *******************/ 
/*****************************************************************************************/
	
	public TDPj(String nomeSeqx, String Seqx, double THD, double alfa, Vector PG, Vector PL, int nPred)
	{
		this.nomeSeqx=nomeSeqx;
		this.THD=THD;
		this.alfa=alfa;
		this.nPred=nPred;
		this.PL=PL;
		this.PG=PG;//P generale
		this.Seqx=Seqx;
		// Common path prefix: predictor k is read from TDp+k+".txt" (for example
		// prediction/abc/abc_P2.txt), and the log goes to TDp+"_TDPj.txt".
		this.TDp="prediction/"+nomeSeqx+"/"+nomeSeqx+"_P";	
	}
	
/*****************************************************************************************/
	/****************************************** RUN  ***************************************/ 
/*****************************************************************************************/
	
	public void run()
	{
	try
	{	
		finito=false;
        int LSeqx=Seqx.length();
		Punto P0 = new Punto(0.0, 0.0, 0.0,"");		
		Punto P1 = new Punto(0.0, 0.0, 0.0,"");		
		Punto P2 = new Punto(0.0, 0.0, 0.0,"");		
		Punto P3 = new Punto(0.0, 0.0, 0.0,"");		
		Punto P4 = new Punto(0.0, 0.0, 0.0,"");
		double M5[]={0.0, 0.0, 0.0, 0.0, 0.0};		
        // Both output files are created before nPred is checked, so with nPred of 0 or less they
        // are left empty and only closed.
        TDPj = new PrintWriter(new OutputStreamWriter ( new FileOutputStream(TDp+"_TDPj.txt" ),"US-ASCII"));

        /*apro i file PDB*/
		String path="prediction/"+nomeSeqx+"/";
		PDB_Standard= new File(path+"TEAM_"+nomeSeqx.toUpperCase()+".pdb");
		outPDB_Standard=new FileWriter(PDB_Standard);
		TDPj_Standard=new PrintWriter(outPDB_Standard);
		if (nPred>0)
		{
		numeroCA=1;
		Sequenza sequenza=new Sequenza(Seqx);//per stampare l'header nel formato Pdb
		Sequenza x=new Sequenza("");
		
		
		// One residue name per character, so position p (1-based) is found at index p-1 in
		// stampaAtomo.
		for (int y=0;y<Seqx.length();y++)
			SeqAmino.add(x.decod(Seqx.charAt(y)));
		
			
		TDPj_Standard.println("HEADER    CooPPS");
		TDPj_Standard.println(sequenza.dammiHeader());
		
		
		   // p is 1-based to match the atom ids read from the predictor files.
		   for(int p=1;p<=LSeqx;p++)//per ogni atomo della seqenza di x 
		   {	
			   RoTDPIJ ro = new RoTDPIJ (0,p, this.THD,nomeSeqx,this.nPred);
			   // start followed at once by join runs each RoTDPIJ to completion before its results
			   // are read; if join throws, the trace is printed and the loop goes on with whatever
			   // the object holds.
			   ro.start();
			   try{ ro.join();}	catch ( Exception e ) 
			   {e.printStackTrace();}
		      	dmr0=ro.dimRoTDPIJ();
		      	System.out.println("la dimensione di ro nell'atomo "+p+" e' "+dmr0);
			    boolean Ro[]=ro.dammiRoTDPIJ();
      			 // Assumes dammiRoTDPIJ() returns at least 5 entries and that PG holds at least 5 Double
      			 // values. Each true entry adds PG[i] to Px0.
      			 for(int i=0;i<5;i++)
      				 if (Ro[i]==true)
      				 {	 
      					System.out.println( "con i="+i+" l'atomo e' allineabile");
      					Px0 = Px0 + (Double) PG.get(i);//Px0=P0(xj)
      				 }  	
      				else
      					System.out.println( "con i="+i+" l'atomo non e' allineabile");
      		     
      				// Example: alfa=0.6, true entries with PG weights 0.3 and 0.2 give Px0=0.5,
      				// and with dmr0=4 this gives M0=0.6*0.5+0.4*4=1.9.
      				M0 = ((alfa)*(Px0))+((1-alfa)*dmr0);
      				System.out.println("Px0="+Px0);
					System.out.println("M0="+M0);
					// Predictor k runs only when nPred>k; otherwise its M_k stays 0.0 from the
					// previous reset.
					if (nPred>1)
						{	
						  RoTDPIJ r1 = new RoTDPIJ (1,p, this.THD,nomeSeqx,this.nPred);
					      r1.start();
					        try { r1.join();}	catch ( Exception e ) 
							{e.printStackTrace();}
					    	 dmr1=r1.dimRoTDPIJ();
					    	 System.out.println("la dimensione di ro1 nell'atomo "+p+" e' "+dmr1);
					    	 boolean R1[]=r1.dammiRoTDPIJ();
					
					    	 for(int i=0;i<5;i++)
					    		 if (R1[i]==true)
					    		 {
					    			 System.out.println( "con i="+i+" l'atomo e' allineabile");
					    			 Px1 = Px1 + (Double) PG.get(i);//Px1=P1(xj)
					    		 }  	
					    		 else
					    			 System.out.println( "con i="+i+" l'atomo non e' allineabile");
				     
					    		M1 = ((alfa)*(Px1))+((1-alfa)*dmr1);
					    		System.out.println("Px1="+Px1);
					    		System.out.println("M1="+M1);
						    }
					    	
				    if (nPred>2)
				    	{   
				    		RoTDPIJ r2 = new RoTDPIJ (2,p, this.THD,nomeSeqx,this.nPred);
				    		r2.start();
				    			try { r2.join();}	catch ( Exception e ) 
				    			{e.printStackTrace();}
				    			 dmr2=r2.dimRoTDPIJ();
				    			 System.out.println("la dimensione di ro2 nell'atomo "+p+" e' "+dmr2);
				    			 boolean R2[]=r2.dammiRoTDPIJ();
						    		  for(int i=0;i<5;i++)
						    			  if (R2[i]==true)
						    				  {
						    				  	System.out.println( "con i="+i+" l'atomo e' allineabile");
						    				  	Px2 = Px2 + (Double) PG.get(i);//Px2=P2(xj)
						    				  }  	
						    		  		else
						    		  			{
						    		  				System.out.println( "con i="+i+" l'atomo non e' allineabile");
						    		  			}
						    	 				M2 = ((alfa)*(Px2))+((1-alfa)*dmr2);
						    	 				System.out.println("Px2="+Px2);
   												System.out.println("M2="+M2);						    		
				    		}
						
				    if (nPred>3)
				    	{   
				    		RoTDPIJ r3 = new RoTDPIJ (3,p, this.THD,nomeSeqx,this.nPred);
				    		r3.start();
				    			try { r3.join();}	catch ( Exception e ) 
				    			{e.printStackTrace();}
				    			 dmr3=r3.dimRoTDPIJ();
				    			 System.out.println("la dimensione di ro3 nell'atomo "+p+" e' "+dmr3);
				    			 boolean R3[]=r3.dammiRoTDPIJ();
						    		  for(int i=0;i<5;i++)
						    			  if (R3[i]==true)
						    				  {
						    				  	System.out.println( "con i="+i+" l'atomo e' allineabile");
						    				  Px3 = Px3 + (Double) PG.get(i);//Px3=P3(xj)
						    				  }  	
						    		  		else
						    		  			{
						    		  				System.out.println( "con i="+i+" l'atomo non e' allineabile");
						    		  			}
						    	 				M3 = ((alfa)*(Px3))+((1-alfa)*dmr3);
						    	 				System.out.println("Px3="+Px3);
   												System.out.println("M3="+M3);						    		
				    		}
				    if (nPred>4)
				    	{   
				    		RoTDPIJ r4 = new RoTDPIJ (4,p, this.THD,nomeSeqx,this.nPred);
				    		r4.start();
				    			try { r4.join();}	catch ( Exception e ) 
				    			{e.printStackTrace();}
				    			 dmr4=r4.dimRoTDPIJ();
				    			 System.out.println("la dimensione di ro4 nell'atomo "+p+" e' "+dmr4);
				    			 boolean R4[]=r4.dammiRoTDPIJ();
						    		  for(int i=0;i<5;i++)
						    			  if (R4[i]==true)
						    				  {
						    				  	System.out.println( "con i="+i+" l'atomo e' allineabile");
						    				  	Px4 = Px4 + (Double) PG.get(i);//Px4=P4(xj)
						    				  }  	
						    		  		else
						    		  				System.out.println( "con i="+i+" l'atomo non e' allineabile");
						    	 				M4 = ((alfa)*(Px4))+((1-alfa)*dmr4);
						    	 				System.out.println("Px4="+Px4);
   												System.out.println("M4="+M4);						    		
				    		}
		      			
						
				// qui ho M0, M1,..., M4: scelgo il predittore migliore per l'atomo p
				int idTDPj=-1;
				// dammiTDPj branches on PL.size() rather than nPred, so PL's length decides how
				// many scores take part.
				idTDPj = dammiTDPj(M0,M1,M2,M3,M4,PL);
						
				// stampaAtomo logs the current dmr, Px and M fields, so it must run before they
				// are zeroed below.
				stampaAtomo(idTDPj,p);
				// Zeroing is required because the Px sums accumulate across positions and the
				// fields are reused for every atom.
				M0= 0.0;
				M1= 0.0;
				M2= 0.0;
				M3= 0.0; 
				M4= 0.0;
				Px0= 0.0;
				Px1= 0.0;
				Px2= 0.0;
				Px3= 0.0;
				Px4 = 0.0;
										
				 dmr0=0;dmr1=0;dmr2=0;dmr3=0;dmr4=0;
			
		 }
		}

				
		// Closing flushes both writers. Nothing is flushed before this point, so an exception
		// earlier in run() leaves the files truncated; the catch below closes them.
		TDPj.close();
		TDPj_Standard.close();
		System.out.println("Sto aspettando in TDPj");
		// Also set in the catch, so a caller polling getFinito sees the thread end even after an
		// exception.
		finito=true;
		} catch(Exception ex) {ex.printStackTrace(); if (TDPj!=null) TDPj.close(); if (TDPj_Standard!=null) TDPj_Standard.close(); finito=true;}
   }   

/**
 * Scans the chosen predictor file for the line whose first integer equals atomoJ. Lines must be
 * sorted by id, because the scan stops once it meets a larger id. If no match is found, nothing is
 * written and numeroCA is not incremented. The reader is closed once the scan ends.
 */
private void stampaAtomo(int idTDPj, int atomoJ) throws IOException
{
	// A missing file throws FileNotFoundException here, which ends run through its catch.
	BufferedReader inI=new BufferedReader(new FileReader(TDp+idTDPj+".txt"));	
	String s;
	int id=-1;
	String s2=new String();
	boolean superato=false;
	boolean trovato=false;
	double X;
	double Y;
	double Z;
	String amminoacido=new String();
	Integer InCA=new Integer(numeroCA);
	String  nCA=InCA.toString();
	// The loop conditions are checked after readLine(), so one extra line is consumed after the
	// match. This is harmless because the reader is then closed.
	while (((s=inI.readLine()) != null) && (superato==false) && (trovato==false))
	{
		
	s2=s2+"\n"+s;
	Vector vs=dammiV(s);
	// dammiV must yield an Integer at index 0 and Doubles at indices 2–4, or these casts throw; an
	// empty line yields an empty Vector and get(0) throws.
	id=(Integer)vs.get(0);
	// The residue name comes from the input sequence, not from the predictor line.
	amminoacido=(String)SeqAmino.get(atomoJ-1);
	 System.out.println("amminoacido="+amminoacido);	
	X=((Double)vs.get(2)).doubleValue();
	Y=((Double)vs.get(3)).doubleValue();
	Z=((Double)vs.get(4)).doubleValue();
	if (id==atomoJ)
	  {
		TDPj.println(s+"\nda "+nomeSeqx+"_P_"+idTDPj+".txt  dmr0="+dmr0+" Px0="+Px0+" M0="+M0+" dmr1="+dmr1+" Px1="+Px1+" M1="+M1+" dmr2="+dmr2+" Px2="+Px2+" M2="+M2+" dmr3="+dmr3+" Px3="+Px3+" M3="+M3+" dmr4="+dmr4+" Px4="+Px4+" M4="+M4);
		trovato=true; 
 	  			System.out.println("ATOMO TROVATO="+s);
			    // The same serial is passed for both the atom number and the residue number
			    // fields.
			    InCA=new Integer(numeroCA);
 			    nCA=InCA.toString();
 			    Tabulazioni t=new Tabulazioni(amminoacido,nCA, nCA, Double.toString(X),Double.toString(Y), Double.toString(Z));
 			    t.start();
 				try { t.join();}	catch ( Exception x ) 
      			{x.printStackTrace();}
 				TDPj_Standard.println(t.getSX());
				// Raised only on a match, so serials count the atoms actually written.
				numeroCA++;	  			
	  }
	else
		{
		if (id>atomoJ)
		   {	
			 superato=true;
			 System.out.println("----->>>>ERRORE atomo SUPERATO<<<<------");
		   }		
		}
	}
	inI.close();
}

/**
 * Splits s on spaces and keeps the first five tokens in order: bare tokens become Integers (any
 * other text throws NumberFormatException), Amino= becomes the text after the prefix, and X=, Y=,
 * Z= become Doubles. Example: "7 3 X=1.5 Y=2.0 Z=-0.25 9" gives [7, 3, 1.5, 2.0, -0.25], and the
 * last token is never read.
 */
private Vector dammiV(String s) 
{
	StringTokenizer S=new StringTokenizer(s," ",false);
	int id=-1;
	Vector vs=new Vector();
	String token=new String();
	int cnt=0;
	while (S.hasMoreTokens() && (cnt!=5))
	{
	token=S.nextToken();
	if (token.startsWith("X=")!=true && token.startsWith("Y=")!=true && token.startsWith("Z=")!=true && token.startsWith("Amino=")!=true)
	  {	
		vs.add(new Integer(Integer.parseInt(token)));
		cnt++;
	  }
	else
		{
		if (token.startsWith("Amino="))
			{vs.add(token.substring(6));
			cnt++;
			}
		else
		if (token.startsWith("X="))
		  { vs.add(new Double(Double.parseDouble(token.substring(2))));
		  	cnt++;
		  }
		else
		if (token.startsWith("Y="))
		  { vs.add(new Double(Double.parseDouble(token.substring(2))));
		  	cnt++;
		  }
		else
		if (token.startsWith("Z="))
		  { vs.add(new Double(Double.parseDouble(token.substring(2))));
		  	cnt++;
		  }
		}
	}
	
	return vs;
}

/**
 * Holds two candidates, each an id, a score and a PL weight; elabora stores the winner's three
 * values in id, value and pl.
 */
class Maggiore
{
	int id=-1;
	int id0;
	int id1;
	double value=0.0;
	double pl;
	double mid0;
	double pl0;
	double mid1;
	double pl1;
	public Maggiore(int id0, double mid0, double pl0, int id1, double mid1, double pl1)
	{
		this.id0=id0;
		this.id1=id1;
		this.mid0=mid0;
		this.mid1=mid1;
		this.pl0=pl0;
		this.pl1=pl1;
	}
	public void elabora()
		{
		// Higher score wins; on equal scores the higher pl wins, and full ties go to the first
		// candidate. Example: scores 1.9 and 1.9 with pl 0.3 and 0.5 fail the first three tests
		// and pick id1. If a score is NaN, no branch matches and id stays -1.
		if (mid0>mid1)
			{
			value=mid0;
			pl=pl0;
			id=id0;
			}
		else
			if (mid0==mid1 && pl0>=pl1)
				{
				value=mid0;
				pl=pl0;
				id=id0;
				}		
		else
			if (mid0<mid1)
				{
				value=mid1;
				pl=pl1;
				id=id1;
				}
		 else
		  if (mid0==mid1 && pl0<=pl1)
			{
			value=mid1;
			pl=pl1;
			id=id1;
			}
		}
}

/**
 * A knockout over the scores, sized by PL.size(): 1 returns 0; 2 returns the winner of 0 and 1; 3
 * returns that winner against 2; 4 returns winner(0,1) against winner(2,3); 5 or more adds index 4
 * against that result; 0 returns -1 from Max's initial id. The printouts read PL up to nPred-1, so
 * nPred above PL.size() throws here.
 */
private int dammiTDPj(double m0, double m1, double m2, double m3, double m4, Vector PL)
{
	Maggiore Max1=new Maggiore(-1, -1, -1, -1, -1, -1);
	Maggiore Max2=new Maggiore(-1, -1, -1, -1, -1, -1);
	Maggiore Max3=new Maggiore(-1, -1, -1, -1, -1, -1);
	Maggiore Max=new Maggiore(-1, -1, -1, -1, -1, -1);
	
	if (this.nPred>0)
		System.out.println("m0="+m0+" Pl="+((Double)PL.get(0)).doubleValue());
	if (this.nPred>1)
		System.out.println("m1="+m1+" Pl="+((Double)PL.get(1)).doubleValue());
	if (this.nPred>2)
		System.out.println("m2="+m2+" Pl="+((Double)PL.get(2)).doubleValue());
	if (this.nPred>3)
		System.out.println("m3="+m3+" Pl="+((Double)PL.get(3)).doubleValue());
	if (this.nPred>4)
		System.out.println("m4="+m4+" Pl="+((Double)PL.get(4)).doubleValue());
	if (PL.size()==1)
		return 0;
	else
		if (PL.size()>1)
	{
		Max1=new Maggiore(0, m0, ((Double)PL.get(0)).doubleValue(), 1, m1, ((Double)PL.get(1)).doubleValue());
		Max1.elabora();
		System.out.println("id="+Max1.id+" valore="+Max1.value+" pl="+Max1.pl);
		if (PL.size()==2)
			return Max1.id;
	}
	if (PL.size()>2)
	{	
		if (PL.size()==3)
		{
			Max2=new Maggiore(Max1.id, Max1.value, Max1.pl, 2, m2, ((Double)PL.get(2)).doubleValue());
			Max2.elabora();
			System.out.println("id="+Max2.id+" valore="+Max2.value+" pl="+Max2.pl);
			return Max2.id;
		}
		else
		{
			Max2=new Maggiore(2, m2, ((Double)PL.get(2)).doubleValue(), 3, m3, ((Double)PL.get(3)).doubleValue());
			Max2.elabora();
			System.out.println("id="+Max2.id+" valore="+Max2.value+" pl="+Max2.pl);
		}
	}
	
if (PL.size()>3)
{
	Max3=new Maggiore(Max1.id, Max1.value, Max1.pl, Max2.id, Max2.value, Max2.pl);
	Max3.elabora();
	System.out.println("id="+Max3.id+" valore="+Max3.value+" pl="+Max3.pl);
	if (PL.size()==4)
		return Max3.id;
}
if (PL.size()>4)
{
	Max=new Maggiore(Max3.id, Max3.value, Max3.pl, 4, m4, ((Double)PL.get(4)).doubleValue());
	Max.elabora();
System.out.println("id="+Max.id+" valore="+Max.value+" pl="+Max.pl);
}
return Max.id;
}
	


/****FINE CLASSE*****************************************************************************************************/	
}
