import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JCheckBox;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The steps of the Build window, in the order a user takes them, each on the files that the step
 * before made, against the stand-ins of stubs/.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class TeamBuildingTest {
	static final String DOMINIO = "prediction/TEAM.dom";
	/**
	 * PDBX is the downloaded real structure; step2 aligns each of the other predictors against it.
	 */
	static final String[] PREDITTORI = { "PDBX", "CPH", "PSIPRED", "ROSETTA", "SWISS", "TITO" };
	static Frame costruzione;
	static JTextArea area;

	@BeforeClass
	public static void componi() throws Exception {
		Servizi.avvia();
		// Clearing prediction/ first keeps files from earlier runs from passing the checks.
		Gui.cancella(new File("prediction"));
		Frame principale = Gui.avvia(DOMINIO);
		Servizi.impostaPosta("Imap");
		Gui.componi(principale, DOMINIO, new String[] { "0hlx", Servizi.ELICA, "elica" }, new String[] { "0BSH", Servizi.FOGLIO, "foglio" },
				new String[] { "9zzz", "WWWWWWWWWWWWWWWWWWWWWWWWWWWWWW", "ignota" });
		Gui.premi(Gui.bottone(principale, "Team Building"));
		Frame team = Gui.finestra("Team Building   " + DOMINIO);
		Gui.premi(Gui.bottone(team, "Build"));
		costruzione = Gui.finestra("Build the Team   " + DOMINIO);
		area = Gui.areaDi(costruzione);
	}

	@AfterClass
	public static void chiudi() {
		Gui.chiudiTutto();
	}

	@Test
	public void step1RetrieveTheStructures() throws Exception {
		Gui.premi(Gui.bottone(costruzione, "1) Retrieve the structures"));
		String testo = Gui.aspettaTesto(area, "RETRIEVE PHASE COMPLETED", 300);

		// A missing file has length 0, so this check fails both on an absent file and on an almost
		// empty one.
		for (String nome : new String[] { "elica", "foglio" })
			for (String p : PREDITTORI)
				assertTrue(p + " " + nome, new File("prediction/" + nome + "/" + p + "_" + nome + ".pdb").length() > 5);
		assertTrue(Files.readString(Paths.get("prediction/foglio/PDBX_foglio.pdb")).startsWith("HEADER"));
		// The 3 e-mails are the PSIPRED results, one for each of the three proteins.
		for (String sezione : new String[] { "QUERYING CPH", "QUERYING PSIPRED", "I'm waiting for 3 e-mails", "QUERYING ROSETTA",
				"QUERYING SWISS MODEL", "QUERYING TITO" })
			assertTrue(sezione, testo.contains(sezione));
		// The mailbox is counted over IMAP, so 0 means the program deleted all three mails after
		// reading them.
		assertEquals("the processed mails are deleted", 0, Servizi.messaggi());
		assertTrue(testo, testo.contains("CPH did not return a prediction for ignota"));
		assertTrue(testo, testo.contains("SwissModel did not return a prediction for ignota"));
		assertTrue(testo, testo.contains("Some error occurred while retrieving 9zzz"));
		assertFalse(new File("prediction/ignota/PDBX_ignota.pdb").exists());
		// TITO still answers for ignota, because its template list holds every archive entry with
		// no identity threshold.
		assertTrue(new File("prediction/ignota/TITO_ignota.pdb").isFile());
	}

	@Test
	public void step2AlignsEveryPredictionWithTheRealStructure() throws Exception {
		Gui.premi(Gui.bottone(costruzione, "2) 3D Alignment"));
		String testo = Gui.aspettaTesto(area, "ALIGNMENT PHASE COMPLETED", 180);
		assertFalse(testo, testo.contains("failed"));
		for (String nome : new String[] { "elica", "foglio" })
			for (String p : PREDITTORI)
				if (!p.equals("PDBX")) {
					List<String> all = Files.readAllLines(Paths.get("prediction/" + nome + "/PDBX_" + p + ".ALL"));
					assertTrue(all.contains("ENDMDL"));
					// The fourth line of each .R file must parse as a number, or `parseDouble`
					// throws and the test fails.
					Double.parseDouble(Files.readAllLines(Paths.get("prediction/" + nome + "/PDBX_" + p + ".R")).get(3));
				}
		assertFalse(new File("prediction/ignota/PDBX_TITO.ALL").exists());
	}

	@Test
	public void step3BuildsTheTeamFromThePrecisions() throws Exception {
		// The first text field of the window is THD.
		Gui.scrivi(Gui.trova(costruzione, JTextField.class, f -> true), "2");
		Gui.premi(Gui.bottone(costruzione, "3)Build the Team"));
		String testo = Gui.aspettaTesto(area, "TEAM BUILDING PHASE COMPLETED", 180);
		assertTrue(testo, testo.contains("The Team is:"));
		List<String> pre = Files.readAllLines(Paths.get("prediction/Prec_TEAM.PRE"));
		Map<String, Double> precisione = new HashMap<>();
		// Scans up to the first empty line, but never stops before index 2; each upper-case name
		// except GLOBAL is followed by its precision.
		for (int i = 0; pre.get(i).length() > 0 || i < 2; i++)
			if (pre.get(i).matches("[A-Z]+") && !pre.get(i).equals("GLOBAL"))
				precisione.put(pre.get(i), Double.valueOf(pre.get(i + 1)));
		// CPH moves the template's atoms by up to 1 A, TITO by 3, I-sites by 8; SWISS and PSIPRED
		// answer with the structure itself: with THD 2 the precisions follow those distances
		assertEquals(5, precisione.size());
		// With THD 2, a CPH atom moved by at most 1 Å still counts as exact, so CPH equals SWISS
		// and PSIPRED.
		assertEquals(precisione.get("SWISS"), precisione.get("PSIPRED"));
		assertEquals(precisione.get("SWISS"), precisione.get("CPH"));
		assertTrue(precisione.toString(), precisione.get("CPH") > precisione.get("TITO"));
		assertTrue(precisione.toString(), precisione.get("TITO") > precisione.get("ROSETTA"));
		assertTrue(precisione.toString(), precisione.get("ROSETTA") > 0);
		assertEquals("ROSETTA", pre.get(pre.indexOf("-----------------") - 3));
		List<String> squadra = pre.subList(pre.indexOf("The Team is:"), pre.size());
		// ignota has no structure, so no predictor's .ALL: it adds nothing to the coverage
		assertTrue(pre.toString(), Double.parseDouble(pre.get(pre.indexOf("The value the CTDP is:") + 1)) <= 1);
		// The three predictors tied at the top form the team, and ROSETTA, the lowest, is left
		// out.
		assertTrue(squadra.toString(), squadra.containsAll(List.of("SWISS", "PSIPRED", "CPH")) && !squadra.contains("ROSETTA"));

		Gui.premi(Gui.bottone(Gui.finestra("Predictor CooPPS     " + DOMINIO), "Evaluation"));
		Frame finestra = Gui.finestra("Evaluation of CooPPs wrt a reference protein structure   " + DOMINIO);
		for (JCheckBox c : Gui.tutti(finestra, JCheckBox.class))
			assertEquals(c.getText(), c.getText().matches("SWISS MODEL|PSIPRED|CPH MODELLING"), c.isSelected() && !c.isEnabled());
		finestra.dispose();
	}

	@Test
	public void step4ThdThatIsNotANumberShowsTheNoticeAndCancelStops() throws Exception {
		String prima = area.getText();
		Gui.scrivi(Gui.trova(costruzione, JTextField.class, f -> true), "due");
		Gui.premi(Gui.bottone(costruzione, "3)Build the Team"));
		Gui.rispondi("THD is the default distance", "Cancel");
		// The pause gives a build that should not run time to write to the area; unchanged text
		// shows that Cancel stopped it.
		Thread.sleep(2000);
		assertEquals(prima, area.getText());
	}
}
