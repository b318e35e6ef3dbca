/*
 * Exercises the main window and the windows it opens through the Gui helper, with no server
 * running. Before each test the prediction folder is deleted and the program is started on the
 * domain file, so no test sees files that another one wrote. After each test every window is
 * disposed. The tests press buttons, fill fields and answer dialogs, then check what the program
 * wrote under prediction and what it shows when a window is opened again.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The jobs of the main window that need no server: start, domain composition, Setting, About, Help. */
public class MainWindowTest {
	/**
	 * The domain file the program is started with; window titles end with it, and Save writes the
	 * domain there.
	 */
	static final String DOMINIO = "prediction/MAIN.dom";
	Frame principale;

	@Before
	public void avvia() throws Exception {
		Gui.cancella(new File("prediction"));
		principale = Gui.avvia(DOMINIO);
	}

	@After
	public void chiudi() {
		Gui.chiudiTutto();
	}

	@Test
	public void theMainWindowOffersEveryJob() {
		for (String b : new String[] { "Team Building", "Perform Prediction", "Evaluation", "Setting", "About", "Help" })
			assertTrue(b, Gui.bottone(principale, b).isShowing());
		// The folder was deleted before the start, so its presence shows that the program makes it
		// when it starts.
		assertTrue(new File("prediction").isDirectory());
	}

	@Test
	public void composeInsertDeleteSaveAndReopen() throws Exception {
		Frame composizione = Gui.apriComposizione(principale, DOMINIO);
		Gui.inserisci(composizione, "1AAA", "mkvl aa ", "Uno", 1);
		Gui.inserisci(composizione, "1BBB", "GGHHW", "due", 2);
		Gui.inserisci(composizione, "1CCC", "PPRR", "tre", 3);
		JList lista = Gui.trova(composizione, JList.class, l -> true);
		// The selection is changed on the event thread; index 1 is 1BBB, so Delete leaves 1AAA and
		// 1CCC.
		SwingUtilities.invokeAndWait(() -> lista.setSelectedIndex(1));
		Gui.premi(Gui.bottone(composizione, "Delete"));
		Gui.aspetta("the delete", 10, () -> lista.getModel().getSize() == 2);
		Gui.premi(Gui.bottone(composizione, "Save"));
		Gui.rispondi("Press OK to save the current Application Domain", "OK");
		// Save makes a folder for each protein, named by its lowercased name, so waiting for the
		// last one, tre, shows that the save has run.
		Gui.aspetta("the domain file", 10, () -> new File("prediction/tre").isDirectory());

		List<String> righe = Files.readAllLines(Paths.get(DOMINIO));
		assertEquals("APPLICATION DOMAIN", righe.get(0));
		assertEquals("1AAA", righe.get(6));
		assertEquals("MKVL AA", righe.get(9));
		assertEquals("uno", righe.get(12));
		assertEquals("1CCC", righe.get(18));
		assertEquals("tre", righe.get(24));
		assertEquals(28, righe.size());
		assertTrue(new File("prediction/uno").isDirectory());
		// The deleted protein gets no folder.
		assertFalse(new File("prediction/due").exists());

		Gui.premi(Gui.bottone(composizione, "Back to Main menu"));
		Gui.aspetta("the window to close", 10, () -> !composizione.isShowing());
		// A new composition window reads the saved file back, and each row joins id, sequence and
		// name with ' --- '.
		Frame riaperta = Gui.apriComposizione(principale, DOMINIO);
		JList listaRiaperta = Gui.trova(riaperta, JList.class, l -> true);
		Gui.aspetta("the saved proteins", 10, () -> listaRiaperta.getModel().getSize() == 2);
		assertEquals("1AAA --- MKVL AA --- uno", listaRiaperta.getModel().getElementAt(0));
		assertEquals("1CCC --- PPRR --- tre", listaRiaperta.getModel().getElementAt(1));
	}

	@Test
	public void insertRefusesEmptyFieldsAndADuplicatedPdbId() throws Exception {
		Frame composizione = Gui.apriComposizione(principale, DOMINIO);
		JList lista = Gui.trova(composizione, JList.class, l -> true);
		Gui.inserisci(composizione, "1AAA", "MKVL", "uno", 1);

		// An empty sequence, and then an id already in the list, are each refused with a dialog,
		// and the list keeps its single row.
		Gui.scriviCampi(composizione, "1BBB", "", "due");
		Gui.premi(Gui.bottone(composizione, "Insert"));
		Gui.rispondi("All fields must be filled", "OK");
		Gui.scriviCampi(composizione, "1AAA", "GGHH", "due");
		Gui.premi(Gui.bottone(composizione, "Insert"));
		Gui.rispondi("Duplicated value (PdbId)", "OK");
		assertEquals(1, lista.getModel().getSize());
	}

	@Test
	public void settingWritesTheMailboxAndShowsItAgain() throws Exception {
		// Setting writes address, host, password and protocol one per line in
		// prediction/Setting/pass.psw, and opening it again fills the dialog from that file.
		Gui.premi(Gui.bottone(principale, "Setting"));
		Dialog d = Gui.dialogo("Connection to a mailbox necessary", 10);
		List<JTextField> campi = Gui.tutti(d, JTextField.class);
		Gui.scrivi(campi.get(0), "user@localhost");
		Gui.scrivi(campi.get(1), "localhost");
		Gui.scrivi(campi.get(2), "secret");
		// The radio button is selected on the event thread, as the text fields are written there.
		SwingUtilities.invokeAndWait(() -> Gui.trova(d, JRadioButton.class, r -> r.getText().equals("Pop3")).setSelected(true));
		Gui.premi(Gui.bottone(d, "Ok"));
		Gui.aspetta("the dialog to close", 10, () -> !d.isShowing());
		assertEquals(List.of("user@localhost", "localhost", "secret", "Pop3"),
				Files.readAllLines(Paths.get("prediction/Setting/pass.psw")));

		Gui.premi(Gui.bottone(principale, "Setting"));
		Dialog riaperto = Gui.dialogo("Connection to a mailbox necessary", 10);
		List<JTextField> mostrati = Gui.tutti(riaperto, JTextField.class);
		assertEquals("user@localhost", mostrati.get(0).getText());
		assertEquals("localhost", mostrati.get(1).getText());
		assertEquals("secret", mostrati.get(2).getText());
		assertTrue(Gui.trova(riaperto, JRadioButton.class, r -> r.getText().equals("Pop3")).isSelected());
		Gui.premi(Gui.bottone(riaperto, "Cancel"));
		Gui.aspetta("the dialog to close", 10, () -> !riaperto.isShowing());
	}

	@Test
	public void aboutAndHelpOpenAndClose() {
		// Each pair is a main-window button and words that its dialog shows; both dialogs close
		// with their CHIUDI button.
		for (String[] voce : new String[][] { { "About", "For any question contact" }, { "Help", "Help for CooPPS" } }) {
			Gui.premi(Gui.bottone(principale, voce[0]));
			Dialog d = Gui.dialogo(voce[1], 10);
			Gui.premi(Gui.bottone(d, "CHIUDI"));
			Gui.aspetta(voce[0] + " to close", 10, () -> !d.isShowing());
		}
	}
}
