/*
 * Builds a modal about box: a vertical stack of text labels, with one button below that hides and
 * disposes the dialog.
 */
package jalberia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class AboutDialog extends JDialog  {
	public AboutDialog(JFrame  parent) {
		super(parent,"About...",true);
		// Glue before and after the labels shares any spare height equally, so the text block
		// stays vertically centred in the CENTER region.
		Box b = Box.createVerticalBox();
	  	b.add(Box.createGlue());
	  	JLabel label1 = new JLabel("  CooPPS: a system for the cooperative prediction of protein structures."); 
		JLabel label2 = new JLabel(""); 
		JLabel label3 = new JLabel("  Anna Rossi and Marco Bianchi with the support of Paolo Verdi."); 
	  	JLabel label4 = new JLabel(""); 
		JLabel label5 = new JLabel("  For any question contact:"); 
		JLabel label6 = new JLabel(""); 
		JLabel label7 = new JLabel("                             support@mailhost.example"); 
		b.add(label1);
		b.add(label2);
		b.add(label3);
		b.add(label4);
		b.add(label5);
		b.add(label6);
		b.add(label7);
		b.add(Box.createGlue());
		getContentPane().add(b, BorderLayout.CENTER);
		JPanel p2 = new JPanel();
		MyJButton  ok = new MyJButton(" CHIUDI ");
		p2.add(ok);
		getContentPane().add(p2, BorderLayout.SOUTH);
		getContentPane().setBackground(Color.yellow);
		// Hiding and then disposing releases the dialog's native window; because the dialog is
		// modal, a caller blocked in setVisible(true) resumes once it is hidden.
		ok.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent evt) {
					setVisible(false);
					dispose();
				}
			});
		setSize(390,150);
	}
}
