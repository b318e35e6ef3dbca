import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Perform Prediction and Evaluation with a team of CPH and SWISS-MODEL, against the stand-ins of
 * stubs/; each step works on the files that the step before made.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PredictionTest {
	/**
	 * Window titles end with this path, and Prec_SQUADRA.PRE is written beside it.
	 */
	static final String DOMINIO = "prediction/SQUADRA.dom";
	static Frame principale;

	@BeforeClass
	public static void avvia() throws Exception {
		// The services start before the folder is cleared and the program is launched;
		// impostaPosta then writes the mail setting, without which Retrieve only warns.
		Servizi.avvia();
		Gui.cancella(new File("prediction"));
		principale = Gui.avvia(DOMINIO);
		Servizi.impostaPosta("Pop3");
		// The precision file lists SWISS at 0.9, CPH at 0.8 and TITO at 0.5 and names SWISS and
		// CPH as the team; the retrieve and the checkboxes in the tests below follow that team.
		Files.write(Paths.get("prediction/Prec_SQUADRA.PRE"), List.of("GLOBAL PRECISION OF THE PREDICTORS", "", "0)", "SWISS", "0.9", "1)",
				"CPH", "0.8", "2)", "TITO", "0.5", "", "-----------------", "", "The Team is:", "", "SWISS", "", "CPH"));
	}

	/** Each step opens its window anew, as after "Back to main menu". */
	@After
	public void chiudiFinestre() {
		// The main window is kept, since apri presses its buttons in every test.
		for (Window w : Window.getWindows())
			if (w != principale)
				w.dispose();
	}

	@AfterClass
	public static void chiudi() {
		Gui.chiudiTutto();
	}

	@Test
	public void prediction1RetrievesOnlyTheTeam() throws Exception {
		// This sequence differs from the evaluation one only in that each D is turned to E.
		Frame predizione = apriPredizione("nuova", Servizi.MISTO.replace('D', 'E'));
		Gui.premi(Gui.bottone(predizione, "1) Retrieve the predictions"));
		Gui.aspettaTesto(Gui.areaDi(predizione), "RETRIEVE PHASE COMPLETED", 120);
		// Only the structures of the two team members are fetched; TITO, ROSETTA and PSIPRED get
		// no file.
		assertTrue(new File("prediction/nuova/CPH_nuova.pdb").isFile());
		assertTrue(new File("prediction/nuova/SWISS_nuova.pdb").isFile());
		assertFalse(new File("prediction/nuova/TITO_nuova.pdb").exists());
		assertFalse(new File("prediction/nuova/ROSETTA_nuova.pdb").exists());
		assertFalse(new File("prediction/nuova/PSIPRED_nuova.pdb").exists());
	}

	@Test
	public void evaluation1RetrievesTheCheckedPredictorsAndReadsMailAfterTheSubmissions() throws Exception {
		Frame valutazione = apriValutazione("valuta", Servizi.MISTO);
		JCheckBox cph = casella(valutazione, "CPH MODELLING"), swiss = casella(valutazione, "SWISS MODEL");
		JCheckBox tito = casella(valutazione, "T.I.T.O."), psipred = casella(valutazione, "PSIPRED");
		// Team members come checked and locked, TITO comes checked but can be unchecked, and
		// PSIPRED and ROSETTA come unchecked.
		assertTrue(cph.isSelected() && !cph.isEnabled() && swiss.isSelected() && !swiss.isEnabled());
		assertTrue(tito.isSelected() && tito.isEnabled());
		assertFalse(psipred.isSelected() || casella(valutazione, "ROSETTA").isSelected());
		// Unchecking TITO and checking PSIPRED on the event thread changes what the retrieve
		// fetches.
		SwingUtilities.invokeAndWait(() -> {
			tito.setSelected(false);
			psipred.setSelected(true);
		});
		Gui.premi(Gui.bottone(valutazione, "1) Retrieve the predictions"));
		String testo = Gui.aspettaTesto(Gui.areaDi(valutazione), "RETRIEVE PHASE COMPLETED", 180);
		// Exactly one mail is awaited. Afterwards the three checked predictors have files longer
		// than 5 bytes, the unchecked ones have none, and Servizi.messaggi() is back to zero.
		assertTrue(testo, testo.contains("I'm waiting for 1 e-mails"));
		for (String p : new String[] { "CPH", "SWISS", "PSIPRED" })
			assertTrue(p, new File("prediction/valuta/" + p + "_valuta.pdb").length() > 5);
		assertFalse(new File("prediction/valuta/TITO_valuta.pdb").exists());
		assertFalse(new File("prediction/valuta/ROSETTA_valuta.pdb").exists());
		assertEquals(0, Servizi.messaggi());
	}

	@Test
	public void evaluation2AlignsPredictsAndComparesWithTheChosenReference() throws Exception {
		Frame valutazione = apriValutazione("valuta", Servizi.MISTO);
		JTextArea area = Gui.areaDi(valutazione);
		Gui.premi(Gui.bottone(valutazione, "2) 3D Alignment"));
		Gui.aspettaTesto(area, "ALIGNMENT PHASE COMPLETED", 120);
		// Step 3 works on the alignment made by step 2 and writes the team's structure to
		// TEAM_VALUTA.pdb, with the protein name uppercased.
		Gui.premi(Gui.bottone(valutazione, "3) Start Prediction of CooPPS"));
		Gui.aspettaTesto(area, "PREDICTION COMPLETED FOR valuta", 120);
		assertTrue(new File("prediction/valuta/TEAM_VALUTA.pdb").isFile());

		// the reference is chosen with the file chooser, which gives an absolute path
		File riferimento = new File("riferimento.pdb").getAbsoluteFile();
		// The file ../pdb/0abd next to the jar named by the standin.jar property is copied into
		// the working folder, replacing any earlier copy.
		Files.copy(Paths.get(System.getProperty("standin.jar")).resolveSibling("../pdb/0abd"), riferimento.toPath(),
				StandardCopyOption.REPLACE_EXISTING);
		Gui.premi(Gui.bottone(valutazione, "Select the reference structure..."));
		// A one-slot array lets the lambda hand out the chooser; when several showing dialogs hold
		// a JFileChooser, the last one found is kept.
		JFileChooser[] scelta = new JFileChooser[1];
		Gui.aspetta("the file chooser", 20, () -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && w instanceof Dialog && !Gui.tutti((Dialog) w, JFileChooser.class).isEmpty())
					scelta[0] = Gui.tutti((Dialog) w, JFileChooser.class).get(0);
			return scelta[0] != null;
		});
		// Selecting and approving on the event thread acts as pressing the chooser's approve
		// button.
		SwingUtilities.invokeAndWait(() -> {
			scelta[0].setSelectedFile(riferimento);
			scelta[0].approveSelection();
		});
		// The choice is complete once a label of the window shows the absolute path.
		Gui.aspetta("the chosen reference", 10, () -> Gui.tutti(valutazione, JLabel.class).stream().anyMatch(l -> l.getText().equals(riferimento.getPath())));

		// The window is new, so PSIPRED, which evaluation1 retrieved, has to be checked again to
		// be evaluated.
		SwingUtilities.invokeAndWait(() -> casella(valutazione, "PSIPRED").setSelected(true));
		Gui.premi(Gui.bottone(valutazione, "4) Start the evaluation of the predictors"));
		String testo = Gui.aspettaTesto(area, "RESULTS FOR valuta", 120);
		// Only the text from the results header on is matched, so earlier log lines cannot satisfy
		// the checks.
		String risultati = testo.substring(testo.indexOf("RESULTS FOR valuta"));
		assertFalse(testo, testo.contains("failed"));
		// SWISS-MODEL and PSIPRED answer with the reference's own entry
		assertTrue(risultati, risultati.contains("SWISS     \tPRECISION:    \t1.0          \tRMSD: 0.00"));
		assertTrue(risultati, risultati.contains("PSIPRED     \tPRECISION:    \t1.0          \tRMSD: 0.00"));
		// The (?s) flag lets .* cross lines, and the leading \n ties each row to the start of a
		// line. CPH and CooPPS need only a precision of the form 0.x or 1.x and an RMSD with two
		// decimals.
		assertTrue(risultati, risultati.matches("(?s).*\nCPH     \tPRECISION:    \t[01]\\.\\d+          \tRMSD: \\d+\\.\\d\\d.*"));
		assertTrue(risultati, risultati.matches("(?s).*\nCooPPS    \tPRECISION:    \t[01]\\.\\d+          \tRMSD: \\d+\\.\\d\\d.*"));
	}

	@Test
	public void prediction2AlignsTheTeamAndPredictsTheStructure() throws Exception {
		String sequenza = Servizi.MISTO.replace('D', 'E');
		Frame predizione = apriPredizione("nuova", sequenza);
		JTextArea area = Gui.areaDi(predizione);
		Gui.premi(Gui.bottone(predizione, "2) 3D Alignment"));
		String testo = Gui.aspettaTesto(area, "ALIGNMENT PHASE COMPLETED", 120);
		// The alignment is made against SWISS, the predictor with the highest precision in the
		// file, and it writes SWISS_CPH.ALL.
		assertTrue(testo, testo.contains("ALL PREDICTORS OF THE TEAM ALIGNED WITH SWISS"));
		assertTrue(new File("prediction/nuova/SWISS_CPH.ALL").isFile());

		Gui.premi(Gui.bottone(predizione, "3) Start Prediction of CooPPS"));
		testo = Gui.aspettaTesto(area, "PREDICTION COMPLETED FOR nuova", 120);
		// Every ATOM line of the predicted structure must also be printed in the text area, be a
		// CA atom in columns 12 to 16, and give its residue name in columns 17 to 20.
		List<String> residui = new ArrayList<>();
		for (String riga : Files.readAllLines(Paths.get("prediction/nuova/TEAM_NUOVA.pdb")))
			if (riga.startsWith("ATOM")) {
				assertTrue(riga, testo.contains(riga));
				assertEquals(riga, " CA ", riga.substring(12, 16));
				residui.add(riga.substring(17, 20));
			}
		// The residue names must match, in order, what Sequenza.decod gives for each letter of the
		// sequence, so there is one CA per residue.
		List<String> attesi = new ArrayList<>();
		for (char c : sequenza.toCharArray())
			attesi.add(new RalmeVik.Sequenza("").decod(c));
		assertEquals(attesi, residui);
	}

	@Test
	public void evaluation0AndPredictionWarnForAMissingNameAlphaReferenceOrSetting() throws Exception {
		// Step 2 with no short name brings up the name warning.
		Frame predizione = apriPredizione("", "MKV");
		Gui.premi(Gui.bottone(predizione, "2) 3D Alignment"));
		Gui.rispondi("You must specify a short name for the protein", "OK");
		List<JTextField> campi = Gui.tutti(predizione, JTextField.class);
		Gui.scrivi(campi.get(0), "nuova");
		// With a name set and 'mezzo' typed in the fourth field, step 3 shows the Alpha dialog,
		// which is answered with Cancel.
		Gui.scrivi(campi.get(3), "mezzo");
		Gui.premi(Gui.bottone(predizione, "3) Start Prediction of CooPPS"));
		Gui.rispondi("Alpha is a weight whose default value is 0.5", "Cancel");

		Frame valutazione = apriValutazione("valuta", Servizi.MISTO);
		// Step 4 is refused until a reference has been chosen.
		Gui.premi(Gui.bottone(valutazione, "4) Start the evaluation of the predictors"));
		Gui.rispondi("You must select the reference structure", "OK");

		// Without pass.psw, Retrieve asks for the Setting; impostaPosta writes the file back for
		// the tests that follow.
		Files.delete(Paths.get("prediction/Setting/pass.psw"));
		Gui.premi(Gui.bottone(valutazione, "1) Retrieve the predictions"));
		Gui.rispondi("You must specify e-mail settings from the 'Setting' button", "OK");
		Servizi.impostaPosta("Pop3");
	}

	private static JCheckBox casella(Frame f, String nome) {
		// The checkbox label must equal the name exactly.
		return Gui.trova(f, JCheckBox.class, c -> c.getText().equals(nome));
	}

	private static Frame apriValutazione(String nome, String sequenza) throws Exception {
		// finestra matches titles by prefix, so the fixed text plus DOMINIO is enough to find the
		// window.
		return apri("Evaluation", "Evaluation of CooPPs wrt a reference protein structure   ", nome, sequenza);
	}

	private static Frame apriPredizione(String nome, String sequenza) throws Exception {
		return apri("Perform Prediction", "Prediction   ", nome, sequenza);
	}

	/** Opens the window of a main-menu button and types the protein's short name and sequence. */
	private static Frame apri(String bottone, String titolo, String nome, String sequenza) throws Exception {
		Gui.premi(Gui.bottone(principale, bottone));
		Frame finestra = Gui.finestra(titolo + DOMINIO);
		// The first field takes the short name and the second the sequence; the other fields keep
		// what the window gives them.
		List<JTextField> campi = Gui.tutti(finestra, JTextField.class);
		Gui.scrivi(campi.get(0), nome);
		Gui.scrivi(campi.get(1), sequenza);
		return finestra;
	}
}
