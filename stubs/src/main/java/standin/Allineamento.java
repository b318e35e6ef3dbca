/*
 * STAND-IN, not part of the program: the CE structural alignment server that AllineaPredizioni
 * posts two PDB files to. The alignment itself is BioJava's CE; this class reads the CA atoms of
 * the two uploads, reports CE's RMSD and serves, as a .txt, the first structure as given and the
 * second moved by CE's superposition onto the first.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;

import org.biojava.nbio.structure.Atom;
import org.biojava.nbio.structure.StructureTools;
import org.biojava.nbio.structure.align.StructureAlignmentFactory;
import org.biojava.nbio.structure.align.ce.CeMain;
import org.biojava.nbio.structure.align.model.AFPChain;
import org.biojava.nbio.structure.chem.ChemCompGroupFactory;
import org.biojava.nbio.structure.chem.ReducedChemCompProvider;
import org.biojava.nbio.structure.geometry.SuperPositions;
import org.biojava.nbio.structure.io.PDBFileParser;

class Allineamento {
	AtomicInteger lavori = new AtomicInteger();
	Map<String, String> risultati = new ConcurrentHashMap<>();

	Allineamento() {
		// the chemical components come from BioJava's own reduced set, never from the network
		ChemCompGroupFactory.setChemCompProvider(new ReducedChemCompProvider());
	}

	String rispondi(StandIn.Richiesta r) throws Exception {
		if (r.metodo.equals("GET"))
			return risultati.get(r.percorso.replaceFirst(".*/", "").replaceFirst("\\.txt$", ""));
		List<Archivio.Residuo> primo = Archivio.residui(r.campo("upfile1")), secondo = Archivio.residui(r.campo("upfile2"));
		Atom[] ca1 = atomi(primo), ca2 = atomi(secondo);
		AFPChain afp = StructureAlignmentFactory.getAlgorithm(CeMain.algorithmName).align(ca1, ca2);
		int[][] coppie = afp.getOptAln()[0];
		Point3d[] fissi = new Point3d[afp.getOptLen()[0]], mossi = new Point3d[fissi.length];
		for (int k = 0; k < fissi.length; k++) {
			fissi[k] = ca1[coppie[0][k]].getCoordsAsPoint3d();
			mossi[k] = ca2[coppie[1][k]].getCoordsAsPoint3d();
		}
		Matrix4d sovrapposizione = SuperPositions.superpose(fissi, mossi);
		StringBuilder txt = new StringBuilder("MODEL        1\n");
		scrivi(txt, primo);
		txt.append("ENDMDL\nMODEL        2\n");
		for (Archivio.Residuo s : secondo)
			sovrapposizione.transform(s.p);
		scrivi(txt, secondo);
		txt.append("ENDMDL\nEND\n");
		String lavoro = "CE" + lavori.incrementAndGet();
		risultati.put(lavoro, txt.toString());
		return String.format(Locale.ROOT, "<html><body><pre>Structure alignment by CE: Alignment length = %d Rmsd = %.2f \n"
				+ "</pre><a href=\"http://cl.sdsc.edu/ce_scratch/%s.txt\">superposed structures</a></body></html>\n", fissi.length,
				afp.getTotalRmsdOpt(), lavoro);
	}

	private static void scrivi(StringBuilder txt, List<Archivio.Residuo> residui) {
		int n = 0;
		for (Archivio.Residuo r : residui)
			txt.append(Archivio.atomo(++n, r.nome, r.catena, r.numero, r.p.x, r.p.y, r.p.z));
	}

	/** Hands BioJava's parser only the ATOM records, written in standard columns. */
	private static Atom[] atomi(List<Archivio.Residuo> residui) throws Exception {
		StringBuilder pdb = new StringBuilder();
		scrivi(pdb, residui);
		return StructureTools.getAtomCAArray(new PDBFileParser().parsePDBFile(new ByteArrayInputStream(pdb.toString().getBytes(StandardCharsets.US_ASCII))));
	}
}
