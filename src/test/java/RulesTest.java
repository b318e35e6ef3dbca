/*
 * Runs single worker threads of the program directly, each one started and then joined, on small
 * vectors or on files written under prediction. Each test then checks the thread's results or the
 * ERROR list that it fills.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.Test;

import RalmeVik.AllineaALL;
import RalmeVik.CAnd;
import RalmeVik.CoperturaNew;
import RalmeVik.CreaTDP;
import RalmeVik.RetrieveAllPDB;
import RalmeVik.SeqAll;

/** The rules under the Build and Prediction steps, each on a few lines of its own. */
public class RulesTest {

	@Test
	public void theSharedCoverageCountsItsLastRun() throws Exception {
		// Counting both ends with a length of 10, the expected 0.4 is the last shared run 6..9,
		// which has 4 positions. The expected 0.7 is the first vector's runs 1..3 and 6..9
		// together, 3 plus 4 positions.
		Vector uno = new Vector(List.of(new SeqAll(1, 3), new SeqAll(6, 9)));
		Vector due = new Vector(List.of(new SeqAll(1, 9)));
		// Only the first two vectors are flagged true.
		CAnd and = new CAnd(true, uno, true, due, false, new Vector(), false, new Vector(), false, new Vector(), 10);
		and.start();
		and.join();
		assertEquals(0.4, and.dammiXCoverAnd(), 1e-9);
		assertEquals(0.7, and.dammiYCoverAnd(), 1e-9);
	}

	@Test
	public void aRunThatEndsOnTheLineBeforeTheLastCountsOnce() throws Exception {
		new File("prediction/corsa").mkdirs();
		// Model 1 lays five CA atoms 3.8 apart along x; model 2 repeats them 0.5 off on y, except
		// the last one.
		List<String> righe = new ArrayList<>(List.of("MODEL        1"));
		for (int i = 1; i <= 5; i++)
			righe.add(atomo(i, 3.8 * i, 0));
		righe.add("ENDMDL");
		righe.add("MODEL        2");
		// the last residue of the prediction lies 10 A away, beyond THD
		for (int i = 1; i <= 5; i++)
			righe.add(atomo(i, 3.8 * i, i == 5 ? 10 : 0.5));
		righe.add("ENDMDL");
		Files.write(Paths.get("prediction/corsa/PDBX_CPH.ALL"), righe);
		CoperturaNew c = new CoperturaNew("prediction/corsa/PDBX_CPH.ALL", 2, "MKVLA");
		c.start();
		c.join();
		// A single run, ending at index 4, is expected, and 4 of the 5 residues of MKVLA give the
		// global value 0.8.
		assertEquals(1, c.dammiVF().size());
		assertEquals(4, ((SeqAll) c.dammiVF().get(0)).j);
		assertEquals(0.8, c.globalP(), 1e-9);
	}

	@Test(timeout = 20000)
	public void theRetrieveSkipsAStructureAlreadySaved() throws Exception {
		new File("prediction/salvata").mkdirs();
		Files.write(Paths.get("prediction/salvata/PDBX_salvata.pdb"), List.of("HEADER    SAVED BEFORE", "END"));
		RetrieveAllPDB r = new RetrieveAllPDB(new Vector(List.of("9zzz")), new Vector(List.of("salvata")));
		r.start();
		r.join();
		assertTrue(r.ERROR.toString(), r.ERROR.isEmpty());
		assertEquals("HEADER    SAVED BEFORE", Files.readAllLines(Paths.get("prediction/salvata/PDBX_salvata.pdb")).get(0));
	}

	@Test
	public void theAlignmentLeavesOutThePredictorsNotSelected() throws Exception {
		Servizi.avvia();
		Gui.cancella(new File("prediction/scelta"));
		new File("prediction/scelta").mkdirs();
		// The same structure is copied as the PDBX, CPH and TITO files of the protein.
		for (String p : new String[] { "PDBX", "CPH", "TITO" })
			Files.copy(Paths.get(System.getProperty("standin.jar")).resolveSibling("../pdb/0abd"), Paths.get("prediction/scelta/" + p + "_scelta.pdb"));
		// With every flag false, no PDBX alignment file is written for CPH or for TITO.
		AllineaALL a = new AllineaALL(new Vector(List.of("scelta")), false, false, false, false, false);
		a.start();
		a.join();
		assertTrue(a.ERROR.toString(), a.ERROR.isEmpty());
		assertFalse(new File("prediction/scelta/PDBX_CPH.ALL").exists());
		assertFalse(new File("prediction/scelta/PDBX_TITO.ALL").exists());
	}

	@Test
	public void aCaLineWithoutCoordinatesIsAnErrorOfTheTdp() throws Exception {
		new File("prediction/rotta").mkdirs();
		// The second CA line stops after its residue number, so it has no coordinates, and exactly
		// one error is expected.
		Files.write(Paths.get("prediction/rotta/SWISS_CPH.ALL"), List.of("MODEL        1", atomo(1, 0, 0), "ATOM      2  CA  LYS A   2", "ENDMDL"));
		CreaTDP c = new CreaTDP("prediction/rotta/SWISS_CPH.ALL", "rotta", "MK", 0, 1);
		c.start();
		c.join();
		assertEquals(c.ERROR.toString(), 1, c.ERROR.size());
	}

	/** A CA ATOM record of the sequence MKVLA, as the alignment writes it. */
	private static String atomo(int n, double x, double y) {
		// Locale.ROOT keeps '.' as the decimal mark. n must be 1 to 5 to pick its residue, so
		// atomo(2, 7.6, 0) gives a LYS line numbered 2 at x 7.600, and z is always 0.
		return String.format(java.util.Locale.ROOT, "ATOM  %5d  CA  %3s A%4d    %8.3f%8.3f%8.3f  1.00  0.00", n, "MET LYS VAL LEU ALA".split(" ")[n - 1], n, x, y, 0.0);
	}
}
