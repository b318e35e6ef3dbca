import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows the way a user does: it presses buttons, fills fields and answers
 * the dialogs that the worker threads open.
 */
class Gui {

	/** Starts the program as its command line does and returns its main window. */
	static Frame avvia(String dominio) throws Exception {
		Show.main(new String[] { dominio });
		// Titles are matched by prefix, so the window title may go on after the domain.
		return finestra("Predictor CooPPS     " + dominio);
	}

	static Frame apriComposizione(Frame principale, String dominio) {
		premi(bottone(principale, "Team Building"));
		Frame team = finestra("Team Building   " + dominio);
		premi(bottone(team, "Compose the Application Domain"));
		Frame composizione = finestra("Application Domain Composition   " + dominio);
		team.dispose();
		return composizione;
	}

	static void scriviCampi(Frame composizione, String id, String seq, String nome) throws Exception {
		// Relies on id, sequence and name being the first three text fields in component order.
		List<JTextField> campi = tutti(composizione, JTextField.class);
		scrivi(campi.get(0), id);
		scrivi(campi.get(1), seq);
		scrivi(campi.get(2), nome);
	}

	/** Inserts a protein as the user does, the attese-th of the list. */
	static void inserisci(Frame composizione, String id, String seq, String nome, int attese) throws Exception {
		JList lista = trova(composizione, JList.class, l -> true);
		// the placeholder row is removed by the thread that the window starts
		aspetta("the list to settle", 10, () -> lista.getModel().getSize() == attese - 1);
		scriviCampi(composizione, id, seq, nome);
		premi(bottone(composizione, "Insert"));
		aspetta("the insert of " + id, 10, () -> lista.getModel().getSize() == attese);
	}

	/** Composes and saves an Application Domain of the given {PDBID, sequence, name} proteins. */
	static void componi(Frame principale, String dominio, String[]... proteine) throws Exception {
		Frame composizione = apriComposizione(principale, dominio);
		// The list is expected to hold i proteins before the (i+1)-th is inserted, so the domain
		// must start empty.
		for (int i = 0; i < proteine.length; i++)
			inserisci(composizione, proteine[i][0], proteine[i][1], proteine[i][2], i + 1);
		premi(bottone(composizione, "Save"));
		rispondi("Press OK to save the current Application Domain", "OK");
		// Names are stored lowercased, so this wait only ends when the last name is already
		// lowercase.
		aspetta("the domain folders", 10, () -> new File("prediction/" + proteine[proteine.length - 1][2]).isDirectory());
		composizione.dispose();
	}

	static Frame finestra(String titolo) {
		// A one-element array, because the lambda cannot assign a local variable.
		Frame[] trovata = new Frame[1];
		aspetta("window " + titolo, 20, () -> {
			for (Frame f : Frame.getFrames())
				if (f.isShowing() && f.getTitle().startsWith(titolo)) {
					trovata[0] = f;
					return true;
				}
			return false;
		});
		// Never null here: aspetta fails the test when nothing is found in time.
		return trovata[0];
	}

	/** Waits for a visible dialog whose text contains the given words. */
	static Dialog dialogo(String testo, int secondi) {
		Dialog[] trovato = new Dialog[1];
		aspetta("dialog \"" + testo + "\"", secondi, () -> {
			for (Window w : Window.getWindows())
				if (w instanceof Dialog && w.isShowing() && testoDi(w).contains(testo)) {
					trovato[0] = (Dialog) w;
					return true;
				}
			return false;
		});
		return trovato[0];
	}

	/** Answers the dialog that shows the given words with the named button. */
	static void rispondi(String testo, String pulsante) throws Exception {
		Dialog d = dialogo(testo, 30);
		// a JOptionPane resets its answer when its shown event arrives: answer after that
		Thread.sleep(500);
		// The empty task runs only after every event queued before it, the shown event included.
		SwingUtilities.invokeAndWait(() -> {
		});
		premi(bottone(d, pulsante));
	}

	static AbstractButton bottone(Container c, String etichetta) {
		return trova(c, AbstractButton.class, b -> b.getText() != null && b.getText().trim().equals(etichetta.trim()));
	}

	/** Presses a button on the event thread, as a click does. */
	static void premi(AbstractButton b) {
		// invokeLater, not invokeAndWait: a click that opens a modal dialog would block this
		// thread, which must stay free to answer it.
		SwingUtilities.invokeLater(b::doClick);
	}

	static void scrivi(JTextComponent campo, String testo) throws Exception {
		// Waits until the text is set, so the next step reads it.
		SwingUtilities.invokeAndWait(() -> campo.setText(testo));
	}

	static JTextArea areaDi(Container c) {
		return trova(c, JTextArea.class, a -> true);
	}

	static String aspettaTesto(JTextArea area, String testo, int secondi) {
		aspetta("\"" + testo + "\" in the text area", secondi, () -> area.getText().contains(testo));
		return area.getText();
	}

	static <T extends Component> T trova(Container c, Class<T> tipo, Predicate<T> condizione) {
		List<T> tutti = tutti(c, tipo);
		for (T t : tutti)
			if (condizione.test(t))
				return t;
		fail("no " + tipo.getSimpleName() + " found in " + c.getName());
		// Unreachable, since fail throws.
		return null;
	}

	/**
	 * Depth first, a parent before its children; callers index the result by this order.
	 */
	static <T extends Component> List<T> tutti(Container c, Class<T> tipo) {
		List<T> lista = new ArrayList<>();
		for (Component figlio : c.getComponents()) {
			if (tipo.isInstance(figlio))
				lista.add(tipo.cast(figlio));
			if (figlio instanceof Container)
				lista.addAll(tutti((Container) figlio, tipo));
		}
		return lista;
	}

	static void aspetta(String cosa, int secondi, BooleanSupplier condizione) {
		// The condition is tested before the deadline, so it is checked at least once and every
		// 100 ms after.
		long fine = System.currentTimeMillis() + secondi * 1000L;
		while (!condizione.getAsBoolean()) {
			if (System.currentTimeMillis() > fine)
				fail("timed out waiting for " + cosa);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/** Closes every window of the program, without the exit of the main window's listener. */
	static void chiudiTutto() {
		// Also reaches dialogs and windows already hidden.
		for (Window w : Window.getWindows())
			w.dispose();
	}

	static void cancella(File f) {
		// listFiles gives null for a plain file or a missing path, which ends the recursion; a
		// failed delete is ignored.
		File[] figli = f.listFiles();
		if (figli != null)
			for (File figlio : figli)
				cancella(figlio);
		f.delete();
	}

	private static String testoDi(Container c) {
		StringBuilder s = new StringBuilder();
		for (JOptionPane p : tutti(c, JOptionPane.class))
			s.append(p.getMessage());
		for (javax.swing.JLabel l : tutti(c, javax.swing.JLabel.class))
			s.append(l.getText()).append('\n');
		if (c instanceof Dialog)
			s.append(((Dialog) c).getTitle());
		return s.toString();
	}
}
