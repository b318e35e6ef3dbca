import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.JTextArea;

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
	static final String[] PREDITTORI = { "PDBX", "CPH", "PSIPRED", "ROSETTA", "SWISS", "TITO" };
	static Frame costruzione;
	static JTextArea area;

	@BeforeClass
	public static void componi() throws Exception {
		Servizi.avvia();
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

		for (String nome : new String[] { "elica", "foglio" })
			for (String p : PREDITTORI)
				assertTrue(p + " " + nome, new File("prediction/" + nome + "/" + p + "_" + nome + ".pdb").length() > 5);
		assertTrue(Files.readString(Paths.get("prediction/foglio/PDBX_foglio.pdb")).startsWith("HEADER"));
		for (String sezione : new String[] { "QUERYING CPH", "QUERYING PSIPRED", "I'm waiting for 3 e-mails", "QUERYING ROSETTA",
				"QUERYING SWISS MODEL", "QUERYING TITO" })
			assertTrue(sezione, testo.contains(sezione));
		assertEquals("the processed mails are deleted", 0, Servizi.messaggi());
		assertTrue(testo, testo.contains("CPH did not return a prediction for ignota"));
		assertTrue(testo, testo.contains("SwissModel did not return a prediction for ignota"));
		assertTrue(testo, testo.contains("Some error occurred while retrieving 9zzz"));
		assertFalse(new File("prediction/ignota/PDBX_ignota.pdb").exists());
		assertTrue(new File("prediction/ignota/TITO_ignota.pdb").isFile());
	}
}
