/*
 * STAND-IN, not part of the program: the PDB archive of the stand-in (the made-up entries in
 * stubs/pdb, file name = PDB ID), the template search that the predictor stand-ins share, the
 * CA models they answer with, and the reading of CA atoms that the alignment stand-in shares.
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

import javax.vecmath.Point3d;

class Archivio {
	static final String LETTERE = "ARNDCQEGHILKMFPSTWYV";
	static final String[] NOMI = { "ALA", "ARG", "ASN", "ASP", "CYS", "GLN", "GLU", "GLY", "HIS", "ILE", "LEU", "LYS", "MET", "PHE",
			"PRO", "SER", "THR", "TRP", "TYR", "VAL" };

	/** One CA atom of a PDB text, with the residue it belongs to. */
	static class Residuo {
		String nome;
		char catena;
		int numero;
		Point3d p;
	}

	/** One entry: its text, its sequence and its CA atoms. */
	static class Voce {
		String id;
		String testo;
		StringBuilder seq = new StringBuilder();
		List<Residuo> ca;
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
			v.ca = residui(testo);
			for (Residuo r : v.ca) {
				int k = List.of(NOMI).indexOf(r.nome);
				v.seq.append(k < 0 ? 'X' : LETTERE.charAt(k));
			}
			voci.put(v.id.toLowerCase(), v);
		}
	}

	/** The CA atoms of the ATOM records of the first model; a blank chain becomes A. */
	static List<Residuo> residui(String pdb) {
		List<Residuo> lista = new ArrayList<>();
		for (String riga : pdb.split("\r?\n")) {
			if (riga.startsWith("ENDMDL"))
				break;
			if (!riga.startsWith("ATOM") || riga.length() < 54 || !riga.substring(12, 16).trim().equals("CA"))
				continue;
			Residuo r = new Residuo();
			r.nome = riga.substring(17, 20);
			r.catena = riga.charAt(21) == ' ' ? 'A' : riga.charAt(21);
			r.numero = Integer.parseInt(riga.substring(22, 26).trim());
			r.p = new Point3d(Double.parseDouble(riga.substring(30, 38).trim()), Double.parseDouble(riga.substring(38, 46).trim()),
					Double.parseDouble(riga.substring(46, 54).trim()));
			lista.add(r);
		}
		return lista;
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
			Point3d p = s.voce.ca.get(t).p;
			pdb.append(atomo(++n, nome(q.charAt(i)), 'A', i + 1, p.x + d[0] * lunghezza, p.y + d[1] * lunghezza, p.z + d[2] * lunghezza));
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
