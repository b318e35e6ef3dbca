import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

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
	static final String DOMINIO = "prediction/SQUADRA.dom";
	static Frame principale;

	@BeforeClass
	public static void avvia() throws Exception {
		Servizi.avvia();
		Gui.cancella(new File("prediction"));
		principale = Gui.avvia(DOMINIO);
		Servizi.impostaPosta("Pop3");
		Files.write(Paths.get("prediction/Prec_SQUADRA.PRE"), List.of("GLOBAL PRECISION OF THE PREDICTORS", "", "0)", "SWISS", "0.9", "1)",
				"CPH", "0.8", "2)", "TITO", "0.5", "", "-----------------", "", "The Team is:", "", "SWISS", "", "CPH"));
	}

	@AfterClass
	public static void chiudi() {
		Gui.chiudiTutto();
	}

	@Test
	public void prediction1RetrievesOnlyTheTeam() throws Exception {
		Frame predizione = apriPredizione("nuova", Servizi.MISTO.replace('D', 'E'));
		Gui.premi(Gui.bottone(predizione, "1) Retrieve the predictions"));
		Gui.aspettaTesto(Gui.areaDi(predizione), "RETRIEVE PHASE COMPLETED", 120);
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
		assertTrue(cph.isSelected() && !cph.isEnabled() && swiss.isSelected() && !swiss.isEnabled());
		assertTrue(tito.isSelected() && tito.isEnabled());
		assertFalse(psipred.isSelected() || casella(valutazione, "ROSETTA").isSelected());
		SwingUtilities.invokeAndWait(() -> {
			tito.setSelected(false);
			psipred.setSelected(true);
		});
		Gui.premi(Gui.bottone(valutazione, "1) Retrieve the predictions"));
		String testo = Gui.aspettaTesto(Gui.areaDi(valutazione), "RETRIEVE PHASE COMPLETED", 180);
		assertTrue(testo, testo.contains("I'm waiting for 1 e-mails"));
		for (String p : new String[] { "CPH", "SWISS", "PSIPRED" })
			assertTrue(p, new File("prediction/valuta/" + p + "_valuta.pdb").length() > 5);
		assertFalse(new File("prediction/valuta/TITO_valuta.pdb").exists());
		assertFalse(new File("prediction/valuta/ROSETTA_valuta.pdb").exists());
		assertEquals(0, Servizi.messaggi());
	}

	private static JCheckBox casella(Frame f, String nome) {
		return Gui.trova(f, JCheckBox.class, c -> c.getText().equals(nome));
	}

	private static Frame apriValutazione(String nome, String sequenza) throws Exception {
		Gui.premi(Gui.bottone(principale, "Evaluation"));
		Frame valutazione = Gui.finestra("Evaluation of CooPPs wrt a reference protein structure   " + DOMINIO);
		List<JTextField> campi = Gui.tutti(valutazione, JTextField.class);
		Gui.scrivi(campi.get(0), nome);
		Gui.scrivi(campi.get(1), sequenza);
		return valutazione;
	}

	private static Frame apriPredizione(String nome, String sequenza) throws Exception {
		Gui.premi(Gui.bottone(principale, "Perform Prediction"));
		Frame predizione = Gui.finestra("Prediction   " + DOMINIO);
		List<JTextField> campi = Gui.tutti(predizione, JTextField.class);
		Gui.scrivi(campi.get(0), nome);
		Gui.scrivi(campi.get(1), sequenza);
		return predizione;
	}
}
