/*
 * Renumbers the residues in a coordinate file so that they match positions in a given sequence. A
 * first pass, dammiD, reads only the first line, finds that residue's code in the decoded sequence
 * and works out an offset. A second pass, riStampa, writes every line again with its id reduced by
 * that offset into a temporary file ending in BIS.txt. run calls the two in that order, each with
 * its own reader because both passes close theirs, and then puts the temporary file in place of
 * the original.
 */
package RalmeVik;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;
import java.util.Vector;

public class AggiornaFile extends Thread{
	String path;
	String seq;
	
	public AggiornaFile(String path,String seq) {
		this.path=path;
		this.seq=seq;
	}

	/*restituisce la distanza*/
	public int dammiD(BufferedReader D,String seq) throws Exception
	{
		/*estraggo le sequenze amminoacidiche*/
		Sequenza s = new Sequenza("");
		// Holds each sequence letter's decoded code in sequence order, so that index k-1 is
		// residue position k.
		Vector SeqAmino=new Vector();
		for (int i = 0; i < seq.length(); i++) {
			SeqAmino.add(s.decod(seq.charAt(i)));
		}
		String SAmino = new String();
		String savID = new String();
		int id=-1;
		String actLine = new String();
		int d=0;
		try {
		/*legge solo la prima riga del file*/
		if ((actLine = D.readLine()) != null) {
			System.out.println(actLine);
			// Splitting on space, comma and equals turns "12 Amino=ALA" into the tokens 12, Amino
			// and ALA, so the third token is the residue code.
			StringTokenizer act = new StringTokenizer(actLine, " ,=",
					false);
			if (act.hasMoreTokens()) {

				savID = new String(act.nextToken());
				id = Integer.parseInt(savID);
				System.out.println("id=" + id);

				act.nextToken();
				savID = new String(act.nextToken());
				SAmino = savID;
				System.out.println("SAmino=" + SAmino);

			}
			boolean trovato=false;
			int k=0;
			if (id > -1) {
				int a=0;
				// Finds the first 1-based position whose code equals SAmino. For example, with id
				// 12 and the code first found at position 3, d is 12-3=9. If the code is never
				// found, or the first line is empty, d stays 0 and nothing is shifted.
				while (k + 1 <= SeqAmino.size() && !trovato) {
					k++;
					if (((String)SeqAmino.get(k-1)).equals(SAmino)) {
						trovato=true;
						a=k;
						d=id-a;
						System.out.println("d=id-a=" + d);
					}
				}
			}
		}
		} finally {
		// The reader is always closed here, so the caller must open a new reader before making a
		// second pass.
		D.close();
		}
		return d;
	}
	
	/**
	 * Consumes D to the end and closes both D and out, even when a line fails to parse.
	 */
	public void riStampa(PrintWriter out,BufferedReader D,int distanza) throws Exception
	{
		String savID = new String();
		int id = -1;
		int d = 0;
		String Amino = new String();
		String SX = new String();
		String SY = new String();
		String SZ = new String();
		String actLine = new String();
		try {
		while ((actLine = D.readLine()) != null) {
			StringTokenizer act = new StringTokenizer(actLine, " ,=", false);
			// Each line is read as id, Amino, X, Y and Z label/value pairs; a line with fewer
			// tokens throws and stops the reprint, and both files are still closed.
			while (act.hasMoreTokens()) {
				savID = new String(act.nextToken());
				System.out.println(savID);
				id = Integer.parseInt(savID);
				System.out.println("id=" + id);

				act.nextToken();
				savID = new String(act.nextToken());
				Amino = savID;
				act.nextToken();
				savID = new String(act.nextToken());
				SX = savID;
				act.nextToken();
				savID = new String(act.nextToken());
				SY = savID;
				act.nextToken();
				savID = new String(act.nextToken());
				SZ = savID;
			}

			// With distanza 9, a line with id 12 is written as 3, followed by its label and value
			// fields rebuilt in a fixed format.
			out.println((id - distanza) + " Amino=" + Amino + " X=" + SX
					+ " Y=" + SY + " Z=" + SZ);
			System.out.println((id - distanza) + " Amino=" + Amino + " X="
					+ SX + " Y=" + SY + " Z=" + SZ);

		}
		} finally {
		D.close();
		out.close();
		}
	}

	public void run() {
		try {
			/*estraggo le sequenze amminoacidiche*/
			Sequenza s = new Sequenza("");
			Vector SeqAmino = new Vector();
			for (int i = 0; i < seq.length(); i++) {
				SeqAmino.add(s.decod(seq.charAt(i)));
			}
			int D = 0;
			int id = 1;
			BufferedReader DQ = null;
			DQ = new BufferedReader(new FileReader(path));
			// The first reader is used up and closed by dammiD, and only the distance is kept.
			int savd = this.dammiD(DQ, seq);
			System.out.println("La distanza è" + savd);

			/* restituisce il file spostato di d residui */
			DQ = new BufferedReader(new FileReader(path));
			// The name of the temporary file drops the last four characters of path, such as
			// ".pdb", so "a/CPH_x.pdb" becomes "a/CPH_xBIS.txt".
			PrintWriter out = new PrintWriter(new OutputStreamWriter(
					new FileOutputStream(path.substring(0, path.length() - 4)
							+ "BIS.txt"), "US-ASCII"));
			System.out.println("AVVIO RISTAMPA");
			this.riStampa(out, DQ, savd);
			
			/*RINOMINO IL FILE E LO AGGIORNO*/
			File f = new File(path.substring(0, path.length() - 4) + "BIS.txt");
			File old = new File(path);
			// The original must be deleted before the rename, so that its name is free for the
			// rewritten file.
			old.delete();
			if (f.renameTo(old)) {
				System.out.println("File rinominato ed aggiornato");
			}
		} catch (Exception E) {
			E.printStackTrace();
		}
	}
}
