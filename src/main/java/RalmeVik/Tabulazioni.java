/*
 * Builds one fixed-width, 66-character PDB-style ATOM line for a CA atom from text fields, running
 * as a thread that callers start, join and then read through getSX. run pads each coordinate to at
 * least three decimals and right-aligns every field at a fixed end column in a space-filled array
 * through scriviCostante.
 */
package RalmeVik;

public class Tabulazioni extends Thread
{
  
  String aminoacido;
  String numero;
  String numero2;
  String  numeroX;
  String numeroY;
  String numeroZ;
  

 	
	// scrive x in s allineata a destra, con l'ultimo carattere nella posizione i
	public String scriviCostante(char[] s, String x, int i)
	{
	// Mutates the caller's array in place, so repeated calls on one array accumulate fields; the
	// returned String is a copy of the whole array at that moment. x must fit in i+1 characters,
	// or the index drops below zero and ArrayIndexOutOfBoundsException is thrown.
	int Lx=0;
	Lx=x.length()-1;
	for (int j=Lx; j>=0;j--)
		{
		System.out.println("j="+j+"   i="+i);
		s[i]=x.charAt(j);
		i=i-1;
		}
    String stringaS=new String(s);
    return stringaS;
	}
/****************************************************************************/

public String getSX()
{
return sx;
}	
  /**
   * Stays empty until run has finished, so it is read only after join.
   */
  String sx=new String();
  public Tabulazioni(String aminoacido, 
                     String numero,
                     String numero2,
                     String numeroX,
                     String numeroY,
                     String numeroZ
                     )
    {
    this.aminoacido=aminoacido;
    this.numero=numero;
    this.numero2=numero2;
    
    this.numeroX=numeroX;
    this.numeroY=numeroY;
    this.numeroZ=numeroZ;
  }
    
  public void run()
    {
    String s1=new String();
    String s2=new String();
    String s3=new String();
    String s4=new String();
    String s5=new String();
    String sX=new String();
    String sY=new String();
    String sZ=new String();
    String s_1=new String();
    String s_0=new String();
    
    s1=aminoacido;
    
    char[] CS66=new char[66];
    for (int i=0; i<66;i++)
    	CS66[i]=' ';
    
    String finale=new String();
    s2="CA";
    s3="ATOM";
    s4=numero;
    s5=numero2;
    // coordinate portate ad almeno tre cifre decimali
    int x=this.numeroX.indexOf(".");
    if (x==-1)
    	this.numeroX=numeroX+".000";
    else
    	{
    	String postX=new String(this.numeroX.substring(x+1, this.numeroX.length()));
    	String anteX=new String(this.numeroX.substring(0, x));
    	int lpostX=postX.length();
    	if (lpostX==1)
    		postX=postX+"00";
    	if (lpostX==2)
    		postX=postX+"0";
    	this.numeroX=anteX+"."+postX;
    	}	
    sX=this.numeroX;
    int y=this.numeroY.indexOf(".");
    if (y==-1)
    	this.numeroY=numeroY+".000";
    else
	{
	String postY=new String(this.numeroY.substring(y+1, this.numeroY.length()));
	String anteY=new String(this.numeroY.substring(0, y));
	int lpostY=postY.length();
	if (lpostY==1)
		postY=postY+"00";
	if (lpostY==2)
		postY=postY+"0";
	this.numeroY=anteY+"."+postY;
	}	
    sY=this.numeroY;
    int z=this.numeroZ.indexOf(".");
    if (z==-1)
    	 this.numeroZ=numeroZ+".000";
    else
	{
	String postZ=new String(this.numeroZ.substring(z+1, this.numeroZ.length()));
	String anteZ=new String(this.numeroZ.substring(0, z));
	int lpostZ=postZ.length();
	if (lpostZ==1)
		postZ=postZ+"00";
	if (lpostZ==2)
		postZ=postZ+"0";
	this.numeroZ=anteZ+"."+postZ;
	}	
    sZ=this.numeroZ;
    s_1="1.00";
    
    s_0="0.00";
    
   
    // End columns (0-based): ATOM at 3, serial at 10, CA at 14, residue at 19, second number at
    // 25, X at 37, Y at 45, Z at 53, 1.00 at 59 and 0.00 at 65. A value longer than its gap
    // overwrites the end of the field before it.
    finale=scriviCostante(CS66, s3,3)+scriviCostante(CS66, s4,10)+scriviCostante(CS66, s2,14)+scriviCostante(CS66,s1,19)+scriviCostante(CS66,s5,25)+scriviCostante(CS66,sX,37)+scriviCostante(CS66,sY,45)+scriviCostante(CS66,sZ,53)+scriviCostante(CS66,s_1,59)+scriviCostante(CS66, s_0,65);
	// Built from CS66 after all ten writes, so it holds every field.
	sx=new String(CS66);
	System.out.println("sx=\n"+sx);
	   
  }
  
}
