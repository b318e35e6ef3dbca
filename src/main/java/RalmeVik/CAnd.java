/*
 * Measures how much of a reference length is covered by positions common to every selected set of
 * aligned segments. run gathers the vectors whose flag is true, expands each SeqAll from i to j
 * into integer positions, and keeps the positions that occur in all selected sets. xCoverAnd
 * divides the maxCoverAnd run length by dimF0p, and yCoverAnd divides the intersection size by
 * dimF0p. The two dammi getters return 0.00 until run has finished.
 */
package RalmeVik;

import java.util.Vector;

public class CAnd extends Thread{
	
	/**
	 * vx holds the selected vectors in their original order. vI holds their expanded positions at
	 * the same indexes.
	 */
	Vector[] vx;
	Vector[] vI;
	Vector[] v = new Vector[5];
	Vector v1=new Vector();
	Vector v2=new Vector();
	Vector v3=new Vector();
	Vector v4=new Vector();
	Vector v5=new Vector();
	/**
	 * Positions common to all selected sets, without duplicates, in the order they were first met.
	 */
	Vector presenti=new Vector();
	
	int dimF0p;
	int dimV=0;
	
	double xCoverAnd=0.00;
	double yCoverAnd=0.00;
	
	boolean p1;boolean p2;boolean p3;boolean p4;boolean p5;
	
	public CAnd(boolean p1,Vector v1,boolean p2,Vector v2,boolean p3,Vector v3,boolean p4,Vector v4,boolean p5,Vector v5,int dimF0p) {
		this.v1=v1;
		this.v2=v2;
		this.v3=v3;
		this.v4=v4;
		this.v5=v5;
		this.dimF0p=dimF0p;
		this.p1=p1;this.p2=p2;this.p3=p3;
		this.p4=p4;this.p5=p5;
	}
	public double dammiXCoverAnd(){
		return xCoverAnd;
	}
	public double dammiYCoverAnd(){
		return yCoverAnd;
	}
	public void run(){
	
		v[0]=v1;v[1]=v2;v[2]=v3;v[3]=v4;v[4]=v5;
		
		// An empty selected vector makes the intersection empty, so both results are 0. Empty
		// vectors that are not selected are ignored.
		if((v1.size()==0 && p1) || (v2.size()==0 && p2) || (v3.size()==0 && p3) || (v4.size()==0 && p4) || (v5.size()==0 && p5)){
			System.out.println("max=somma=0");
			xCoverAnd=0.00;
			yCoverAnd=0.00;
			return;
		}
		
		boolean[] presente={p1,p2,p3,p4, p5};
		
		// If no flag is set, dimV stays 0, presenti stays empty, and both results come out as 0
		// divided by dimF0p.
		for (int d=0;d<5;d++){
			if(presente[d]==true)dimV++;
				}
		
		vx=new Vector[dimV];
		int ID=0;
		for(int id=0;id<5;id++){
			if(presente[id]==true){
				vx[ID]=v[id];
				ID++;
				System.out.println("inserisco in VX il vector con id="+id);
			}
		}
		
		
		vI=restituisciInt(vx);
		for(int h=0;h<dimV;h++){
			for(int k=0;k<vI[h].size();k++){
			// Example: sets 1–3 and 2–5 expand to {1,2,3} and {2,3,4,5}, so presenti becomes 2,3
			// and sommaCoverAnd is 2.
			if (presenteNegliAltri(vI[h].get(k),h) && presenti.contains(vI[h].get(k))==false) presenti.add(vI[h].get(k));
			}
		}
		
		for(int y=0;y<presenti.size();y++)System.out.println("***id. "+y+" "+((Integer)(presenti.get(y))).intValue());
		
		System.out.println("max="+maxCoverAnd());
		System.out.println("somma="+sommaCoverAnd());
		// An empty intersection gives 0 for both. Dividing by a dimF0p of 0 gives Infinity or NaN,
		// not an exception.
		xCoverAnd=((double)(maxCoverAnd())/(double)dimF0p);
		yCoverAnd=((double)(sommaCoverAnd())/(double)dimF0p);
		
		}
	
	private int sommaCoverAnd() {
		return presenti.size();	
	}
	
	/**
	 * Counts runs of consecutive positions in the order they were added. A run is stored when it
	 * breaks, and the final run after the loop. For example, 3,4,5,9 gives 3, and 1,2,3 gives 3.
	 */
	private int maxCoverAnd(){
		
		Vector vseq=new Vector();
		if(presenti.size()==0) return 0;
		int inizio=((Integer)(presenti.get(0))).intValue();
		int fine=((Integer)(presenti.get(presenti.size()-1))).intValue();
		int max1=0,cursore=0;
		// A first position of 0 starts the count at 0. For example, 0,1,2 gives 2, not 3.
		if(inizio!=0) max1=1;
		else max1=0;
		
		for(int i=1;i<presenti.size();i++){
		cursore=((Integer)(presenti.get(i))).intValue();
		if(cursore==inizio+1){
			max1++;
			inizio=cursore;
		}
		else{
			vseq.add(new Integer(max1));
			// A break at the last element stores the current run and then starts a run of 0. For
			// example, 3,4,9 stores 2 and then 0, so the result is 2.
			if(i<presenti.size()-1)max1=1;
			else max1=0;
			inizio=cursore;
		}
		
		}
		vseq.add(new Integer(max1));
		
		   return max(vseq);
		
	}
	
		
		/**
		 * Returns 0 for an empty vector.
		 */
		private int max (Vector v){
		
		int Max=0;
		for(int i=0;i<v.size();i++){
			if(((Integer)(v.get(i))).intValue()>Max)Max=((Integer)(v.get(i))).intValue();
		}
		return Max;
		
	}
	
	/**
	 * Returns true when every other selected set holds o. Each check is a linear Vector.contains.
	 */
	private boolean presenteNegliAltri(Object o,int i){
		boolean trovato=true;
		for(int j=0;j<dimV;j++){
			if(j!=i){
				if(vI[j].contains(o)==false){
					trovato=false;
					break;
				}
			}
		}
		return trovato;
	}
	
	/**
	 * Expands each SeqAll into the inclusive range y.i to y.j. Overlapping segments within one set
	 * add duplicate positions.
	 */
	private Vector[] restituisciInt(Vector[] x){
		Vector V[]=new Vector[dimV];
		Vector vi=new Vector();
			for(int p=0;p<dimV;p++){
				vi=new Vector();
				for(int k=0;k<x[p].size();k++){
					SeqAll y=(SeqAll) (vx[p].get(k));
		  			for(int g=y.i;g<=y.j;g++)vi.add(new Integer(g));
		  			
		}
			V[p]=vi;
		}

	return V;
}
	

}
