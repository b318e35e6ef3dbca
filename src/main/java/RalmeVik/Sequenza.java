/*
 * Turns a one-letter amino-acid sequence into SEQRES header rows. dammiHeader maps each letter
 * through decod and starts a numbered row every 13 residues. It echoes the rows to the console,
 * overwrites prediction/S.txt with them and returns the text.
 */
package RalmeVik;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class Sequenza {
	String seq;
	static int HJ=0;

	public Sequenza(String seq) {
		this.seq=seq;
	}



	/**
	 * Any other character, lowercase included, maps to an empty string, so it adds only spacing to
	 * the header.
	 */
	public String decod(char x)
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
		// This is zero only when i is a multiple of 13. For example, "MKV" gives a newline then
		// "SEQRES   1     3  MET LYS VAL".
		if(Math.IEEEremainder(i,13)==0) // ogni 13 amminoacidi ==0
		{System.out.println();
		nriga++;
		String sn= new String();

		// allineo il numero di riga a destra
		if(nriga<10) {sn= "   "; }
		else if (nriga<100) {sn= "  ";	}
		else if (nriga<1000) {sn= " ";  }

		// The saved text pads n with four spaces when n has three digits and five otherwise, so
		// two- and three-digit lengths end in the same column; the console copy always uses two.
		if (n>99) { System.out.print("SEQRES"+sn+ nriga+"  "+n +"  "+x); h=h+"\nSEQRES"+sn+ nriga+"    "+n +"  "+x;
		}
		else { System.out.print("SEQRES"+sn+nriga+"  "+n +"  "+x); h=h+"\nSEQRES"+sn+nriga+"     "+n +"  "+x;}
		}//if

		else {System.out.print(" "+x); h=h+" "+x;  } }// else
		outS1.print(h);
		outS1.close();	
		return h;	}
	catch(IOException e){}   
	return h;
	}// metodo DAMMIHEADER



}
