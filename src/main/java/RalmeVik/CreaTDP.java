package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

/** 
 *         this class does the tracing of PDB predictions
 * 		         		   
 */
 public class CreaTDP extends Thread {
		
	String path;
	String sqx,Seq;
	int i1,i2;
	
	//vector for errors	
	public Vector ERROR = new Vector();
	PrintWriter oPDB1; 
	PrintWriter oPDB2; 
	/**
	 * Becomes true at the first ENDMDL line and stays true, switching all later CA lines from the
	 * first output file to the second.
	 */
	boolean trovato=false; 
		
	//COSTRUTTORE
	public CreaTDP(String path, String sqx, String Seq, int i1, int i2)
	{
		this.path=path;
		this.sqx=sqx;
		this.Seq=Seq;
		this.i1=i1;
		this.i2=i2;
	}
	 	 
	 ///////////////Classe Linea
	 public class Linea { 
	 
	String posizione,atomo,aminoacido,X,Y,Z;
	 
		 public Linea (String a,String amino,String posA,String x,String y,String z)
		 {
			atomo=a;
			aminoacido=amino;
			posizione=posA;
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
	 ///////////////////
	
	 
	 public void run()
		{ 
			BufferedReader in = null;
			try
			{
				
				 in = new BufferedReader(new FileReader(path)); // here you indicate the path
				 String s = new String();
				 File PDB1 = new File("prediction/"+sqx+"/"+sqx+"_P"+i1+".txt");
				 FileWriter outPDB1 = new FileWriter(PDB1);
				 oPDB1= new PrintWriter(outPDB1);
				 
				 File PDB2 = new File("prediction/"+sqx+"/"+sqx+"_P"+i2+".txt");
				 FileWriter outPDB2 = new FileWriter(PDB2);
				 oPDB2= new PrintWriter(outPDB2);

				 // le righe ATOM prima di ENDMDL vanno nel primo file, le successive nel secondo
				 while( (s = in.readLine())!=null)
				 {
					 // Both branches call elabora; the choice of output file is made inside
					 // elabora from trovato.
					 if(s.startsWith("ATOM") && !trovato)
					 {
					 elabora(s);
					 } 
					 else if (s.startsWith("ATOM"))
					 {
						 elabora(s);
					 }
					 else if(s.startsWith("ENDMDL"))
					 trovato=true;
				 }
				 in.close();
				 oPDB1.close();
				 oPDB2.close();
				 
				 // aggiorno i PDB1 e PDB2
				 String percorso = "prediction/"+sqx+"/"+sqx+"_P"+i1+".txt";
				 // Each output file is passed to AggiornaFile only after it is closed, and the two
				 // runs go one after the other.
				 AggiornaFile t = new AggiornaFile(percorso,Seq);
				 t.start();
				 try{t.join();} catch(Exception f){};
				 
				 percorso="prediction/"+sqx+"/"+sqx+"_P"+i2+".txt";
				 t = new AggiornaFile(percorso,Seq);
				 t.start();
				 try{t.join();} catch(Exception f){};
				 
				 }
				 catch(Exception e)
				 {
				 e.printStackTrace();
				 ERROR.add("ERROR in creating TDP: "+e.toString());
				 try{ if(in!=null) in.close(); }catch(IOException f){};
				 if(oPDB1!=null) oPDB1.close();
				 if(oPDB2!=null) oPDB2.close();
				 }
		 }
	
	 
	 									 
	// QUesto metodo lo uso per inserire in un array i dati di ogni singola linea
	public void elabora(String s)
	{
		// Returning delimiters makes every space its own token; only non-space tokens advance i,
		// so runs of spaces count as one separator.
		StringTokenizer S = new StringTokenizer(s," ",true); // delimitatore settato dalla sottostringa " " -> spazio 
		int i = 0; // indice token
		String atomo = new String(); // variabili x i vari campi
		String aminoacido = new String();
		String posizione= new String();
		String X = new String();
		String Y = new String();
		String Z = new String();
	 Linea l = new Linea(atomo,aminoacido,posizione,X,Y,Z);

	 	while (S.hasMoreTokens())
	 	{
		 	String token = new String(S.nextToken());
		
		 	if (!token.equals(" "))
		 	{
		 		// Field indexes count non-space tokens from zero: 2 atom, 3 residue, 5 position,
		 		// 6-8 coordinates; index 4 is skipped.
		 		if(i == 2) // campo atomo
			 	 atomo = token;
		 		else if (i == 3) // campo aminoacido
		 		 aminoacido = token;
		 		else if (i== 5) //campo posizione 
			 	 posizione = token;
		 		else if(i == 6) //campo X
			 	 X = token;
		 		else if(i == 7) //campo Y
			 	 Y = token;
		 		else if(i == 8) //campo Z
			 	 Z = token;
		 		i++;
		 	}
	 	}
	 		
	 	l = new Linea(atomo,aminoacido,posizione,X,Y,Z); // passo i vari dati al costruttore
	 	// Only CA atoms are written, one line per residue; parsing position or coordinates throws
	 	// NumberFormatException if a field is missing or not numeric, which run records in ERROR.
	 	if(!trovato && atomo.equals("CA"))
	 	{
	 		oPDB1.println(l.dammiPos()+" "+"Amino="+aminoacido+" X="+l.dammiX()+" Y="+l.dammiY()+" Z="+l.dammiZ());
		 	System.out.print(l.dammiPos()+" "+"Amino="+aminoacido+" X="+l.dammiX()+" Y="+l.dammiY()+" Z="+l.dammiZ());
	 	}else if(atomo.equals("CA"))
	 	{
		 	oPDB2.println(l.dammiPos()+" "+"Amino="+aminoacido+" X="+l.dammiX()+" Y="+l.dammiY()+" Z="+l.dammiZ());
		 	System.out.print(l.dammiPos()+" "+"Amino="+aminoacido+" X="+l.dammiX()+" Y="+l.dammiY()+" Z="+l.dammiZ());
	 
		}
	}
	
	
}
