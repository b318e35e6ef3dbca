/*
 * Runs as a thread that compares the C-alpha atoms of the first model in a PDB-style file with the
 * C-alpha atoms after its first ENDMDL, and scores the matching stretches against the length of
 * sequenzaA. run splits the CA lines into _PDB1/_PDB11 and _PDB2/_PDB22, hands each file in turn
 * to an AggiornaFile thread, then calls allinea. allinea walks _PDB1 and _PDB2 side by side and
 * asks trovaDa for the length of each matching run. It records each run in vF and in
 * _allineatiOUT.txt, which the two precision methods read back to set pl and pg. All state is kept
 * in instance fields, so one instance serves one run.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class CoperturaNew extends Thread{

	
	String path;
	String sequenzaA;
	/**
	 * Distance cutoff: a pair of atoms can match only when calcolaD gives a value no greater than
	 * this.
	 */
	double THD;
	


		/**
		 * Holds one ATOM line's fields as raw text; the getters parse the text on each call, so a
		 * malformed position or coordinate throws NumberFormatException only when it is read.
		 */
		public class Linea{
			String posizione;
			String atomo;
			String aminoacido;
			String X;
			String Y;
			String Z;
	
			public Linea(String atomoIn,String aminoIn,String posizioneIn,String x,String y,String z)
			{
				atomo=atomoIn;
				aminoacido=aminoIn;
				posizione=posizioneIn;
				X=x;
				Y=y;
				Z=z;
			}
	
	
			public int dammiPos()
			{
				int p = Integer.parseInt(posizione);
				return p;
			}
	
	
			public String dammiAmino()
			{
				return aminoacido;
			}
	
	
			public double dammiX()
			{
				double x = Double.parseDouble(X);
				return x;
			}
	
			public double dammiY()
			{
				double y = Double.parseDouble(Y);
				return y;
			}
	
	
			public double dammiZ()
			{
				double z = Double.parseDouble(Z);
				return z;
			}
		}

		/**
		 * path must be at least four characters long, because every derived file name drops its
		 * last four characters, so "prot.pdb" gives "prot_PDB1.txt". size is the divisor for both
		 * precision values.
		 */
		public CoperturaNew(String path,double THD,String sequenzaA)
		{
			this.path=path;
			this.sequenzaA=sequenzaA;
			this.THD=THD;
		    size=sequenzaA.length();
		}

		Vector v1 = new Vector();
		Vector v2 = new Vector();
		/**
		 * Gets one SeqAll(start, end) for each match that allinea records, with start and end
		 * given as line numbers in _PDB1.
		 */
		Vector vF = new Vector();
		
		/**
		 * CA line counts for the first model (size1) and for everything after the first ENDMDL
		 * (size2); allinea and trovaDa use them as loop bounds.
		 */
		double size1 = 0;
		double size2 = 0;
		/**
		 * Number of lines written to _allineatiOUT.txt; when it is zero, both precision methods
		 * skip the file and return the current pl or pg.
		 */
		double sizeOUT = 0;
        int size;
		double pl = 0;
		double pg = 0;
		
		/**
		 * pl, pg and vF are filled only by run, so callers should read them after the thread
		 * finishes; until then they hold 0 or an empty Vector.
		 */
		public double localP()
		{
			return pl;
		}
		
		
		public double globalP()
		{
			return pg;
		}
		
		public Vector dammiVF()
		{
			return vF;
		}
		
				public void run()
				{
					try
					{
						// Each ATOM line is first parsed by elabora, and only lines whose atom
						// field is "CA" are kept.
						BufferedReader in = new BufferedReader(new FileReader(path));
		
						//PDB1.txt // solo C_Alfa del primo modello
						File PDB1 = new File(path.substring(0,path.length()-4)+"_PDB1.txt");
						// Each output line has the form "pos Amino=RES X=.. Y=.. Z=..", which
						// dammiID and dammiPunto parse later.
						FileWriter outPDB1 = new FileWriter (PDB1);
						PrintWriter oPDB1 = new PrintWriter (outPDB1);
		
						//PDB11.txt // copia di PDB1
						File PDB11 = new File(path.substring(0,path.length()-4)+"_PDB11.txt");
						FileWriter outPDB11 = new FileWriter (PDB11);
						PrintWriter oPDB11 = new PrintWriter (outPDB11);
		
						//PDB2.txt //solo C_Alfa dopo il primo ENDMDL
						File PDB2 = new File(path.substring(0,path.length()-4)+"_PDB2.txt");
						FileWriter outPDB2 = new FileWriter (PDB2);
						PrintWriter oPDB2 = new PrintWriter (outPDB2);
		
						//PDB22.txt //copia di PDB2
						File PDB22 = new File(path.substring(0,path.length()-4)+"_PDB22.txt");
						FileWriter outPDB22 = new FileWriter (PDB22);
						PrintWriter oPDB22 = new PrintWriter (outPDB22);
		
						String s = new String();
						// Turns true at the first ENDMDL, so every ATOM line after it, from any
						// number of later models, goes to the second pair of files.
						boolean trovato=false;
						while ((s = in.readLine()) != null)
						{
		 					if(s.startsWith("ATOM")&&(!trovato))
							{
		      // ogni riga verrà divisa in token, e la funzione elabora estrapolerà
		//le informazioni nel formato ATOM
			   					Linea L1 = elabora(s);
								if(L1.atomo.equals("CA"))
								{
									oPDB1.print(L1.dammiPos());
									oPDB1.print(" Amino="+L1.dammiAmino());
									oPDB1.print(" X="+L1.dammiX());
									oPDB1.print(" Y="+L1.dammiY());
									oPDB1.println(" Z="+L1.dammiZ());
		
									oPDB11.print(L1.dammiPos());
									oPDB11.print(" Amino="+L1.dammiAmino());
									oPDB11.print(" X="+L1.dammiX());
									oPDB11.print(" Y="+L1.dammiY());
									oPDB11.println(" Z="+L1.dammiZ());
									size1=size1+1;
								}
       						}
							else if(s.startsWith("ATOM"))
							{
								Linea L2 = elabora(s);
								if(L2.atomo.equals("CA"))
								{
									oPDB2.print(L2.dammiPos());
									oPDB2.print(" Amino="+L2.dammiAmino());
									oPDB2.print(" X="+L2.dammiX());
									oPDB2.print(" Y="+L2.dammiY());
									oPDB2.println(" Z="+L2.dammiZ());
									
									oPDB22.print(L2.dammiPos());
									oPDB22.print(" Amino="+L2.dammiAmino());
									oPDB22.print(" X="+L2.dammiX());
									oPDB22.print(" Y="+L2.dammiY());
									oPDB22.println(" Z="+L2.dammiZ());
									size2=size2+1;
								}
       						}
							// This test comes after the ATOM branches, so the ENDMDL line switches
							// the routing only from the next line on.
							if(s.startsWith("ENDMDL"))
							{
								trovato=true;
								// The first-model writers are closed here, and again after the
								// loop for a file without ENDMDL, which PrintWriter allows.
								oPDB1.close();
								oPDB11.close();
							}
						}
						oPDB1.close();
						oPDB11.close();
						oPDB2.close();
						oPDB22.close();
						in.close();
		
						String percorso = new String();
		
						// The four files are handled one after another, because each AggiornaFile
						// thread is joined before the next one starts, and all four are finished
						// before allinea reads them.
						percorso=path.substring(0,path.length()-4)+"_PDB1.txt";
						AggiornaFile t = new  AggiornaFile(percorso,sequenzaA);
						t.start();
						try
						{
							t.join();
						}
						catch(Exception e)
						{
						}
		
						percorso=path.substring(0,path.length()-4)+"_PDB11.txt";
						t = new  AggiornaFile(percorso,sequenzaA);
						t.start();
						try
						{
							t.join();
						}
						catch(Exception e)
						{
						}
		
						percorso=path.substring(0,path.length()-4)+"_PDB2.txt";
						t = new  AggiornaFile(percorso,sequenzaA);
						t.start();
						try
						{
							t.join();
						}
						catch(Exception e)
						{
						}
		
						percorso=path.substring(0,path.length()-4)+"_PDB22.txt";
						t = new  AggiornaFile(percorso,sequenzaA);
						t.start();
						try
						{
							t.join();
						}
						catch(Exception e)
						{
						}
		                // The alignment has to run first, because both precision methods read the
		                // _allineatiOUT.txt file that allinea writes.
		                allinea();
		                System.out.println("ho allineato");
		                System.out.println(precisioneLocale());
		                System.out.println(precisioneGlobale());
		            }
		
					catch (IOException exception)
					{
						System.out.println("Error: " + exception);
					}
				}

	
		/**
		 * Plain Euclidean distance, with no rounding; for example (0,0,0) and (3,4,0) give 5.
		 */
		private double calcolaD(Punto p1,Punto p2)
		{
			double d = Math.sqrt(Math.pow(((p1.getX()-p2.getX())), 2)+Math.pow((p1.getY()-p2.getY()), 2)+Math.pow((p1.getZ()-p2.getZ()), 2));
			//Math.pow(x, y) restituisce un risultato di tipo double
			return d;
			//non arrotondo
		}
	
	
		/**
		 * Returns the first token that is not a labelled field, which is the leading position
		 * number; it returns -1 when the line has only labelled tokens.
		 */
		private int dammiID(String s)
		{
			StringTokenizer S = new StringTokenizer(s," ",false);
			int id = -1;
			String t = new String();
			String token = new String();
			boolean finito=false;
			while((S.hasMoreTokens())&&(!finito))
			{
				token = new String(S.nextToken());
					if(!(token.startsWith("X="))&&!(token.startsWith("Y="))&&!(token.startsWith("Z="))&&!(token.startsWith("Amino=")))
					{
						id = Integer.parseInt(token);
						finito=true;
					}
			}
			return id;
		}
	
		public Punto dammiPunto(String s)
		{
			// Delimiters are returned as tokens too, but they never match a prefix, so they are
			// ignored.
			StringTokenizer S = new StringTokenizer(s," ",true);
			String token = new String();
			String x=new String();
			String y=new String();
			String z=new String();
			String aminoP=new String();
			while(S.hasMoreTokens())
			{
				token = new String(S.nextToken());
				if(token.startsWith("Amino="))
				{
							aminoP = token.substring(6,token.length());
				}

				if(token.startsWith("X="))
				{
							x = token.substring(2,token.length());
				}
				if(token.startsWith("Y="))
				{
							y = token.substring(2,token.length());
				}
				if(token.startsWith("Z="))
				{
							z = token.substring(2,token.length());
				}
			}
			// X=, Y= and Z= must all be present; a missing one leaves an empty string, and parsing
			// that throws.
			double X=new Double(x);
			double Y=new Double(y);
			double Z=new Double(z);
			Punto p = new Punto(X,Y,Z,aminoP);
			return p;
		}

				//Allinea i punti di PDB1 con quelli di PDB2
		public void allinea()
		{
			// i and j are 1-based numbers for the lines currently held from _PDB1 and _PDB2, and
			// id1/id2 and p1/p2 always describe those lines.
			try
			{
				File outFile = new File(path.substring(0,path.length()-4)+"_allineatiOUT.txt");
				FileWriter outWriter = new FileWriter (outFile);
				PrintWriter out = new PrintWriter (outWriter);
				BufferedReader in1 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_PDB1.txt"));
				BufferedReader in2 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_PDB2.txt"));
				double s1 = size1;
				double s2 = size2;
				String S1 = new String();
				String S2 = new String();
				int id1;
				int id2;
				int i = 0;
				int j = 0;
				Punto p1;
				Punto p2;

				if((s1>0)&&(s2>0))
				{
					j=j+1;
					i=i+1;
					S1=in1.readLine();
					S2=in2.readLine();
					id1 = dammiID(S1);
					id2 = dammiID(S2);
					p1 = dammiPunto(S1);
					p2 = dammiPunto(S2);
					boolean finito = false;
				
					// The loop stops as soon as either counter reaches its file's last line, so
					// that final pair is checked after the loop.
					while((i<s1)&&(j<s2))
					{
						// A match needs the same position, the same residue name, and a distance
						// within THD; trovaDa then measures how far the match continues.
						if((id1==id2)&&(p1.getAmino().equals(p2.getAmino()))&&(calcolaD(p1,p2)<=THD))
						{
							int k = trovaDa(i,j);
							out.println("I="+i+" J="+j+" K="+k);
							// The run covers lines i through i+k-1 of _PDB1; for example, i=4 and
							// k=3 gives SeqAll(4,6) and a next position of 7.
							SeqAll seq = new SeqAll(i,i+k-1);
							vF.add(seq);
							sizeOUT=sizeOUT+1;
							int p=i;
							int h=j;
							// The readers are moved forward k lines when both files still have
							// a line after the run; otherwise i or j jumps past the end, which ends
							// the loop and skips the final check.
							if((size1>=(i+k))&&(size2>=(j+k)))
							{
								while((p<(i+k))&&(h<(j+k)))
								{
									S1=in1.readLine();
									h=h+1;
									System.out.println("sto aggiornando in1 da "+i+" ad "+(k+i));
									S2=in2.readLine();
									p=p+1;
									System.out.println("sto aggiornando in2 da "+j+" ad "+(k+j));
									id1 = dammiID(S1);
									id2 = dammiID(S2);
									p1 = dammiPunto(S1);
									p2 = dammiPunto(S2);
								}
							}
							// Both counters skip the whole run at once, so no line inside it can
							// start another match.
							i=i+k;
							j=j+k;
						}
						else if(id1<id2)
						{
							// The lower position falls behind, so only its file moves forward.
							// This works like a merge of two sorted lists and assumes positions
							// increase down each file.
							i=i+1;
							S1 = in1.readLine();
							p1=dammiPunto(S1);
							id1 = dammiID(S1);
						}
						else if(id1>id2)
						{
							j=j+1;
							S2 = in2.readLine();
							p2=dammiPunto(S2);
							id2 = dammiID(S2);
						}
						else if((id1==id2)&&((i<size1)&&(j<size2)))
						{
							// Same position but a different residue or too large a distance: both
							// files move past this pair.
							i=i+1;
							j=j+1;
							S1=in1.readLine();
							p1=dammiPunto(S1);
							id1 = dammiID(S1);
							S2=in2.readLine();
							p2=dammiPunto(S2);
							id2 = dammiID(S2);
						}
					}
					// This checks the last pair that the loop left unexamined. It records the pair
					// only as a single-line run, and only when neither counter went past its file.
					if(((i==size1)||(j==size2))&&(i<=size1)&&(j<=size2))
					{
						if((id1==id2)&&(p1.getAmino().equals(p2.getAmino()))&&(calcolaD(p1,p2)<=THD))
						{
							out.println("I="+i+" J="+j+" K="+1);
							sizeOUT=sizeOUT+1;
							SeqAll seq = new SeqAll(i,i);
							vF.add(seq);
						}
					}
				}
				out.close();
				in1.close();
				in2.close();
			}
			catch (IOException exception)
			{
				System.out.println("Error: " + exception);
			}
		}
	
	
		/**
		 * Counts how many consecutive pairs, starting with the pair at lines i and j, continue the
		 * match. It reads _PDB11 and _PDB22 from the start with its own readers, so allinea's
		 * readers keep their place. It returns 1 when only the first pair qualifies, and also when
		 * an IOException occurs.
		 */
		public int trovaDa(int i,int j)
		{
			int x = 1;
			try
			{
				// This debug file is rewritten on every call, so it keeps only the trace of the
				// last call.
				File outFile = new File(path.substring(0,path.length()-4)+"_allineatiOUTD.txt");
				FileWriter outWriter = new FileWriter (outFile);
				PrintWriter out = new PrintWriter (outWriter);
				BufferedReader in1 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_PDB11.txt"));
				BufferedReader in2 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_PDB22.txt"));
				String S1 = new String();
				String S2 = new String();
				out.println("size1="+size1+" size2="+size2);
				boolean finito=false;
				S1=in1.readLine();
				int id1;
				int id2;
				Punto p1= dammiPunto(S1);
				id1 = dammiID(S1);
				S2=in2.readLine();
				Punto p2=dammiPunto(S2);
				id2 = dammiID(S2);
				int i1 = 1;
				int j1 = 1;
				
				// Skips ahead so that the held lines are line i of _PDB11 and line j of _PDB22.
				while(i1<i)
				{
					i1++;
					S1=in1.readLine();
					p1=dammiPunto(S1);
					id1=dammiID(S1);
					out.println("sto scandendo PDB11");
				}
				
				while(j1<j)
				{
					j1++;
					S2=in2.readLine();
					p2=dammiPunto(S2);
					id2=dammiID(S2);
					out.println("sto scandendo PDB22");
				}
				
				// The scan continues to the end of the shorter file and does not stop at the first
				// failure.
				while((i1<size1)&&(j1<size2))
				{
					i1++;
					j1++;
					S1=in1.readLine();
					p1=dammiPunto(S1);
					int idx1 = dammiID(S1);
					S2=in2.readLine();
					p2=dammiPunto(S2);
					int idx2= dammiID(S2);
					
					// A pair counts only if both positions are exactly one more than the last
					// counted positions. Since id1 and id2 move forward only on a count, a failing
					// pair blocks further counts unless a later line repeats the expected
					// position. Example: starting at 10/10, the pair 11/11 within THD gives x=2,
					// 12/12 beyond THD is skipped, and 13/13 fails because 12 was expected.
					// Residue names are not compared here.
					if((idx1==(id1+1))&&(idx2==(id2+1))&&(idx1==idx2)&&(calcolaD(p1,p2)<=THD))
					{
						id1=idx1;
						id2=idx2;
						x = x+1;
					System.out.println("sono in trovaDa i1 :"+i1+" j1="+j1+" x="+x);
					}
				}
				out.close();
				in1.close();
				in2.close();
		}
	
		catch (IOException exception)
		{
			System.out.println("Error: " + exception);
		}
			// The result is at least 1, because the starting pair was already matched by allinea.
			return x;
	}

		//for ogni riga la divido e ne prendo solo posizione, X, Y,Z, atomo e amino per ridurre la grandezza
		// prende i token e li mette in una struttura dati
		public Linea elabora(String s)
		{
			// Fields are picked by their place among non-space tokens: 0 is ATOM, 2 the atom name,
			// 3 the residue, 4 skipped, 5 position, and 6-8 the coordinates. Fields that are not
			// separated by spaces would shift these places.
			StringTokenizer S = new StringTokenizer(s," ",true);
			int i = 0;
			String token;
			String atomo = new String();
			String aminoacido = new String();
			String posizione = new String();
			String X = new String();
			String Y = new String();
			String Z = new String();
			Linea l = new Linea(atomo,aminoacido,posizione,X,Y,Z);
			try
			{
				// Each call rewrites _P.txt, so only the fields of the most recent line are left
				// in it.
				File P = new File(path.substring(0,path.length()-4)+"_P.txt");
				FileWriter outP = new FileWriter (P);
				PrintWriter op = new PrintWriter (outP);
				while(S.hasMoreTokens())
				{
					 token = new String(S.nextToken());
					if(!token.equals(" "))
					{
						if(i==2)//atomo
						{
							atomo=token;
							op.println("atomo"+token);
						}
						else if(i==3)//aminoacido
						{
							aminoacido=token;
							op.println("aminoacido"+token);
						}
						else if(i==5)//posizione
						{
							posizione=token;
							op.println("posizione"+token);
						}
						else if(i==6)//X
						{
							X=token;
							op.println("X"+token);
						}
						else if(i==7)//Y
						{
							Y=token;
							op.println("Y"+token);
						}
						else if(i==8)
						{
							Z=token;
							op.println("Z"+token);
						}
						i++;
					}
				}
				l=new Linea(atomo,aminoacido,posizione,X,Y,Z);
				op.close();
				return l;
			}
			catch (IOException exception)
			{
				System.out.println("Error: " + exception);
			}
			// This path is reached only after an IOException, and the Linea it returns has all
			// fields empty.
			return l;
		}
		
		// calculates the local precision as the ratio 
		// between the length of the largest matching segment along an alignment and 
		// the length of the target size.
		private double precisioneLocale()
		{
			// Example: K values 3 and 1 with a sequenzaA of length 10 give max=3 and pl=0.3.
			double max = 0;
			double p = 0;
			String token;
			if(sizeOUT>0)
			{
				try {
					BufferedReader in1 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_allineatiOUT.txt"));
					String x1 = new String();
					String x;
					while((x = in1.readLine()) != null)
					{
							token = new String();
							StringTokenizer S = new StringTokenizer(x," ",false);
							while(S.hasMoreTokens())
							{
								token = new String(S.nextToken());
								if(token.startsWith("K="))
								{
									x1=token.substring(2,token.length());
									// K is written as an integer by allinea, so parseInt reads it
									// and the value widens to double for the division.
									p=Integer.parseInt(x1);
									System.out.println(" p ="+p);
									if(p>max)
										max = p;
									
								}
							}
						
					}
					in1.close();
					pl = max/size;
					System.out.println("SIZE1 ="+size);
					System.out.println("MAX ="+max);
					System.out.println("PL ="+pl);
				} catch(IOException exception)
				{
					System.out.println("Error: " + exception);
				}
			}
			return pl;
		}
		
		
		// calculates the global precision of the alignment as the sum of the length of 
		// all matching segments along the alignment, divided by the length of the query sequence.
		private double precisioneGlobale()
		{
			double p1 = 0;
			double p = 0;
			String token;
			if(sizeOUT>0)
			{
				try {
					BufferedReader in1 = new BufferedReader(new FileReader(path.substring(0,path.length()-4)+"_allineatiOUT.txt"));
					String x1 = new String();
					String x;
					while((x = in1.readLine()) != null)
					{
							token = new String();
							StringTokenizer S = new StringTokenizer(x," ",false);
							while(S.hasMoreTokens())
							{
								token = new String(S.nextToken());
								if(token.startsWith("K="))
								{
									x1=token.substring(2,token.length());
									p1=Integer.parseInt(x1);
									// Continuing the same example, K values 3 and 1 add up to p=4,
									// so pg=4/10=0.4.
									p+=p1;
									System.out.println(" p ="+p);	
								}
							}
						
					}
					in1.close();
					// Both divisions use size, the length of sequenzaA, and not size1 or size2.
					pg = p/size;
					System.out.println("SIZE1 ="+size);
					System.out.println("P ="+p);
					System.out.println("PG ="+pg);
				} catch(IOException exception)
				{
					System.out.println("Error: " + exception);
				}
			}
			return pg;
		}
		
}
