/*
 * Shows a modal, read-only help window with three regions: a title label at the top, a scrollable
 * text area in the middle and a close button at the bottom. The middle text is built by a sequence
 * of append calls, so the order of those calls is the order in which the paragraphs appear on
 * screen. Closing hides and disposes the dialog, which also releases a caller blocked on showing
 * it.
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
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class AboutHelp extends JDialog {
	/**
	 * Both fields are set once in the constructor; the scroll pane wraps the text area and is the
	 * component actually placed in the dialog.
	 */
	private JScrollPane scrollPane;
	private JTextArea  textArea;	
	
	public AboutHelp(JFrame  parent) {
	
        // Passing true makes the dialog modal, so setVisible(true) blocks the calling thread until
        // the close button hides the dialog.
        super(parent,"Help",true);
        Box b = Box.createVerticalBox();
        b.add(Box.createGlue());
        b.add(new JLabel("Help for CooPPS: A system for the cooperative prediction of protein structures"));
        b.add(Box.createGlue());
        getContentPane().add(b, BorderLayout.NORTH);
        // The button is created and wired here but only placed into the bottom panel near the end
        // of the constructor.
        MyJButton cmdClose = new MyJButton(" CHIUDI ");
        cmdClose.addActionListener(new ActionListener() {
	    	 public void actionPerformed(ActionEvent evt) {
			    	setVisible(false);
			    	dispose();
            }
		});
        // Eight rows by forty columns is only the preferred size; inside a scroll pane in the
        // CENTER region, the visible area follows the dialog size set at the end.
        textArea = new JTextArea(8,40);
        // Read-only stops the user from typing, but it does not block the append calls below,
        // which change the document directly.
        textArea.setEditable(false);
        scrollPane = new JScrollPane(textArea);         
        
        // Wrapping keeps each long paragraph within the visible width, so only vertical scrolling
        // is needed; with word-style wrapping left off, lines break at character boundaries rather
        // than at spaces.
        textArea.setLineWrap(true);
        // The first paragraph has no leading newline, so the text starts on the first line; later
        // blocks open with "\n\n" to leave a blank line before them.
        textArea.append("CooPPS is a system for the cooperative prediction of protein structures. It allows a suitable set of prediction tools to be chosen,"
        		+"  out of a given set of available ones, so as to maximize the overall performances on the given prediction problem. It works in three phases:");
		// Each phase heading ends in ";\n", which puts its explanation on the next line, directly
		// under the heading.
		textArea.append("\n\n- Definition of the Application Domain;\n"
						 + "it is a set of proteins whose structure is known which define the domain of interest");
        textArea.append("\n\n- Team Building;\n"
        + "in this phase, all the prediction tools are required to provide a prediction for the proteins in the Application Domain; each of them is evaluated and some precision measures are computed. Finally, the best team for the Application Domain is composed by considering the set of predictors best performing, cooperatively, on the Application Domain");
        textArea.append("\n\n- Prediction;\n"
        	+ "after the team is composed, CooPPS is able to predict proteins whose structure is not known. It first queries the predictors in the team for their predictions and, then, integrates their results by considering their accordance and their precision");
        textArea.append("\n\nFirst of all, in order to exploit the system, you have to specify your e-mail settings from the button \"Setting\"; indeed, some predictors send their results via e-mail.");

        // The request limit is stated only in this string; nothing in this dialog counts or
        // enforces it.
        textArea.append("\n\nYou have also to be aware that the CPH server allows only 10 predictions in 24 hours from the same IP. If you require more than 10, it rejects your requests.");
        
        textArea.append("\n\nThe main user interface provides three main functionalities:");
        textArea.append("\n\n- the button Team Building which allows the user to both define the Application Domain of interest, as composed by a set of proteins whose structure is known,"
        		+ " and to build the best team of predictors for this domain;");
        textArea.append("\n\n- the button Perform Prediction which allows to exploit the team built in the previous phase for retrieving and integrating the predictions"
        		+ " for the proteins with unknown structures of interest for the user;");
        textArea.append("\n\n- the button Evaluation which allows to perform an evaluation of the performances of CooPPS w.r.t. the other predictors when applied on a specific protein"
        		+ " for which a reference structure is available;");
        textArea.append("\n\nIn order to perform a prediciton, the user must build at least one team.");
        
        // From here the text follows the Team Building form in the order its steps are meant to
        // run: first composing the domain, then building the team.
        textArea.append("\n\nIf the user clicks on the Team Building button, the form allowing to choose either to compose the Application Domain or to build the team is presented.");
        textArea.append("\n\nIf the user chooses to compose the Application Domain, a form "
        							+ " is shown which allows her/him to specify the proteins of the Application Domain. The protein choice is carried out by specifying,"
        							+ " for each protein, its PDBID (that is its identifier in the Protein Data Bank), its aminoacid sequence and a symbolic name to associate with it."
        							+ " In order to insert a protein press the \"Insert\" button. If you want to remove one protein from the set, just choose it and press the button \"Delete\"."
        							+ " When you finish the composition, press the button \"Save\" to save the changes on the Application Domain."+
        							"Note that, if you press the \"Back to Main Menu\" button without saving, all your changes will be lost.");

        textArea.append("\n\nAfter choosing the Application Domain, it is possible to carry out the team building process. Note that when you start the team building process,"
				+ " it always considers the last defined Application Domain.");
        
        // THD is introduced here and referred to again by name in the Perform Prediction paragraph
        // further down, so the two passages should be kept consistent if either is edited.
        textArea.append("\n\nIn the Team Building form, you can choose both the prediction tools to include in the team building process"
        			  + " and the maximum acceptable distance THD at which two  C-alpha coordinates can be considered near.");
        
        textArea.append("\n\nThe various sub-steps involved in the team building process can be separately executed with the support"
        + " of the corresponding buttons present in the form. More specifically:");
        
        // The Team Building button items each start with "\n\n", so they appear as separate
        // paragraphs rather than as a compact list.
        textArea.append("\n\n- The button \"Retrieve the structures\" automatically activates,"
        			  + " for each protein in the Application Domain, the selected tools for obtaining the corresponding predictions."
        			  + " Moreover, it automatically queries the Protein Data Bank for retrieving the real "
        			  + " three-dimensional structures. Depending on the network load, on the number of proteins in the Application Domani"
        			  + " and  the selected server, this phase may take some tome, so please be patient."
        			  + " If you want, you may check the status of the predicitons (.pdb files) in the directories listed in the Text Area"
        			  + " at the beginning of this phase.");
        textArea.append("\n\n- The button \"3D Alignment\" applies the CE Method for superposing the retrieved predictions to the real three-dimensional structures.");
        textArea.append("\n\n- The button \"Build the Team\" computes the precisions of the involved predictors on the selected Application Domain "
			   + "and applies dynamically selects the best team of predictors for it.");
        textArea.append("\n\n- Finally, the button \"Back to Main Menu\" allows to freeze the evaluation process and to return to the main menu of"
        			  + " the program. Note that, if you stop the computation in one of the steps above, the next time you run CooPPS you can continue the computation from"
        			  + " the subsequent step.");
        // Three newlines instead of two leave an extra blank line, setting the Team Building
        // section apart from the Perform Prediction section that follows.
        textArea.append("\n\n\nDuring the various steps of the computation, suitable messages about the results are shown in the central text area.");
        
        textArea.append("\n\nOnce the team has been constructed, it is possible to perform protein structure predictions by clicking on the button \"Perform Prediction\""
        	  + " in the main user interface. This functionality allows the user to specify the name and the aminoacid sequence of the protein"
        	  + " she/he wants to predict and the final prediction is returned in the standard PDB format. Also in this case, the various sub-steps of the process can be carried"
        	  + " out separately. In particular:");
		// The first step gets a blank line before it, but the steps after it start with a single
		// "\n", so they appear as a compact list with no gaps between items.
		textArea.append("\n\n- The user must specify a short name for the protein she/he wants to predict and its aminoacid sequence");
		textArea.append("\n- The button \"Retrieve the predictions\" queries the tools in the team for the specified protein");
		textArea.append("\n- The button \"3D Alignment\" superposes the various predictions, as described above");
		textArea.append("\n- The button \"Start Prediction of CooPPS\" exploits the information derived in the previous steps "
			       + "for integrating the predictions and producing one single and integrated prediction");
		// THD and ALPHA appear here only as names in the help text; this dialog reads no value for
		// either.
		textArea.append("\n\nIn this form, the user can set the THD (as described above) and a weighing factor ALPHA."
					+ " ALPHA weighs the importance of the precision of the single predictors w.r.t. the accordance between the predictors in"
					+ " the prediction of an aminoacid position.");
        
        
        // This section names the two measures the evaluation reports: the fraction of positions
        // predicted correctly and the RMSD from the alignment.
        textArea.append("\n\nFinally, the button \"Evaluation\" shown in "
        		  + "the main user interface, allows to evaluate the performances of CooPPS w.r.t. the other predictors "
        		  + " when applied on a specific protein for which a reference structure is available. This functionality is similar to the "
        		  + "previous one (\"Perform Prediction\"), indeed it performs the prediction of a protein structure; however, the user can "
        		  + "provide a reference three-dimensional structure against which the performances of CooPPS and of the other tools must be measured."
        		  + " Considered measures are the fraction of positions correctly predicted and the RMSD (as computed in the alignment,"
        		  + " performed by the CE method, between the prediction and the reference structure).");
        textArea.append("\n\nThe user can choose the predictors to evaluate. Note that those predictors participating in the team cannot be discarded.");
		// The Evaluation steps use the same compact layout as the Perform Prediction steps: a
		// blank line before the first item and single newlines between the rest.
		textArea.append("\n\nIn the \"Evaluation\" form, the user must:");
		textArea.append("\n\n- Specify a short name for the protein she/he wants to predict and its aminoacid sequence");
		textArea.append("\n- Specify a reference structure for this protein");
		textArea.append("\n- Select the tools to evaluate");
		textArea.append("\n\nThe button \"Start the evaluation of the predictors\" compares the precisions of the selected predictors w.r.t. the specified reference structure.");
		// The panel holds only the close button; its default FlowLayout keeps the button at its
		// preferred size and centres it, instead of stretching it across the SOUTH region.
		JPanel CHIUDI = new JPanel();
		CHIUDI.add(cmdClose);
    	getContentPane().setBackground(Color.yellow);   
		getContentPane().add(scrollPane, BorderLayout.CENTER);
		getContentPane().add(CHIUDI, BorderLayout.SOUTH);
		setSize(750,500);
	}
}
