package jalberia;

import javax.swing.JButton;

/**
 * The button used by every window of the program, made from its label.
 */
public class MyJButton extends JButton {
	/**
	 * Adds nothing to JButton; the label becomes the button's text.
	 */
	public MyJButton(String etichetta) {
		super(etichetta);
	}
}
