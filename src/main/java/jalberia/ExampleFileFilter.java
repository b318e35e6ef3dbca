package jalberia;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Lets a file chooser show the folders and the files whose extension is the given one.
 */
public class ExampleFileFilter extends FileFilter {
	String estensione;
	String descrizione;

	public ExampleFileFilter(String estensione) {
		// The description is derived from the extension, e.g. "pdb" gives "PDB files".
		this(estensione, estensione.toUpperCase() + " files");
	}

	public ExampleFileFilter(String estensione, String descrizione) {
		this.estensione = estensione;
		this.descrizione = descrizione;
	}

	public boolean accept(File f) {
		if (f.isDirectory())
			return true;
		String nome = f.getName();
		// A name with no dot, or whose only dot is its first character, is refused.
		int punto = nome.lastIndexOf('.');
		return punto > 0 && nome.substring(punto + 1).equalsIgnoreCase(estensione);
	}

	public String getDescription() {
		return descrizione + " (*." + estensione + ")";
	}
}
