/*
 * Averages, for each predictor named in vpred, a global precision score over every structure in
 * Nome, then ranks the predictors. For each predictor and structure, a CoperturaNew thread runs on
 * that structure's prediction file and is joined before its globalP() is added to that predictor's
 * sum. The sums are divided by the structure count and stored in VGLOBAL, with names in VGLOBAL_N.
 * Both lists are then sorted together and printed.
 */
package RalmeVik;

import java.io.File;
import java.util.Vector;

public class GeneraPrecisioneGlobalePredittori extends Thread{
	Vector vpred,Nome,Seq;
	/**
	 * Filled only by run, so callers should join this thread before reading them through the
	 * getters.
	 */
	Vector VGLOBAL = new Vector();
	Vector VGLOBAL_N = new Vector();
	int size=0;
	double THD;
	
	double pg1=0.0,pg2=0.0,pg3=0.0,pg4=0.0,pg5=0.0,pg6=0.0;
	
	public Vector getGlobal()
	{
		return VGLOBAL;
	}
	
	public Vector getGlobal_N() {
		return VGLOBAL_N;
	}

	public GeneraPrecisioneGlobalePredittori(Vector vpred,Vector Nome,Vector Seq,double THD){
	this.vpred=vpred;
	this.Nome=Nome;
	this.Seq=Seq;
	this.THD=THD;
}
	
	public void run()
	{
		for (int h=0; h<vpred.size();h++)
		{
			String pred =(String)vpred.get(h);
			for(int k=0;k<Nome.size();k++)
			{
				// Set for each structure, but only printed.
				size = ( ((String)Seq.get(k)).length()); 
				System.out.println("sto lavorando sul predittore "+pred);
				 
				//file di predizione usato per il calcolo della precisione
				String path = "prediction/"+Nome.get(k)+"/PDBX_"+pred+".ALL";
				File fpath = new File(path);
				System.out.println(path);
				// A structure whose file is absent adds nothing to the sum but still counts in the
				// divisor below.
				if (fpath.exists())
				{
				System.out.println("esiste il seguente path "+path);
				CoperturaNew c = new CoperturaNew(path, THD, (String)Seq.get(k));
				
				System.out.println("size="+size);
				c.start();
				try{c.join();}catch(InterruptedException e){};
				
				// Only the five names checked here add to a sum; any other name in vpred is
				// skipped.
				if(pred.equals("CPH"))
				{
					pg1=pg1+c.globalP();
					if(!VGLOBAL_N.contains(pred))
					VGLOBAL_N.add(pred);
				}
				
				if(pred.equals("PSIPRED"))
				{
					pg2=pg2+c.globalP();
					if(!VGLOBAL_N.contains(pred))
					VGLOBAL_N.add(pred);
				}				
					
				if(pred.equals("ROSETTA"))
				{
					pg3=pg3+c.globalP();
					if(!VGLOBAL_N.contains(pred))
					VGLOBAL_N.add(pred);
				}
				
				if(pred.equals("SWISS"))
				{
					pg4=pg4+c.globalP();
					if(!VGLOBAL_N.contains(pred))
					VGLOBAL_N.add(pred);
				}				
					
				if(pred.equals("TITO"))
				{
					pg5=pg5+c.globalP();
					if(!VGLOBAL_N.contains(pred))
					VGLOBAL_N.add(pred);					
				}					
			
				}
			
			}
		}
		
		// Example: CPH scores 0.6 and 0.4 with three structures gives (0.6+0.4)/3 ≈ 0.333.
		if(pg1>0) pg1=pg1/Nome.size();
		if(pg2>0) pg2=pg2/Nome.size();
		if(pg3>0) pg3=pg3/Nome.size();
		if(pg4>0) pg4=pg4/Nome.size();
		if(pg5>0) pg5=pg5/Nome.size();
		
		if(VGLOBAL_N.contains("CPH")) VGLOBAL.add(new Double(pg1));
		if(VGLOBAL_N.contains("PSIPRED")) VGLOBAL.add(new Double(pg2));
		if(VGLOBAL_N.contains("ROSETTA")) VGLOBAL.add(new Double(pg3));
		if(VGLOBAL_N.contains("SWISS")) VGLOBAL.add(new Double(pg4));
		if(VGLOBAL_N.contains("TITO")) VGLOBAL.add(new Double(pg5));
		
		//ordino VGLOBAL
		for (int j = VGLOBAL.size()-1; j > 0; j--)
		{
			int imax = 0;
           	for (int i = 1; i <= j; i++) 
            {                
            	if ((Double)VGLOBAL.get(i) <= (Double)VGLOBAL.get(imax))
            	imax = i;
            }
            Object s = VGLOBAL.get(j);
            VGLOBAL.set(j, VGLOBAL.get(imax));
            VGLOBAL.set(imax, s);
            
           Object s2 = VGLOBAL_N.get(j);
           VGLOBAL_N.set(j, VGLOBAL_N.get(imax));
           VGLOBAL_N.set(imax, s2);
		}
		
		System.out.println("-------------------------------------------------------------------");
		System.out.println("I predittori hanno ottenuto i seguenti valori di precisione globale");
		for (int j=0;j<VGLOBAL.size();j++)
			System.out.println(VGLOBAL_N.get(j)+"   "+VGLOBAL.get(j));
	}

}
