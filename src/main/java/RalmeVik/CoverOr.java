package RalmeVik;

import java.util.Vector;

/** 
 *      This class calculates the coverage of several predicted TDP
 *      CoverOr allows to compute xCoverOR(relative maximum length of TDP) and yCoverOR(relative coverage)
 */

public class CoverOr extends Thread{
	
	// VAriabili
	Vector v1,v2,v3,v4,v5; // contengono le sequenze (SeqAll) dei singoli predittori
	Vector VOr = new Vector();
	Vector VOr2 = new Vector();
	/**
	 * Holds v1..v5 in order, so index d matches flag p(d+1).
	 */
	Vector[] v = new Vector[5];
	Vector vx[];
	
	int dimF0p; // dimensione della struttura ignota
	double xCoverOr = 0.0; // Coordinata x = maxCoverOR/dimF0p
	double yCoverOr = 0.0;
	
	boolean p1,p2,p3,p4,p5;
	
	//COSTRUTTORE
	public CoverOr(boolean p1,Vector v1,boolean p2,Vector v2,boolean p3,Vector v3,boolean p4,Vector v4,boolean p5,Vector v5,int dimF0p)
	{
		this.v1=v1;
		this.v2=v2;
		this.v3=v3;
		this.v4=v4;
		this.v5=v5;
		
		this.dimF0p = dimF0p;	
		
		this.p1=p1;
		this.p2=p2;
		this.p3=p3;
		this.p4=p4;
		this.p5=p5;
	}

	// mi permette di avere la coordinata X e Y del punto su cui si trova ogni singolo CoverOr	
	public double dammiXCoverOr()
	{
		return xCoverOr;
	}
	public double dammiYCoverOr()
	{
		return yCoverOr;
	}
	
	// calcolo maxCoverOr,la lunghezza della catena più lunga tra tutte le sequenze
	public int maxCoverOr()
	{
		int k=0;
		int max=0;
		
		if (VOr.size()>0)
		{
			for (int i=0; i<VOr.size();i++)
			{
				SeqAll x = (SeqAll) VOr.get(i);
				// Intervals are inclusive at both ends, so [3,7] has length 5.
				k = x.j-x.i+1;
				
				if (k > max)
				  max=k;	
			}
			
			return max;
		}
		else
		return max;
	}
	
	
	
	// calcolo la lunghezza multipla coperta dai pdb
	public int sommaCoverOr()
	{
		int k=0;
		int somma=0;
		
		if (VOr.size()>0)
		{
			for (int i=0; i<VOr.size();i++)
			{
				SeqAll x = (SeqAll) VOr.get(i);
				k = x.j-x.i+1;
				somma=somma+k;
			}
			return somma;
		}
		else
		return somma;
	}
	
	/**
	 * Merges the enabled predictors' intervals into non-overlapping runs in VOr, then sets
	 * xCoverOr = longest run / dimF0p and yCoverOr = total run length / dimF0p; e.g. runs [1,10]
	 * and [20,24] with dimF0p=50 give x=0.2 and y=0.3.
	 */
	public void run()
	{  
		
		
		boolean trovato = false;
		
		// memorizza v1,...,v5 dentro un vector di Vector
		v[0]=v1;
		v[1]=v2;
		v[2]=v3;
		v[3]=v4;
		v[4]=v5;
		
		boolean[] presente = {p1,p2,p3,p4,p5};
		
		// conto quanti sono i corrispondenti array da allineare
		int dimV = 0;
		for(int d=0;d<5;d++)
		{
			if(presente[d]) dimV++;
		}
		
		//creo un array contenente solo i vector dei predittori presenti
		vx=new Vector[dimV];
		
		// creo il mio array x contenente le strutture predette
		int ID = 0;
		for(int id=0;id<5;id++)
		{
			if(presente[id]){
				vx[ID]=v[id];
				ID++;
				System.out.println("inserisco in VX il vector con id="+id);
			}
		}
		
	
		// Unisco in un unico vector tutti i pdb trovati
		for(int i=0;i<dimV;i++)
		{
			Vector v = vx[i];
			for(int y=0;y<v.size();y++)
			VOr2.add(v.get(y));
		}
	
		
		// eliminare i doppioni
		 for (int p = 0; p < VOr2.size(); p++)
		 {
			 SeqAll x = ((SeqAll)VOr2.get(p));
			System.out.println("p="+p+"; x ha i="+x.i+" e j="+x.j);
			 // Removing at index i shifts the next element into i without recheck, so three equal
			 // intervals in a row leave one duplicate behind.
			 for (int i= p+1 ; i < VOr2.size(); i++)
			 {
				 SeqAll y = ((SeqAll)VOr2.get(i));
					 if ((x.i==y.i) && (x.j==y.j))
					 VOr2.remove(i);
			 }
		 }

		// ordinare i pdb per estremo sinistro crescente	
		for (int j = VOr2.size()-1; j > 0; j--)		 
		 {
			int imax = 0;
           	for (int i = 1; i <= j; i++) 
            {
            	if (((SeqAll) VOr2.get(i)).i > ((SeqAll) VOr2.get(imax)).i)
            	imax = i;
            	else if ( (((SeqAll) VOr2.get(i)).i == ((SeqAll) VOr2.get(imax)).i) && (((SeqAll) VOr2.get(i)).j >= ((SeqAll) VOr2.get(imax)).j) )
            		imax=i;
            }
            Object s = VOr2.get(j);
            VOr2.set(j, VOr2.get(imax));
            VOr2.set(imax, s);
		 }
		
		for(int y=0;y<VOr2.size();y++)
		{ 
			SeqAll x = ((SeqAll)VOr2.get(y));
		System.out.println(" y="+y+"; x ha i="+x.i+" e j="+x.j);
		}

		for (int p = 0; p < VOr2.size(); p++)
		 {
			 SeqAll x = ((SeqAll)VOr2.get(p));
			System.out.println("p="+p+"; x ha i="+x.i+" e j="+x.j);
			 trovato = false;
			 // Merges every later interval that touches or overlaps x into slot p; after each
			 // removal i is decremented so the shifted element is still examined.
			 for (int i= p+1 ; (i < VOr2.size() && !trovato); i++)
			 {
				 SeqAll y = ((SeqAll)VOr2.get(i));
				 System.out.println("i="+i+"; y ha i="+y.i+" e j="+y.j);
				////1° CASO adiacenti 
				 if ((x.j==y.i)||(x.j==y.i-1))
				 {
					 SeqAll s5 = new SeqAll(x.i,y.j); // new sequence 
						 x = new SeqAll (x.i,y.j);// aggiorno x per il confronto con il suo successivo
						
						 VOr2.remove(i); i--; // Cancello la sequenza precedentemente analizzata
						 System.out.println("6\u00b0 if s ha i="+x.i +"e j="+ y.j);
						 VOr2.set(p,s5);
				 }
				 ////2° CASO adiacenti 
				 else if ((x.i==y.j)||(x.i==y.j+1))
				 {
						 SeqAll s4 = new SeqAll(y.i,x.j); // new sequence 
						 x = new SeqAll (y.i,x.j);// aggiorno x per il confronto con il suo successivo
						
						 VOr2.remove(i); i--; // Cancello la sequenza precedentemente analizzata
						 System.out.println("4\u00b0 if s ha i="+y.i +"e j="+ x.j);
						 VOr2.set(p,s4);
				 } 
						 
				//////////////interamente contenuta in una
						 else if (y.i <= x.i && x.j <= y.j )
						 {
						 SeqAll s3 = new SeqAll(y.i,y.j);//new sequence
						 x=new SeqAll(y.i,y.j);// aggiorno x per il confronto con il suo successivo
						 VOr2.remove(i); i--; //Cancello la sequenza precedentemente analizzata
						 System.out.println("3\u00b0 if s ha i="+y.i +"e j="+ y.j);
						 VOr2.set(p,s3);// aggiorno la sequenza in posizione p
						 }
						 ////////////////CASI REALI da analizzare
						 //////////////// y inizia prima di x e termina dentro x
						 else if (y.i <= x.i && y.j >= x.i && y.j <= x.j )
						 {
						 SeqAll s1 = new SeqAll(y.i,x.j);//new sequence
						 x=new SeqAll(y.i,x.j);// aggiorno x per il confronto con il suo successivo
						 VOr2.remove(i); i--; //Cancello la sequenza precedentemente analizzata
						 System.out.println("1\u00b0 if s ha i="+y.i +"e j="+ x.j);
						 VOr2.set(p,s1);// aggiorno la sequenza in posizione p
						 }
						////y inizia dentro x e termina dopo x
						 else if (y.i >= x.i && x.j >= y.i && y.j >= x.j )
						 {
						 SeqAll s2 = new SeqAll(x.i,y.j);
						 x=new SeqAll(x.i,y.j);// aggiorno x per il confronto con il suo successivo
						 VOr2.remove(i); i--; //Cancello la sequenza precedentemente analizzata
						 System.out.println("2\u00b0 if s ha i="+x.i +"e j="+ y.j);
						 VOr2.set(p,s2);// aggiorno la sequenza in posizione p
						 }
										
						 else if (y.i >= x.i && y.j <= x.j)
						 {
						// x resta x
						 VOr2.remove(i); i--; //Cancello la sequenza precedentemente analizzata
						 }
						 }
						
				///////////////////////
				if (!trovato)
				{
					SeqAll sTrovato = new SeqAll(x.i,x.j);
					trovato=true;
					System.out.println("if !Trovato  s ha i="+x.i +"e j="+ x.j);
					VOr.add(sTrovato);
					
				}
		 }	 
				

		// ORDINO
		    for (int j = VOr.size()-1; j > 0; j--)		 
		 {
			int imax = 0;
           	for (int i = 1; i <= j; i++) 
            {
            	// The start comparison reads VOr but the tie-break reads VOr2, so ties on start
            	// are decided by VOr2 contents at the same indexes.
            	if (((SeqAll) VOr.get(i)).i > ((SeqAll) VOr.get(imax)).i)
            	imax = i;
            	else if ( (((SeqAll) VOr2.get(i)).i == ((SeqAll) VOr2.get(imax)).i) && (((SeqAll) VOr2.get(i)).j >= ((SeqAll) VOr2.get(imax)).j) )
            		imax=i;
            }
            Object s = VOr.get(j);
            VOr.set(j, VOr.get(imax));
            VOr.set(imax, s);
		 }
	
		////////////////////////////////Controllo doppia ancora
		for (int p = 0; p < VOr.size(); p++)
		 {
			 SeqAll x = ((SeqAll)VOr.get(p));
			System.out.println("p="+p+"; x ha i="+x.i+" e j="+x.j);
			 for (int i= p+1 ; i < VOr.size(); i++)
			 {
				 SeqAll y = ((SeqAll)VOr.get(i));
					 if ((x.i==y.i) && (x.j==y.j))
					 VOr.remove(i);
			 }
		 }
		 
		/// Stampo
	  for(int h=0;h<VOr.size();h++)
	  {
		System.out.println("*********************Seq. "+h+"\u00b0 i="+((SeqAll)VOr.get(h)).i+" e j="+((SeqAll)VOr.get(h)).j);
	  }
	  
	  System.out.println("maxCoverOR="+maxCoverOr());
	  System.out.println("sommaCoverOR="+sommaCoverOr());
	  	
	  // With dimF0p of zero the double division gives Infinity or NaN rather than throwing.
	  xCoverOr = (double)maxCoverOr()/dimF0p;
	  yCoverOr = (double)sommaCoverOr()/dimF0p;
 } // chiudo metodo run
}
