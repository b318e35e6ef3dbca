/*
 * STAND-IN, not part of the program: the PDB archive of the stand-in (the made-up entries in
 * stubs/pdb, file name = PDB ID), the template search that the predictor stand-ins share, and the
 * CA models they answer with.
 */
package standin;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

class Archivio {
	static final String LETTERE = "ARNDCQEGHILKMFPSTWYV";
	static final String[] NOMI = { "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE", "LEU", "LYS", "MET", "PHE",
			"PRO", "SER", "THR", "TRP", "TYR", "VAL" };

	/** One entry: its text, its sequence and its CA coordinates. */
	static class Voce {
		String id;
		String testo;
		StringBuilder seq = new StringBuilder();
		List<double[]> ca = new ArrayList<>();
	}

	/** A template for a query: q[i] lies over the entry's residue i + scarto. */
	static class Stampo {
		Voce voce;
		int scarto;
		int identici;
	}

	Map<String, Voce> voci = new TreeMap<>();

	Archivio(File cartella) throws IOException {
		File[] file = cartella.listFiles();
		if (file == null)
			throw new IOException("no PDB archive in " + cartella);
		for (File f : file) {
			String testo = Files.readString(f.toPath());
			if (!testo.startsWith("HEADER"))
				continue;
			Voce v = new Voce();
			v.id = f.getName();
			v.testo = testo;
			for (String riga : testo.split("\n"))
				if (riga.startsWith("ATOM") && riga.substring(12, 16).trim().equals("CA")) {
					int k = List.of(NOMI).indexOf(riga.substring(17, 20));
					v.seq.append(k < 0 ? 'X' : LETTERE.charAt(k));
					v.ca.add(new double[] { coordinata(riga, 30), coordinata(riga, 38), coordinata(riga, 46) });
				}
			voci.put(v.id.toLowerCase(), v);
		}
	}

	private static double coordinata(String riga, int da) {
		return Double.parseDouble(riga.substring(da, da + 8).trim());
	}

	Voce voce(String id) {
		return id == null ? null : voci.get(id.toLowerCase());
	}

	/** The most identical residues of q over any ungapped offset of the entry. */
	static Stampo sovrapponi(String q, Voce v) {
		Stampo migliore = new Stampo();
		migliore.voce = v;
		migliore.identici = -1;
		for (int scarto = -q.length() + 1; scarto < v.seq.length(); scarto++) {
			int identici = 0;
			for (int i = Math.max(0, -scarto); i < q.length() && i + scarto < v.seq.length(); i++)
				if (q.charAt(i) == v.seq.charAt(i + scarto))
					identici++;
			if (identici > migliore.identici) {
				migliore.identici = identici;
				migliore.scarto = scarto;
			}
		}
		return migliore;
	}

	/** The entries as templates of q, best first. */
	List<Stampo> stampi(String q) {
		List<Stampo> lista = new ArrayList<>();
		for (Voce v : voci.values())
			lista.add(sovrapponi(q, v));
		lista.sort(Comparator.comparingInt((Stampo s) -> -s.identici));
		return lista;
	}

	/** The best template of q, or null when it covers less than the given share of q (0: always the best). */
	Stampo stampo(String q, double identita) {
		Stampo s = stampi(q).get(0);
		return s.identici >= identita * q.length() ? s : null;
	}

	/**
	 * A model of q on the template: one CA per residue of q that lies over it, named after q and
	 * numbered by its place in q, at the template's CA moved by up to limite angstrom in a
	 * direction drawn from the server's name and q.
	 */
	static String modello(String server, double limite, String q, Stampo s) {
		Random caso = new Random((server + q).hashCode());
		StringBuilder pdb = new StringBuilder();
		int n = 0;
		for (int i = 0; i < q.length(); i++) {
			int t = i + s.scarto;
			if (t < 0 || t >= s.voce.ca.size())
				continue;
			double[] d = { caso.nextGaussian(), caso.nextGaussian(), caso.nextGaussian() };
			double lunghezza = caso.nextDouble() * limite / Math.sqrt(d[0] * d[0] + d[1] * d[1] + d[2] * d[2]);
			double[] p = s.voce.ca.get(t);
			pdb.append(atomo(++n, nome(q.charAt(i)), 'A', i + 1, p[0] + d[0] * lunghezza, p[1] + d[1] * lunghezza, p[2] + d[2] * lunghezza));
		}
		return pdb.append("TER\nEND\n").toString();
	}

	static String nome(char lettera) {
		int k = LETTERE.indexOf(Character.toUpperCase(lettera));
		return k < 0 ? "UNK" : NOMI[k];
	}

	static String atomo(int numero, String residuo, char catena, int posizione, double x, double y, double z) {
		return String.format(Locale.ROOT, "ATOM  %5d  CA  %3s %c%4d    %8.3f%8.3f%8.3f  1.00  0.00           C\n", numero, residuo,
				catena, posizione, x, y, z);
	}
}
