import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.JTextField;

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

	private static Frame apriPredizione(String nome, String sequenza) throws Exception {
		Gui.premi(Gui.bottone(principale, "Perform Prediction"));
		Frame predizione = Gui.finestra("Prediction   " + DOMINIO);
		List<JTextField> campi = Gui.tutti(predizione, JTextField.class);
		Gui.scrivi(campi.get(0), nome);
		Gui.scrivi(campi.get(1), sequenza);
		return predizione;
	}
}
