/*
 * Builds the same SEQRES header text as Sequenza. Each residue letter goes through the private
 * decod, and a new 13-residue row starts at every multiple of 13. The text is printed, written
 * over prediction/S.txt and returned. Unlike Sequenza, the row number is never padded.
 */
package RalmeVik;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class SequenzaHeader {
	String seq;
	static int HJ=0;

	public SequenzaHeader(String seq) {
		this.seq=seq;
	}

	private String decod(char x)
	{String y=new String();
	if(x=='A') y="ALA";
	else if (x=='R') y="ARG";
	else if (x=='N') y="ASN";
	else if (x=='D') y="ASP";
	else if (x=='C') y="CYS";
	else if (x=='Q') y="GLN";
	else if (x=='E') y="GLU";
	else if (x=='G') y="GLY";
	else if (x=='H') y="HIS";
	else if (x=='I') y="ILE";
	else if (x=='L') y="LEU";
	else if (x=='K') y="LYS";
	else if (x=='M') y="MET";
	else if (x=='F') y="PHE";
	else if (x=='P') y="PRO";
	else if (x=='S') y="SER";
	else if (x=='T') y="THR";
	else if (x=='W') y="TRP";
	else if (x=='Y') y="TYR";
	else if (x=='V') y="VAL";
	return y;
	}// metodo decod




	public String dammiHeader()
	{String h= new String();  
	try{
		String x;
		File outputS= new File ("prediction/S.txt");
		FileWriter outS= new FileWriter(outputS);
		PrintWriter outS1= new PrintWriter(outS);
		int n=seq.length();
		int nriga=0;
		for (int i=0; i<seq.length(); i++)
		{x = decod(seq.charAt(i));
		if(Math.IEEEremainder(i,13)==0) // ogni 13 amminoacidi ==0
		{System.out.println();
		nriga++;
		// Without padding, rows from 10 on are one column wider: "SEQRES   9    120" against
		// "SEQRES   10    120". n still gets four spaces when above 99 and five otherwise.
		if (n>99) { System.out.print("SEQRES   "+nriga+"  "+n +"  "+x); h=h+"\nSEQRES   "+nriga+"    "+n +"  "+x;
		}
		else { System.out.print("SEQRES   "+nriga+"  "+n +"  "+x); h=h+"\nSEQRES   "+nriga+"     "+n +"  "+x;}
		}//if

		else {System.out.print(" "+x); h=h+" "+x;  } }// else
		outS1.print(h);
		outS1.close();	
		return h;	}
	catch(IOException e){}   
	return h;
	}// metodo DAMMIHEADER



}
