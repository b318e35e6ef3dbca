/*
 * Swing panel that runs a protein-structure workflow over the application domain file named by
 * dominio. Its menu buttons open windows to compose the domain, build a team of predictors,
 * predict a new protein with that team, and evaluate the result against a reference structure.
 * Each long step runs on its own Thread subclass, which reads the current window's fields and
 * checkboxes through an owner reference, starts the RalmeVik workers, joins them and appends their
 * ERROR lists to that window's text area. The steps share state through files: the domain file,
 * the per-protein directories under prediction/, the mail settings in prediction/Setting/pass.psw,
 * and the precision file prediction/Prec_<domain>.PRE, which Build writes and the prediction and
 * evaluation steps read.
 */
package jalberia;

import RalmeVik.ALL_CPH;
import RalmeVik.ALL_PSIPRED;
import RalmeVik.ALL_ROSETTA;
import RalmeVik.ALL_SWISSMODEL;
import RalmeVik.ALL_TITO;
import RalmeVik.AllineaALL;
import RalmeVik.AllineaPredizioni;
import RalmeVik.CoperturaNew;
import RalmeVik.CreaMatriceNew;
import RalmeVik.GeneraPrecisioneGlobalePredittori;
import RalmeVik.GetALLEmail;
import RalmeVik.RetrieveAllPDB;
import RalmeVik.TDPj;
import RalmeVik.TeamCostruction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Serves as its own listener: the menu buttons, the two team-building buttons and every predictor
 * checkbox report to actionPerformed, which tells them apart by event source.
 * ListSelectionListener is used only for the composition window's list.
 */
public class SelezionePanel extends PanelRepainted implements ActionListener, ListSelectionListener {
	/**
	 * Path of the application domain file. It is read and rewritten whole, and its file name
	 * without the last four characters names the precision file under prediction/.
	 */
	String dominio;
	/**
	 * Path of the reference structure chosen through Browse. It stays empty until a file is
	 * approved, and the structure evaluation refuses to start while it is empty.
	 */
	String fileToConfront=new String();
	/**
	 * Distance threshold for team building, parsed from THDField. If parsing fails and the user
	 * presses OK in the THD dialog, the last good value is kept, starting at 5.0.
	 */
	double THD_B=5.0;
	/**
	 * Threshold used by the evaluation window, read from THDFieldE; THD_P below plays the same
	 * role for the prediction window, with the same fallback to the last good value.
	 */
	double THD_E=5.0;
	double THD_P=5.0;
	/**
	 * Weights parsed from ALPHAFieldP and ALPHAFieldE; the default 0.5 matches the text those
	 * fields start with.
	 */
	double ALPHA_P=0.5;
	double ALPHA_E=0.5;
	/**
	 * Parallel lists of PDB id, sequence and short name read from the domain file by the BUILD
	 * threads. Each BUILD thread replaces all three with new vectors before reading, so a rerun
	 * never appends to the previous contents.
	 */
	Vector vID=new Vector();
	Vector vSEQ=new Vector();
	Vector vNOME=new Vector();
	/**
	 * Shows the path of the chosen reference structure; TBrowse rewrites its text after each
	 * approved selection.
	 */
	JLabel FilePDBseqE;


    /**
     * One frame per window. Every menu click builds a new frame and reassigns the field, so only
     * the most recently opened window of each kind is reachable from here.
     */
    private JFrame  Fteam_building;
    private JFrame  Fprotein_set;
    private JFrame  Fprediction;
	private JFrame  Fevaluate_predictor;
	private JFrame  Fevalue;
	private JFrame FBrowse;
	
    private JLabel L_PNomeProteina;
    private JLabel L_ENomeProteina;   

	
    private MyJButton    B_Team_Building;
    private MyJButton    B_Prediction;
    private MyJButton    B_Evaluation;
	private MyJButton    B_Setting;
	private MyJButton    About;
	private MyJButton    Help;
    private Container C_Team_building;
    private MyJButton    B_Protein_set;
    private MyJButton    B_Evaluate_predictor;
    String SeqX= new String();
	String nomeSeqX=new String();
   private JTextField T_PNomeProteina;
   private JTextField T_ENomeProteina;
   JTextField Text_Seq;
   
   private Container Comp_Protein_Set;
   private JList   list;
   private DefaultListModel listModel;
   private JScrollPane listScrollPane;
   /**
    * These labels also serve as the action commands of the Insert and Delete buttons.
    */
   private static final String hireString = " Insert  ";
   private static final String fireString = " Delete  ";
   /**
    * While true, opening the composition window clicks Delete once, so that the blank placeholder
    * entry is removed.
    */
   private boolean eprimavolta=true;
   private MyJButton fireButton;
   private MyJButton hireButton;
   private MyJButton fine;
   private MyJButton tornaMenu;
   private JTextField PdbIdName;
   private JTextField PdbIdSeq;
   private JTextField NomeSeq;
   private PanelRepainted p1_Comp_Protein_Set;
   private PanelRepainted p2_Comp_Protein_Set;
   private PanelRepainted p3_Comp_Protein_Set;
   /**
    * PdbId, Seq and Nome run parallel to listModel: index i in each vector describes list entry i.
    * Every insert and remove in this file touches all four at the same index, and any new change
    * must do the same.
    */
   private Vector PdbId=new Vector();
   private Vector Seq=new Vector();
   private Vector Nome=new Vector();
	
   private Container C_Evaluate_Predictor;

   private MyJButton DoAll;
   private JLabel OR;
   private MyJButton RetrievePredictions;
   private MyJButton ComputeMeasures;
   private MyJButton Alignment3D;
   private MyJButton EvalueBestTeam;
   private MyJButton BacktoMain_E_P;
   private JTextArea textAreaE_P	;
   private JScrollPane scrollPaneE_P;
   private JCheckBox Trosetta;
   private JCheckBox Tswiss;
   private JCheckBox Ttito;
   private JCheckBox TPSIPRED;
   private JCheckBox Tcph;
   
   	private Container C_Prediction;
    private MyJButton insSeq;
    private MyJButton StartPrediction;
	private MyJButton BacktoMain_P;
	private JTextArea textAreaPrediction;
	private JScrollPane scrollPanePrediction;
	
	private Container C_Evaluation;
	private JTextField Text_SeqEv;
    private MyJButton insSeqE;
	JCheckBox TrosettaE;
	JCheckBox TswissE;
	JCheckBox TtitoE;
	JCheckBox TPSIPREDE;
	JCheckBox TcphE;

	private MyJButton BrowsePDB;

	ExampleFileFilter pdcFilter;  
	ExampleFileFilter pdbFilter;   
	ExampleFileFilter bothFilter;  
	ExampleFileFilter FilterFileAllineati;    
	JFileChooser chooser;
	private JTextField THDField;
	private JLabel THDLabel;
	private JTextField THDFieldP;
	private JLabel THDLabelP;
	private JTextField ALPHAFieldP;
	private JLabel ALPHALabelP;
	private JTextField THDFieldE;
	private JLabel THDLabelE;
	private JTextField ALPHAFieldE;
	private JLabel ALPHALabelE;
	private MyJButton DoAll_E;
	private JLabel OR_E;
	private MyJButton RetrievePredictionsTeam;
	private MyJButton Alignment3DE;
	private MyJButton StartPredictionCooPPS;
	private MyJButton StartEvaluationPredictors;
	private MyJButton BacktoMain_E;
	private JTextArea textAreaE;
	private JScrollPane scrollPaneE;
	private PanelRepainted p1_menu;
	private PanelRepainted p1_Team;
	private PanelRepainted p1_Prediction;
	private PanelRepainted p2_Prediction;
	private PanelRepainted p3_Prediction;
	private PanelRepainted p4_Prediction;
	private PanelRepainted p1_evalue;
	private PanelRepainted p2_evalue;
	private PanelRepainted p3_evalue;
	private PanelRepainted p1_evaluate_predictor;
	private PanelRepainted p2_evaluate_predictor;
	private PanelRepainted p3_evaluate_predictor;
	/**
	 * Window logo loaded from Immagini/D3.gif and set as the icon of every frame and dialog parent
	 * created here.
	 */
	private Image icon; 
	/**
	 * The six decorations Immagini/i0.gif to i5.gif, stored at the index matching their file name
	 * and drawn by paintComponent.
	 */
	private Image im[]= new Image[6];
	private boolean cliccato=false;
	Toolkit toolkit;
	MediaTracker tracker;
	
    /**
     * Hands out the menu row built in the constructor. The constructor does not add it to this
     * panel, so the caller has to place it.
     */
    public Container dammi_p1_menu(){
    return p1_menu;
    }
	
  	 
	  
  /**
   * Builds the menu row and wires its six buttons to actionPerformed, then loads the logo and the
   * six decorations, blocking until loading ends. The constructor must finish before the first
   * paint, since paintComponent indexes im directly.
   */
  public SelezionePanel(String dominio){
	   this.dominio=dominio;
	    //impostazione del menu

            toolkit = Toolkit.getDefaultToolkit();
            
            p1_menu = new PanelRepainted();
            p1_menu.setBackground(Color.white);
            // With a non-zero row count GridLayout ignores the column count, so the six buttons
            // share one row as six equal cells.
            p1_menu.setLayout(new GridLayout(1,5));

            Border etched_p1_menu=null;
            Border titled_etched_p1_menu;
            // A null border makes the titled border fall back to the look-and-feel default, and
            // the empty title leaves only the frame line. The same idiom frames every panel below.
            titled_etched_p1_menu = BorderFactory.createTitledBorder(etched_p1_menu, "");

            p1_menu.setBorder(titled_etched_p1_menu);
            B_Team_Building= new MyJButton("Team Building");
            B_Team_Building.setToolTipText("Compose the evaluation protein set");
            B_Prediction   = new MyJButton("Perform Prediction");
            B_Prediction.setToolTipText("Compute the Protein Structure Prediction with the selected team");
            B_Evaluation   = new MyJButton("Evaluation");
            B_Evaluation.setToolTipText("Evaluation of CooPPS with current Team");
	        B_Setting = new MyJButton("Setting");
            B_Setting.setToolTipText("Setting parameters to retrieve email");
			About = new  MyJButton("About");
			About.setToolTipText("About CooPPS");
			Help  = new MyJButton("Help");
			Help.setToolTipText("Help");
            p1_menu.add(B_Team_Building);
            p1_menu.add(B_Prediction);
            p1_menu.add(B_Evaluation);
            p1_menu.add(B_Setting);
			p1_menu.add(About);
			p1_menu.add(Help);
			
            // All six buttons share this one listener; actionPerformed tells them apart by
            // comparing the event source with these fields.
            B_Team_Building.addActionListener(this);
            B_Prediction.addActionListener(this);
            B_Evaluation.addActionListener(this);
	    	B_Setting.addActionListener(this);
			About.addActionListener(this);
			Help.addActionListener(this);
		
			// The tracker watches this panel, so the IDs given below are only used to group images
			// for the wait.
			tracker = new MediaTracker(this);
			setBackground(Color.white);
			
			// Seven passes: pass 0 loads the logo under ID 0, and pass i loads Immagini/i(i-1).gif
			// into im[i-1] under ID i. For example, pass 3 loads i2.gif into im[2].
			for (int i=0; i<7; i++) {
				if (i==0) {
					
					icon = toolkit.getImage("Immagini/D3.gif");
					System.out.println("carico il logo");
					tracker.addImage(icon,0);
				}
				else {
					
					im[i-1] = toolkit.getImage("Immagini/i"+(i-1)+".gif");
					System.out.println("carico le immagini i"+(i-1)+".gif");
					tracker.addImage(im[i-1],i);
				}
			}
			try {
				// Blocks until every tracked image has finished loading or failed. An interruption
				// is only printed, and painting then goes on with whatever pixels are ready.
				tracker.waitForAll();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			

  }
  /**
   * Paints the white background first through super, then draws the six decorations at fixed pixel
   * positions, with im[5] placed three times. The null observer does not matter because the
   * constructor already waited for the images.
   */
  public void paintComponent(Graphics g){
 
	super.paintComponent(g);
	  g.drawImage(im[1],20,10,null);
	  g.drawImage(im[5],220,10,null);
	  g.drawImage(im[5], 220,80,null);
	  g.drawImage(im[2],430,10,null);
	  g.drawImage(im[3],380,160,null);
	  g.drawImage(im[0],590,270,null);
	  g.drawImage(im[4],130,200,null);
	  g.drawImage(im[5],400,350,null);
  }
  /**
   * Dispatches menu and team-building clicks by source. Each branch builds a fresh window and
   * reassigns the fields that the worker threads read through their owner, so a worker always sees
   * the controls of the newest window of its kind. Checkbox clicks also arrive here but match no
   * branch; their state is read later through isSelected.
   */
  public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        getGraphics();
	
		//costruzione del Team
		if (source == B_Team_Building) {
	   
	    System.out.println("           COSTRUZIONE DEL TEAM");
		// Small window with two buttons whose listener is this panel, so their clicks come back
		// here as B_Protein_set and B_Evaluate_predictor.
		Fteam_building =  new JFrame();
	    C_Team_building = Fteam_building.getContentPane();
		
		
		//definizione dell'azione dei pulsanti
		B_Protein_set=new MyJButton("Compose the Application Domain");
		
		B_Protein_set.setToolTipText("Compose the Application Domain");
		B_Evaluate_predictor=new MyJButton("            Build           ");
		B_Evaluate_predictor.setToolTipText("Compute the Team Best performing on the Application Domain");
    	B_Protein_set.addActionListener(this);  
		B_Evaluate_predictor.addActionListener(this);
		
		p1_Team =new PanelRepainted();
		p1_Team.add(B_Protein_set);
		p1_Team.add(B_Evaluate_predictor);
		 
		Border etched_p1_Team=null;
        Border titled_etched_p1_Team;
        titled_etched_p1_Team = BorderFactory.createTitledBorder(etched_p1_Team, "Building");

        p1_Team.setBorder(titled_etched_p1_Team);
        
		C_Team_building.add(p1_Team, BorderLayout.CENTER);
					
			//Finestra di Generazione del Team
		Fteam_building.setTitle("Team Building   "+ dominio);
		Fteam_building.setSize(450,150);
		Fteam_building.setIconImage(icon);
		Fteam_building.setResizable(false);
    	Fteam_building.setVisible(true);
	}
	if (source == B_Prediction) {
	
	    System.out.println("           Predizione della proteina");
		// Prediction window. It rebinds T_PNomeProteina, Text_Seq, THDFieldP, ALPHAFieldP and
		// textAreaPrediction, which the TP_ threads read through owner whenever they run.
		Fprediction=new JFrame();
	
		Fprediction.setTitle("Prediction   "+ dominio);
		Fprediction.setSize(780,580);
		Text_Seq= new JTextField(15);
		Text_Seq.setBackground(Color.white);
		C_Prediction=Fprediction.getContentPane();
        p1_Prediction=new PanelRepainted();
        p1_Prediction.setLayout(new GridLayout(2,2));
        L_PNomeProteina   = new JLabel("Protein short name");
        p1_Prediction.add(L_PNomeProteina);
        T_PNomeProteina =new JTextField(10);
        p1_Prediction.add(T_PNomeProteina);
		JLabel L_Seq = new JLabel("Aminoacid sequence");
        p1_Prediction.add(L_Seq);
        
        p1_Prediction.add(Text_Seq);
        Border etched_p1_Prediction=null;
        Border titled_etched_p1_Prediction;
        titled_etched_p1_Prediction = BorderFactory.createTitledBorder(etched_p1_Prediction, "");

        p1_Prediction.setBorder(titled_etched_p1_Prediction);
        C_Prediction.add(p1_Prediction,BorderLayout.NORTH);
		textAreaPrediction = new JTextArea(25, 50);
        textAreaPrediction.setLineWrap(true);
        scrollPanePrediction = new JScrollPane(textAreaPrediction);
		p3_Prediction = new PanelRepainted();
		p3_Prediction.add(scrollPanePrediction);
		C_Prediction.add(p3_Prediction,BorderLayout.CENTER);
		BacktoMain_P=new MyJButton("Back To Main");
      BacktoMain_P.setToolTipText("Back To Main Menu");
      
		THDLabelP = new JLabel("THD");
		THDFieldP = new JTextField(4);
        // The defaults written into the fields equal the initial values of THD_P and ALPHA_P, so
        // an unedited field parses to the same values.
        THDFieldP.setText("5");
        THDFieldP.setBackground(Color.white);
        ALPHAFieldP = new JTextField(4);
		ALPHAFieldP.setText("0.5");
        ALPHAFieldP.setBackground(Color.white);
		ALPHALabelP = new JLabel("ALPHA");
 		

       
		
		p4_Prediction=new PanelRepainted();
		MyJButton recupera=new MyJButton("1) Retrieve the predictions   ");
		MyJButton align=new MyJButton("2) 3D Alignment                ");
		MyJButton predict=new MyJButton("3) Start Prediction of CooPPS ");
		MyJButton Start_All=new MyJButton("Start All");
		predict.setToolTipText("Start Prediction");
		
		// Fifteen rows in one column, exactly filled by the labels, fields, spacer labels, three
		// step buttons and Back button added below.
		p4_Prediction.setLayout(new GridLayout(15,1));
		p4_Prediction.add(THDLabelP);
		p4_Prediction.add(THDFieldP);
		p4_Prediction.add(new JLabel(" "));
		p4_Prediction.add(ALPHALabelP);
		p4_Prediction.add(ALPHAFieldP);
		p4_Prediction.add(new JLabel(" "));
		p4_Prediction.add(new JLabel(" "));
		p4_Prediction.add(new JLabel(" "));
		

		// Each numbered step has its own listener that starts a separate thread per press, so a
		// second press runs another copy alongside the first.
		recupera.addActionListener(new P_StartRetrieveListener());
		p4_Prediction.add(recupera);
		p4_Prediction.add(new JLabel(" "));
		align.addActionListener(new P_StartAlignListener());
		p4_Prediction.add(align);
		p4_Prediction.add(new JLabel(" "));
		p4_Prediction.add(predict);
		predict.addActionListener(new P_StartPredictionListener());
		p4_Prediction.add(new JLabel(" "));
		p4_Prediction.add(BacktoMain_P);
		C_Prediction.add(p4_Prediction,BorderLayout.EAST);
       
        BacktoMain_P.addActionListener(new
	    ActionListener() {
         public void actionPerformed(ActionEvent evt) {
         // Back hides and disposes the prediction frame. A worker thread still running keeps its
         // owner and goes on writing into the text area it already holds.
         Fprediction.setVisible(false);
		 Fprediction.dispose();
		  System.out.println("frame prediction chiuso e dispose del frame");
        
		       
        }
     });
		
		
		
		
			
			//Finestra di Predizione del Team
		Fprediction.setIconImage(icon);
		Fprediction.setResizable(false);
    	Fprediction.setVisible(true);
	}
	if (source == B_Evaluate_predictor) {
	   // Team-building window. The five checkboxes start checked and are read only through
	   // isSelected by the BUILD threads, which pick the predictors to query and to measure.
	   Fevaluate_predictor=new JFrame();
		
	   Fevaluate_predictor.setTitle("Build the Team   "+ dominio);
		Fevaluate_predictor.setSize(780,580);
	   C_Evaluate_Predictor=Fevaluate_predictor.getContentPane();
	   p1_evaluate_predictor= new PanelRepainted();
	   Border etched_p1_evaluate_predictor=null;
     Border titled_etched_p1_evaluate_predictor;
     titled_etched_p1_evaluate_predictor = BorderFactory.createTitledBorder(etched_p1_evaluate_predictor, "Predictors to consider");

     p1_evaluate_predictor.setBorder(titled_etched_p1_evaluate_predictor);
     p1_evaluate_predictor.setLayout(new GridLayout(1,5));
	   Trosetta=new JCheckBox("ROSETTA",true);
	    Trosetta.addActionListener(this);
	   p1_evaluate_predictor.add(Trosetta);
	   Trosetta.setToolTipText("Rosetta Server"+" http://honduras.bio.rpi.edu/%7Eisites/ISL_rosetta.html");
	   Tswiss=new JCheckBox("SWISS MODEL",true);
	   Tswiss.addActionListener(this);
	   p1_evaluate_predictor.add(Tswiss);
	   Tswiss.setToolTipText("Swiss Model Server"+" http://www.expasy.ch/swissmod/SWISS-MODEL.html");
	   Ttito=new JCheckBox("T.I.T.O.",true);
	   Ttito.addActionListener(this);
	   p1_evaluate_predictor.add(Ttito);
	   Ttito.setToolTipText("Server T.i.T.o."+" http://bioserv.cbs.cnrs.fr/HTML_BIO/frame_meta.html");
	   TPSIPRED=new JCheckBox("PSIPRED",true);
	   TPSIPRED.addActionListener(this);
	   p1_evaluate_predictor.add(TPSIPRED);
	   TPSIPRED.setToolTipText("Server PSIPRED"+" http://bioinf.cs.ucl.ac.uk/psipred/psiform.html");
	   Tcph= new JCheckBox("CPH MODELLING",true);
	   Tcph.addActionListener(this);
	   p1_evaluate_predictor.add(Tcph);
	   Tcph.setToolTipText("Server CPH MODEL"+" http://www.cbs.dtu.dk/services/CPHmodels/");
	   C_Evaluate_Predictor.add(p1_evaluate_predictor,BorderLayout.NORTH);
	   p2_evaluate_predictor=new PanelRepainted();

		textAreaE_P = new JTextArea(25, 50);
		// The log is read-only, so the BUILD threads are its only writers.
		textAreaE_P.setEditable(false);
        textAreaE_P.setLineWrap(true);
        scrollPaneE_P = new JScrollPane(textAreaE_P);
		p2_evaluate_predictor.add(scrollPaneE_P);
		
		C_Evaluate_Predictor.add(p2_evaluate_predictor,BorderLayout.CENTER);
		THDLabel = new JLabel("THD");
		THDField = new JTextField(4);
        THDField.setText("5");
        THDField.setBackground(Color.white);
		
		
		RetrievePredictions =new MyJButton("1) Retrieve the structures   ");
      RetrievePredictions.setToolTipText("Retrieve the structures");
       // The three steps run in the order of their labels: retrieval, 3D alignment over the whole
       // domain, then measures and team construction, which writes the precision file.
       RetrievePredictions.addActionListener(new BUILD_StartRetrieveListener  ());
       Alignment3D =new MyJButton("2) 3D Alignment                ");
       Alignment3D.setToolTipText("3D Alignment");
       Alignment3D.addActionListener(new BUILD_StartAllineaAllListener  ());
       ComputeMeasures =new MyJButton("3)Build the Team            ");
       ComputeMeasures.setToolTipText("Compute the measures and builds the team") ;
	   ComputeMeasures.addActionListener(new BUILD_StartComputeMeasuresListener ());
      BacktoMain_E_P= new MyJButton("Back to main menu   ");
      BacktoMain_E_P.setToolTipText("Back to main menu");
      BacktoMain_E_P.addActionListener(new
		ActionListener() {
         public void actionPerformed(ActionEvent evt) {
         Fevaluate_predictor.setVisible(false);
		 Fevaluate_predictor.dispose();
		  System.out.println("frame evaluate predictor chiuso e dispose del frame");
        
		       
        }
     });
       p3_evaluate_predictor=new PanelRepainted();
       // Eighteen rows in one column, filled by the THD label and field, spacers, the three step
       // buttons and the Back button.
       p3_evaluate_predictor.setLayout(new GridLayout(18,1));
    
	   THDLabelE = new JLabel("THD");
	   p3_evaluate_predictor.add(THDLabel);
	   p3_evaluate_predictor.add(THDField);
	   p3_evaluate_predictor.add(new JLabel(" "));
       p3_evaluate_predictor.add(new JLabel(" "));
       p3_evaluate_predictor.add(RetrievePredictions);
	   p3_evaluate_predictor.add(new JLabel(" "));
	   p3_evaluate_predictor.add(Alignment3D);
	   p3_evaluate_predictor.add(new JLabel(" "));
       p3_evaluate_predictor.add(ComputeMeasures);
       p3_evaluate_predictor.add(new JLabel(" "));
       p3_evaluate_predictor.add(BacktoMain_E_P);
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));
	p3_evaluate_predictor.add(new JLabel(" "));

       C_Evaluate_Predictor.add(p3_evaluate_predictor,BorderLayout.EAST);
	   
		Fevaluate_predictor.setIconImage(icon);
	   Fevaluate_predictor.setResizable(false);
	   Fevaluate_predictor.setVisible(true);
  	}
	if (source == B_Protein_set) {
     
     // The list, and each of the three vectors, starts with one blank placeholder so all four stay
     // aligned index by index. The placeholder is dropped by the Delete click below or by the
     // first Insert.
     listModel = new DefaultListModel();
      listModel.addElement("");
      PdbId= new Vector();
	  Seq=new Vector();
	  Nome=new Vector();
	  PdbId.add("");
	  Seq.add("");
	  Nome.add("");
    list = new JList(listModel);
    list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // Selecting index 0 makes the placeholder the entry that the automatic Delete click removes.
    list.setSelectedIndex(0);
    list.addListSelectionListener(this);
	     
    listScrollPane = new JScrollPane(list);

 	  hireButton=new MyJButton(hireString);                       
  	  hireButton.setToolTipText("Insert sequences from the Set");
 	  hireButton.setActionCommand(hireString);
      hireButton.addActionListener(new HireListener());

    fireButton=new MyJButton(fireString);
  	fireButton.setToolTipText("Remove a sequence from the Set");
	  fireButton.setActionCommand(fireString);
    fireButton.addActionListener(new FireListener());

   	fine= new MyJButton("Save");
	fine.setToolTipText("Save the current Application Domain to disk");
	fine.addActionListener(new Fine());
		
	tornaMenu=new MyJButton("Back to Main menu");
	tornaMenu.setToolTipText("Back to Main menu");
    
    Fprotein_set =  new JFrame();
    Comp_Protein_Set = Fprotein_set.getContentPane();
	 
    Fprotein_set.setTitle("Application Domain Composition   "+ dominio);
	Fprotein_set.setSize(780,580);
  	p1_Comp_Protein_Set=new PanelRepainted();
    p1_Comp_Protein_Set.setLayout(new GridLayout(6,1));
    Border etched_p1_Comp_Protein_Set=null;
    Border titled_etched_p1_Comp_Protein_Set;
    titled_etched_p1_Comp_Protein_Set = BorderFactory.createTitledBorder(etched_p1_Comp_Protein_Set, "Application Domain Composition");
    p1_Comp_Protein_Set.setBorder(titled_etched_p1_Comp_Protein_Set);
    // Back only hides this frame; unlike the other windows it does not dispose it.
    tornaMenu.addActionListener(new ActionListener() {
    public void actionPerformed(ActionEvent evt) {
    Fprotein_set.setVisible(false);
	    	        
        } 
    });

    PdbIdName =new JTextField(10);
	PdbIdName.setBackground(Color.white);
    PdbIdSeq =new JTextField(10);
	PdbIdSeq.setBackground(Color.white);
    NomeSeq =new JTextField(10);
	NomeSeq.setBackground(Color.white);

    p1_Comp_Protein_Set.add(new JLabel("PDBID"));
    p1_Comp_Protein_Set.add(PdbIdName);
    p1_Comp_Protein_Set.add(new JLabel("Aminoacid Sequence"));
    p1_Comp_Protein_Set.add(PdbIdSeq);
  	p1_Comp_Protein_Set.add(new JLabel("Short Name"));
    p1_Comp_Protein_Set.add(NomeSeq);

    // doClick runs FireListener at once, which starts TFireListener, so the removal of the
    // selected placeholder runs on that thread while this method goes on reading the domain file.
    if(eprimavolta){
    fireButton.doClick();
	}
	
	Vector vID_Domain=new Vector();
	Vector vSEQ_Domain=new Vector();
	Vector vNOME_Domain=new Vector();

	// If a domain file already exists, its records are loaded into the list and the three vectors
	// so that Save can rewrite them together with new entries.
	File f=new File(dominio);
	if (f.isFile()){
	String ss=null;
	// Line counter starting at 1, kept as a double because the tests below use Math.IEEEremainder.
	double n_riga=1.0;
	
	try { 
	BufferedReader inx = new BufferedReader(new FileReader( dominio));
	while ((ss=inx.readLine())!=null) {
			if (n_riga==7.0 || (((n_riga-7.0)>0.0) && (Math.IEEEremainder((n_riga-7.0),12)==0.0))){
					vID_Domain.add(ss);
					System.out.println("id="+ss);
			}
			else if (n_riga==10.0 || (((n_riga-10.0)>0.0) && (Math.IEEEremainder((n_riga-10.0),12)==0.0))){
					vSEQ_Domain.add(ss);
					System.out.println("seq="+ss);
			}
			else if (n_riga==13.0 || (((n_riga-13.0)>0.0)&& (Math.IEEEremainder((n_riga-13.0),12)==0.0))){
					vNOME_Domain.add(ss);
					System.out.println("nome="+ss);
			}
				n_riga=n_riga+1;
				}
			inx.close();
		}
	 catch (Exception er){
		er.printStackTrace();}
 	System.out.println("numero di proteine="+Math.IEEEremainder((n_riga-13.0),12));
	//generazione del listModel
	String x=new String();
	// Indexes all three lists up to the size of the id list, so a file ending after an id but
	// before its name makes get throw ArrayIndexOutOfBoundsException on this event thread.
	for (int i=0;i<vID_Domain.size();i++){
					System.out.println(vID_Domain.get(i)+" --- "+vSEQ_Domain.get(i)+" --- "+vNOME_Domain.get(i));
					// Display text is id --- sequence --- name, the same form THireListener builds
					// for new entries.
					x=vID_Domain.get(i)+" --- "+vSEQ_Domain.get(i)+" --- "+vNOME_Domain.get(i);
					PdbId.add(vID_Domain.get(i));
					Nome.add(vNOME_Domain.get(i));
					Seq.add(vSEQ_Domain.get(i));
		 			listModel.addElement(x);//inserisce nella list
					
				
		
	}
		
	}
	    Comp_Protein_Set.add(p1_Comp_Protein_Set, BorderLayout.NORTH);
    Comp_Protein_Set.add(listScrollPane, BorderLayout.CENTER);
		p2_Comp_Protein_Set = new PanelRepainted();
    // One row of four buttons: Insert, Delete, Save and Back.
    p2_Comp_Protein_Set.setLayout(new GridLayout(1,4));
    p2_Comp_Protein_Set.add(hireButton);
    p2_Comp_Protein_Set.add(fireButton);
	p2_Comp_Protein_Set.add(fine);
	p2_Comp_Protein_Set.add(tornaMenu);
    Border etched_p2_Comp_Protein_Set=null;
    Border titled_etched_p2_Comp_Protein_Set;
    titled_etched_p2_Comp_Protein_Set = BorderFactory.createTitledBorder(etched_p2_Comp_Protein_Set, "Insert or Delete proteins to the Application Domain");

    p2_Comp_Protein_Set.setBorder(titled_etched_p2_Comp_Protein_Set);

    Comp_Protein_Set.add(p2_Comp_Protein_Set, BorderLayout.SOUTH);
	Fprotein_set.setIconImage(icon);
	Fprotein_set.setResizable(false);
    Fprotein_set.setVisible(true);
	
	}

	if (source == B_Evaluation){
        System.out.println("           Valutazione delle Predizioni della proteina");
	    // Evaluation window. It rebinds T_ENomeProteina, Text_SeqEv, THDFieldE, ALPHAFieldE, the
	    // five E checkboxes and textAreaE, all read later by the E, PREDICTION and Ev threads.
	    Fevalue=new JFrame();
	
		Fevalue.setTitle("Evaluation of CooPPs wrt a reference protein structure   "+ dominio);
		Fevalue.setSize(780,580);
	    
		C_Evaluation=Fevalue.getContentPane();
        p1_evalue=new PanelRepainted();
        p1_evalue.setLayout(new GridLayout(3,2));
        Border etched_p1_evalue=null;
        Border titled_etched_p1_evalue;
        titled_etched_p1_evalue = BorderFactory.createTitledBorder(etched_p1_evalue, "Evaluation of CooPPs wrt a reference protein structure");

        p1_evalue.setBorder(titled_etched_p1_evalue);

        JLabel seqE = new JLabel("Aminoacid sequence");
        Text_SeqEv= new JTextField(10);
        
        insSeqE= new MyJButton("insert");
        // The insert button gets a listener that copies the name and sequence fields into nomeSeqX
        // and SeqX.
        insSeqE.addActionListener(new InsSeqListener());
	
		FilePDBseqE= new  JLabel("Browse the .PDB files");
		
		BrowsePDB=new MyJButton("Select the reference structure...");
        // A new chooser with a PDB filter is made on each opening; TBrowse shows this chooser and
        // stores the approved path in fileToConfront.
        chooser = new JFileChooser();
		pdbFilter = new ExampleFileFilter("pdb", "PDB Protein Data Bank");
		chooser.addChoosableFileFilter(pdbFilter);

		BrowsePDB.addActionListener(new Browse());
  	    BrowsePDB.setMnemonic('b');

	  
        p1_evalue.add(L_ENomeProteina   = new JLabel("Protein short name"));
        p1_evalue.add(T_ENomeProteina =new JTextField(10));
        p1_evalue.add(seqE);
    	p1_evalue.add(Text_SeqEv);
        p1_evalue.add(FilePDBseqE);
        p1_evalue.add(BrowsePDB);
      
        C_Evaluation.add(p1_evalue,BorderLayout.NORTH);
	
		p2_evalue=new PanelRepainted();

		// textAreaE is created before the try below, so the catch can still write to it when the
		// precision file is missing.
		textAreaE = new JTextArea(22, 50);
        textAreaE.setLineWrap(true);
        scrollPaneE = new JScrollPane(textAreaE);
		p2_evalue.add(scrollPaneE);
		
		C_Evaluation .add(p2_evalue,BorderLayout.CENTER);
		PanelRepainted p1_evaluate=new PanelRepainted();
		Border etched_p1_evaluate=null;
        Border titled_etched_p1_evaluate;
        titled_etched_p1_evaluate = BorderFactory.createTitledBorder(etched_p1_evaluate, "Select the predictors to evaluate");

        p1_evaluate.setBorder(titled_etched_p1_evaluate);
		p1_evaluate.setLayout(new GridLayout(1,5));
	  
		
		// Everything from here to setVisible depends on the precision file; if it is missing or
		// unreadable, control jumps to the catch and the window is never shown.
		try { 
			BufferedReader inx;
	 	// Strips the directory and the last four characters from dominio. For example
	 	// domains/set1.txt gives set1 and the file prediction/Prec_set1.PRE. Without a slash the
	 	// whole string minus four characters is kept.
	 	String prec= dominio.substring(dominio.lastIndexOf("/")+1,dominio.length()-4);
		File Prec=new File("prediction/Prec_"+prec+".PRE");
			System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
			
			inx = new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
			String s=new String();
			String s2=new String();
			Vector vpred=new Vector();
			// Becomes true at the line of 17 dashes. Predictor names before it are the precision
			// section and names after it are the team.
			boolean inizio=false;
			while ((s=inx.readLine())!=null ) {
				System.out.println("S="+s+"|");
				if (s.equals("-----------------")) {
					inizio=true;
					System.out.println("Devo iniziare a prendere il team");
				}
				// In the precision section each predictor name is followed by its value, so the
				// value line is read here and consumed; the loop therefore never tests it as a
				// name.
				if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
					String precG=inx.readLine();
					System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
				}
				// After the separator, each recognized predictor name is taken as a team member.
				if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
					vpred.add(s);
					System.out.println("inserisco nel Team di predittori "+s);
				}
				
			
			}
			inx.close();
			
		
				// All five checkboxes start unchecked; the two passes over the file below decide
				// which are checked and which are locked.
				TrosettaE=new JCheckBox("ROSETTA",false);
				TrosettaE.addActionListener(this);
				p1_evaluate.add(TrosettaE);
				TrosettaE.setToolTipText("Rosetta Server"+" http://honduras.bio.rpi.edu/%7Eisites/ISL_rosetta.html");
				TswissE=new JCheckBox("SWISS MODEL",false);
				TswissE.addActionListener(this);
				p1_evaluate.add(TswissE);
				TswissE.setToolTipText("Swiss Model Server"+" http://www.expasy.ch/swissmod/SWISS-MODEL.html");
				TtitoE=new JCheckBox("T.I.T.O.",false);
				TtitoE.addActionListener(this);
				p1_evaluate.add(TtitoE);
				TtitoE.setToolTipText("Server T.i.T.o."+" http://bioserv.cbs.cnrs.fr/HTML_BIO/frame_meta.html");
				TPSIPREDE=new JCheckBox("PSIPRED",false);
				TPSIPREDE.addActionListener(this);
				p1_evaluate.add(TPSIPREDE);
				TPSIPREDE.setToolTipText("Server PSIPRED"+" http://bioinf.cs.ucl.ac.uk/psipred/psiform.html"); 
				TcphE= new JCheckBox("CPH MODELLING",false);
				TcphE.addActionListener(this);
				p1_evaluate.add(TcphE);
				TcphE.setToolTipText("Server CPH MODEL"+" http://www.cbs.dtu.dk/services/CPHmodels/");
				 
				// Team members are checked and disabled, so they are always part of the
				// evaluation.
				if (vpred.contains("SWISS")) {
					TswissE.setSelected(true);
					 TswissE.setEnabled(false);
				}
				if (vpred.contains("CPH")){
					TcphE.setSelected(true);
					TcphE.setEnabled(false);
				}
				if (vpred.contains("PSIPRED")){
					TPSIPREDE.setSelected(true);
					TPSIPREDE.setEnabled(false);
				}	
				if (vpred.contains("ROSETTA")){
					TrosettaE.setSelected(true);
					TrosettaE.setEnabled(false);
				}	
				if (vpred.contains("TITO")) {
					TtitoE.setSelected(true);
					TtitoE.setEnabled(false);
				}
				
	
	// Second pass over the same file, this time stopping at the separator, to collect every
	// predictor that has a measured precision.
	inx = new BufferedReader(new FileReader("prediction/Prec_"+prec+".PRE"));
	boolean finito=false;
	vpred=new Vector();
	s=new String();
	s2=new String();
	while ((s=inx.readLine())!=null && !finito) {
		if (s.equals("-----------------"))
			finito=true;
			else {
		if (s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))){
			vpred.add(s);
			System.out.println("inserisco nei predittori "+s);
		}
					
		s2=s2+s+"\n";
			}
		}
	inx.close();
	
			// Every measured predictor gets checked too, but stays enabled so the user can leave
			// it out. Only team members stay locked.
			if (vpred.contains("SWISS")) {
				TswissE.setSelected(true);
				
			}
			if (vpred.contains("CPH")){
				TcphE.setSelected(true);
				
			}
			if (vpred.contains("PSIPRED")){
				TPSIPREDE.setSelected(true);
			}	
			if (vpred.contains("ROSETTA")){
				TrosettaE.setSelected(true);
			}	
			if (vpred.contains("TITO")) {
				TtitoE.setSelected(true);
			}
		
	C_Evaluation.add(p1_evaluate,BorderLayout.SOUTH);
	RetrievePredictionsTeam =new MyJButton("1) Retrieve the predictions                    ");
    RetrievePredictionsTeam.setToolTipText("Retrieve the predictions of the predictors of the team ");
    RetrievePredictionsTeam.addActionListener(new E_StartRetrieveListener());
	Alignment3DE =new MyJButton("2) 3D Alignment                                 ");
    Alignment3DE.setToolTipText("3D Alignment");
    Alignment3DE.addActionListener(new E_StartAllineaAllListener());
	
	StartPredictionCooPPS = new MyJButton("3) Start Prediction of CooPPS                ");
	StartPredictionCooPPS.setToolTipText("Start the Prediction of CooPPS");
	StartPredictionCooPPS.addActionListener(new PREDICTION_StartListener());
	
	StartEvaluationPredictors =new MyJButton("4) Start the evaluation of the predictors");
    StartEvaluationPredictors.setToolTipText("Start the evaluation of the predictors");
    StartEvaluationPredictors.addActionListener(new Ev_StartAllineaAllListener());
    BacktoMain_E= new MyJButton("Back to main menu");
    BacktoMain_E.setToolTipText("Back to main menu");
   
    BacktoMain_E.addActionListener(new
	ActionListener() {
    public void actionPerformed(ActionEvent evt) {
    Fevalue.setVisible(false);
	 Fevalue.dispose(); System.out.println("frame evaluate predictor chiuso e dispose del frame");
        
		       
    }
     });
    p3_evalue=new PanelRepainted();
    // Sixteen rows in one column: THD and ALPHA with their fields, spacers, the four numbered
    // steps and the Back button.
    p3_evalue.setLayout(new GridLayout(16,1));
    
	THDLabelE = new JLabel("THD");
	THDFieldE = new JTextField(4);
    THDFieldE.setText("5");
    THDFieldE.setBackground(Color.white);
	
	p3_evalue.add(THDLabelE);
	p3_evalue.add(THDFieldE);
	p3_evalue.add(new JLabel(" "));
	
	ALPHALabelE = new JLabel("ALPHA");
	ALPHAFieldE= new JTextField(4);
    ALPHAFieldE.setText("0.5");
	ALPHAFieldE.setBackground(Color.white);
	 
	p3_evalue.add(ALPHALabelE);
	p3_evalue.add(ALPHAFieldE);
	p3_evalue.add(new JLabel(" "));
    p3_evalue.add(new JLabel(" "));
    p3_evalue.add(RetrievePredictionsTeam);
	p3_evalue.add(new JLabel(" "));
	p3_evalue.add(Alignment3DE);
    p3_evalue.add(new JLabel(" "));
	p3_evalue.add(StartPredictionCooPPS);
	p3_evalue.add(new JLabel(" "));
	p3_evalue.add(StartEvaluationPredictors);
    p3_evalue.add(new JLabel(" "));
    p3_evalue.add(BacktoMain_E);
 
	C_Evaluation.add(p3_evalue,BorderLayout.EAST);
	Fevalue.setIconImage(icon);
	Fevalue.setResizable(false);
	Fevalue.setVisible(true);
    }
		catch (Exception x){
            // Reached when the precision file cannot be read. The message points the user to
            // Build, which writes that file.
            textAreaE.append(x.toString()+"\n");
            // the window is not shown, so the user is told why
            JOptionPane.showMessageDialog(Fevalue, "Build the Team of this Application Domain first: "+x, "Warning", JOptionPane.WARNING_MESSAGE);
			} 
		}
	// Setting
	if (source == B_Setting) {
		System.out.println("    AVVIO Di Setting");
		// Constructing TestMail is all this branch does; the object is not kept.
		TestMail t=new TestMail();
		
	}
	// About 
	if (source == About) {
		System.out.println("    AVVIO Di About");
		JFrame f=new JFrame();
		
		   f.setIconImage(icon);
		// The dialog gets a fresh frame as parent only so it carries the logo icon; show displays
		// it.
		AboutDialog ab=new AboutDialog(f);
	    
		ab.show();
		
	
	}
	// Help 
	if (source == Help) {
		System.out.println("    AVVIO DELL 'help");
		JFrame f=new JFrame();
		
		   f.setIconImage(icon);
		AboutHelp abh=new AboutHelp(f);
	    
	    abh.show();


	
	
		
	}
}
  /**
   * Every listener class below follows one pattern: a small inner ActionListener creates one
   * static Thread subclass per click, handing it this panel as owner. The thread then does the
   * slow work, so the click returns at once.
   */
  class Browse implements ActionListener{
        public void actionPerformed(ActionEvent e) {
          TBrowse t=new TBrowse(SelezionePanel.this); t.start();     
         }
  }
  /**
   * Shows the reference file chooser on its own thread. On approval of a file that is not a
   * directory, it stores the path and shows it in FilePDBseqE; every other outcome gets a message
   * dialog.
   */
  static  class TBrowse extends Thread {
  final SelezionePanel owner;
   TBrowse(SelezionePanel x) {owner=x;}
  public void run(){
		  // Resets the chooser's selection before showing it again.
		  owner.chooser.setSelectedFiles(null);
		  int retval = owner.chooser.showDialog(owner.FBrowse, null);
          if(retval == JFileChooser.APPROVE_OPTION) {
             File theFile = owner.chooser.getSelectedFile();
             // A chosen directory is ignored without a message, and fileToConfront keeps its
             // previous value.
             if(theFile != null && !theFile.isDirectory()) {
				owner.fileToConfront=theFile.getPath();
				owner.FilePDBseqE.setText(owner.fileToConfront);
                
             }
          } else if(retval == JFileChooser.CANCEL_OPTION) {
                JOptionPane.showMessageDialog(owner.FBrowse,
                 "User cancelled operation. No file was chosen.");
          } else if(retval == JFileChooser.ERROR_OPTION) {
                JOptionPane.showMessageDialog(owner.FBrowse,
                 "An error occured. No file was chosen.");
          } else {
                JOptionPane.showMessageDialog(owner.FBrowse,
                 "Unknown operation occured.");
   }
		  }
		  }
		   /**
		    * Disables the Team Building menu button and starts a thread whose run body is empty.
		    */
		   class B_Team_BuildingListener implements ActionListener{
   		  public void actionPerformed(ActionEvent e) {
		     B_Team_Building.setEnabled(false);
            TB_Team_BuildingListener t=new TB_Team_BuildingListener(SelezionePanel.this); t.start();
			}
		   }
		  static  class TB_Team_BuildingListener extends Thread {
		    final SelezionePanel owner;
			TB_Team_BuildingListener(SelezionePanel x) {owner=x;
			}
		  public void run(){
			}
		   } 


     /**
      * Starts a TFireListener that removes the selected entry from the composition list.
      */
     class FireListener implements ActionListener{
        public void actionPerformed(ActionEvent e) {
            TFireListener t=new TFireListener(SelezionePanel.this); t.start();
         }
     }
     /**
      * Removes the selected entry from the list and from PdbId, Seq and Nome at the same index,
      * then moves the selection to a neighbour or disables Delete when the list is empty.
      */
     static class TFireListener extends Thread {
     final SelezionePanel owner;
     TFireListener(SelezionePanel x) {owner=x;
        }
	 public void run(){
         //Get the index of the element to delete
         	int index=owner.list.getSelectedIndex();
			if (index>=0){
	System.out.println("index="+index);
				
	System.out.println("voglio togliere PdbId="+owner.PdbId.get(index));
	System.out.println("voglio togliere Seq="+owner.Seq.get(index));
	System.out.println("voglio togliere Nome="+owner.Nome.get(index));
	System.out.println("voglio togliere dalla List="+owner.listModel.get(index));
	// The same index is removed from all four collections to keep them aligned.
	owner.listModel.remove(index);
	owner.PdbId.remove(index);
	owner.Seq.remove(index);
	owner.Nome.remove(index);
	
			}
		
		int size = owner.listModel.getSize();
		//Nobody left, disable firing.
		if (size == 0) { 
		owner.fireButton.setEnabled(false);
		} else { //Select an index.
		// Keeps the selection inside the list. For example, removing index 2 of 3 entries leaves
		// size 2, index equals size, so index 1 is selected; removing index 0 selects the new
		// entry 0.
		if (index == owner.listModel.getSize()) {
		//removed item in last position
		index--;
		}

			owner.list.setSelectedIndex(index);

         }
      }	

     }

   /**
    * Starts a THireListener that validates the three input fields and inserts a new protein.
    */
   class HireListener implements ActionListener{
     public void actionPerformed(ActionEvent e) {
         THireListener tHire=new THireListener(SelezionePanel.this); tHire.start();
     }
   }
   /**
    * Validates the PDBID, sequence and short name fields, rejects duplicates, warns when
    * prediction/<name> already exists, then inserts the entry after the selected one. Each failed
    * check beeps, shows a dialog and returns without changing anything.
    */
   static  class THireListener extends Thread {
   final SelezionePanel owner;

     THireListener(SelezionePanel x) {owner=x;
        }
	public void run(){

         // Only fully empty fields are rejected; text made only of spaces passes.
         if (owner.PdbIdName.getText().equals("") || owner.PdbIdSeq.getText().equals("") || owner.NomeSeq.getText().equals("")){
		 //Almeno un JTextField vuoto
		 Toolkit.getDefaultToolkit().beep();
		 JFrame f=new JFrame();
		
		   f.setIconImage(owner.icon);
		JOptionPane.showMessageDialog(
				f, "All fields must be filled", "ERROR",
                JOptionPane.ERROR_MESSAGE);
				return;
		 }
		 // The PDBID is compared exactly as typed, while the sequence and name below are
		 // normalized first, matching the forms in which they are stored.
		 if (owner.PdbId.contains(owner.PdbIdName.getText())){
		 // PDBID già presente nel JList
		 Toolkit.getDefaultToolkit().beep();
		 JFrame f=new JFrame();
		 f.setIconImage(owner.icon);
		JOptionPane.showMessageDialog(
				f, "Duplicated value (PdbId)", "ERROR",
                JOptionPane.ERROR_MESSAGE);
		 return;
		 }
		 // Compared uppercased and trimmed, so acgt and ACGT count as the same sequence.
		 if (owner.Seq.contains(owner.PdbIdSeq.getText().toUpperCase().trim())){
			 // Sequenza già presente nel JList
			 Toolkit.getDefaultToolkit().beep();
			 JFrame f=new JFrame();
			 f.setIconImage(owner.icon);
		    JOptionPane.showMessageDialog(
							     f, "Duplicated value  (Aminoacid Sequence)", "ERROR",
				JOptionPane.ERROR_MESSAGE);
			 return;
		 }
		 // Compared lowercased but not trimmed, so a trailing space makes a different name.
		 if (owner.Nome.contains(owner.NomeSeq.getText().toLowerCase())){
			 // Nome sequenza già presente nel JList
			 Toolkit.getDefaultToolkit().beep();
			 JFrame f=new JFrame();
			 f.setIconImage(owner.icon);
		   JOptionPane.showMessageDialog(
							      f, "Duplicated value  (Short Name)", "ERROR",
				JOptionPane.ERROR_MESSAGE);
			 return;
		 }

	// prediction/ must exist as a directory: otherwise list returns null, the loop throws, and the
	// thread ends with nothing inserted.
	File l= new File("prediction/");
	String[] files= l.list();
	Vector listaDirectory = new Vector();
	for (int i=0; i < files.length; i++){
			File f= new File("prediction/"+files[i]);
			if (!(f.isFile()))
			{
			System.out.println(files[i]);
			listaDirectory.add(files[i]);
			}
	}
	// Matches the lowercased short name against existing subdirectories. OK goes on and may reuse
	// that directory; any other choice aborts the insert.
	if (listaDirectory.contains(owner.NomeSeq.getText().toLowerCase()))
		 {
		 // presente la directory
		Toolkit.getDefaultToolkit().beep();
		JFrame f=new JFrame();
		f.setIconImage(owner.icon);
		
		int selection = JOptionPane.showConfirmDialog(
					f, "The directory prediction/"+owner.NomeSeq.getText().toLowerCase()+" already exists. If you don't change the short name the content of this directory could be modified",
					"Warning",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
					
					if (selection != JOptionPane.OK_OPTION){
					return;
					}
					
				}
		
    
	// Drops the blank placeholder from all four collections before the first real entry is added,
	// keeping them aligned.
	if (owner.listModel.getSize()>0 && ((String)owner.listModel.firstElement()).equals("")){
	owner.listModel.remove(0);
	 owner.PdbId.remove(0);
	 owner.Nome.remove(0);
	 owner.Seq.remove(0);
 }
 
	
        // Stored forms: the id as typed, the sequence uppercased and trimmed, the name lowercased.
        // The duplicate checks above compare against these same forms.
        String id=owner.PdbIdName.getText();
	String idseq=owner.PdbIdSeq.getText().toUpperCase().trim(); //senza spazi, no minuscoli
	String nseq=owner.NomeSeq.getText().toLowerCase(); //in minuscoli
	String x=id+" --- "+idseq+" --- "+nseq;

         // The new entry goes right after the selected one, or at the end when nothing is selected
         // or the last entry is selected.
         int index = owner.list.getSelectedIndex();
		 int size=owner.listModel.getSize();
		System.out.println("index"+index);
		System.out.println("size"+size);
System.out.println("pdbidname="+id);
System.out.println("Seq="+idseq);
System.out.println("nome="+nseq);

         if (index == -1 || (index+1) == size) { //Add after the last item
				
		 owner.listModel.addElement(x);//inserisce nella list
         // size was taken before the append, so it is the index of the new entry. For example,
         // with two entries the new one lands at index 2 and is selected.
         owner.list.setSelectedIndex(size);
		 owner.PdbId.add(id);
		 owner.Seq.add(idseq);
		 owner.Nome.add(nseq);
          System.out.println("1 index="+owner.list.getSelectedIndex());
		 System.out.println("size "+owner.listModel.getSize());
System.out.println("size PdbId="+owner.PdbId.size());
System.out.println("voglio inserire nella List="+owner.listModel.get(index+1));
System.out.println(owner.PdbId.get(0));
for (int  i=0;i<owner.PdbId.size();i++){
System.out.println("PdbId"+"="+i+" ->"+owner.PdbId.get(i));
System.out.println("Seq"+"="+i+" ->"+owner.Seq.get(i));
System.out.println("Nome"+"="+i+" ->"+owner.Nome.get(i));
}

         } 
		 
		 else { //inserisce nel mezzo
	
		 // Middle insert. For example, with entry 0 of three selected, the new entry becomes index
		 // 1 in all four collections and the old 1 and 2 shift to 2 and 3.
		 owner.listModel.insertElementAt(x, index+1);
         owner.list.setSelectedIndex(index+1);
		 owner.PdbId.insertElementAt(id, index+1);
		 owner.Seq.insertElementAt(idseq, index+1);
		 owner.Nome.insertElementAt(nseq, index+1);
System.out.println("2 index+1="+(index+1));
System.out.println("voglio inserire PdbId="+owner.PdbId.get(index+1));
System.out.println("voglio inserire Seq="+owner.Seq.get(index+1));
System.out.println("voglio inserire Nome="+owner.Nome.get(index+1));
System.out.println("voglio inserire dalla List="+owner.listModel.get(index+1));


         }
	
 }
   }

   /**
    * Starts a TFine thread that asks for confirmation and writes the domain file.
    */
   class Fine implements ActionListener{
         public void actionPerformed(ActionEvent e) {
            TFine t=new TFine(SelezionePanel.this); t.start();
         }
   }
   /**
    * After confirmation, rewrites the whole domain file from PdbId, Seq and Nome and creates
    * prediction/<name> for each entry. The record layout written here is what every reader in this
    * file expects.
    */
   static  class TFine extends Thread {
   final SelezionePanel owner;
    TFine(SelezionePanel x) {owner=x;
        }
	public void run(){

         // Counts every list entry, a blank placeholder included, so only a truly empty list
         // reaches the warning branch.
         int size=owner.listModel.getSize();
		 if (size >=1){
		for (int i=0; i<owner.PdbId.size();i++){
				if ((i!=0) || !((String)owner.PdbId.get(i)).equals(""))
				System.out.println("pdbid= "+owner.PdbId.get(i)+" --- "+"Seq="+owner.Seq.get(i)+" --- "+"NomeSeq="+owner.Nome.get(i));
				}
		JFrame f=new JFrame();
		f.setIconImage(owner.icon);
		int selection = JOptionPane.showConfirmDialog(
					f, "Press OK to save the current Application Domain",
					"INFORMATION",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
					System.out.println(selection);
					if (selection == JOptionPane.OK_OPTION) {
               try{
		       // creazione del file dell'Application Domain
				File SEQUENZE=new File(owner.dominio);
				// FileWriter replaces any existing domain file, so entries removed from the list
				// disappear from disk.
				FileWriter outSEQUENZE=new FileWriter(SEQUENZE);
				PrintWriter FINESEQUENZE=new PrintWriter(outSEQUENZE);	   
				FINESEQUENZE.println("APPLICATION DOMAIN"+"\n\n\n");
				
				for (int i=0;i<owner.PdbId.size();i++)
                 FINESEQUENZE.println(i+")\n"+"---ID PROTEINA---\n"+owner.PdbId.get(i)+"\n\n"
                                       +"---SEQUENZA AMINOACIDI---\n"+owner.Seq.get(i)+"\n\n"+
                                       "---NOME PROTEINA---\n"+owner.Nome.get(i)+"\n\n\n");
				     		  
				FINESEQUENZE.close();
			//  creazione delle directory dove mettere i vari contenuti
			for (int i=0;i<owner.PdbId.size();i++){
			File D=new File("prediction/"+owner.Nome.get(i));
			D.mkdir();
			System.out.println("ho creato la directory  prediction/"+owner.Nome.get(i));
			}
			}catch(Exception x){System.out.println(x.toString());
				JOptionPane.showMessageDialog(f, "The Application Domain could not be saved: "+x, "Warning", JOptionPane.WARNING_MESSAGE);} 
		
		
		}
		}
		 else 	{	
				// The buttons stay disabled while the modal warning is open and are enabled again
				// once it closes.
				owner.fireButton.setEnabled(false);
				owner.hireButton.setEnabled(false);
				JFrame f=new JFrame();
				f.setIconImage(owner.icon);
				JOptionPane.showMessageDialog(
				f, "The Application Domain must contain at least one protein", "Warning",
                JOptionPane.WARNING_MESSAGE);
				owner.fireButton.setEnabled(true);
				owner.hireButton.setEnabled(true);
						 }
	}
	}

	
     /**
      * Acts only on the final selection event. Both branches clear the three input fields, so
      * selecting an entry never loads it for editing; only the Delete button state differs.
      */
     public void valueChanged(ListSelectionEvent e) {
	if (e.getValueIsAdjusting() == false) {
	if (list.getSelectedIndex() == -1) {
	fireButton.setEnabled(false);
	PdbIdName.setText("");
	PdbIdSeq.setText("");
	NomeSeq.setText("");
	
	}else {
		
	fireButton.setEnabled(true);
   	PdbIdName.setText(""); //tutte le volte che si clicca su list viene settato a ""
	PdbIdSeq.setText("");
	NomeSeq.setText("");
	}
    }
 }
	 
/**
 * Starts the retrieval thread of the team-building window.
 */
class BUILD_StartRetrieveListener implements ActionListener{

   public void actionPerformed(ActionEvent e) {
       TBUILD_StartRetrieveListener t=new TBUILD_StartRetrieveListener(SelezionePanel.this); t.start();
   }
}
/**
 * Reads the domain file, makes prediction/<name> for each protein, then fetches the PDB structures
 * and the predictions of the checked servers in parallel worker threads, and logs each worker's
 * ERROR list once all of them have been joined.
 */
static  class TBUILD_StartRetrieveListener extends Thread {
final SelezionePanel owner;
 TBUILD_StartRetrieveListener(SelezionePanel x) {owner=x;
        }
  public void run(){
try{
				File f=new File(owner.dominio);
				owner.vID=new Vector();
				owner.vSEQ=new Vector();
				owner.vNOME=new Vector();
				// Without a domain file nothing is retrieved and a warning dialog is shown.
				if (f.isFile()){
					System.out.println("Recupero l'Application Domain");
					owner.textAreaE_P.append("\nThe Application Domain is:");
					BufferedReader inx = new BufferedReader(new FileReader( owner.dominio));
					String ss=null;
					double n_riga=1.0;
					while ((ss=inx.readLine())!=null) {
							if (n_riga==7.0 || (((n_riga-7.0)>0.0) && (Math.IEEEremainder((n_riga-7.0),12)==0.0))){
									owner.vID.add(ss);
									System.out.println("id="+ss);
									owner.textAreaE_P.append("\nid="+ss);
							}
							else if (n_riga==10.0 || (((n_riga-10.0)>0.0) && (Math.IEEEremainder((n_riga-10.0),12)==0.0))){
									owner.vSEQ.add(ss);
									System.out.println("seq="+ss);
									owner.textAreaE_P.append("\nseq="+ss);
							}
							else if (n_riga==13.0 || (((n_riga-13.0)>0.0)&& (Math.IEEEremainder((n_riga-13.0),12)==0.0))){
									owner.vNOME.add(ss);
									System.out.println("nome="+ss);
									owner.textAreaE_P.append("\nname="+ss);
							}
								n_riga=n_riga+1;
								}
					inx.close();
					System.out.println("numero di proteine="+Math.IEEEremainder((n_riga-13.0),12));
					
					//Generazione delle directory prediction/Nome se non esistono già
					for (int i=0;i<owner.vNOME.size();i++)
					{	File D=new File("prediction/"+owner.vNOME.get(i));
						// Directories are created only when missing, so files from earlier runs
						// stay in place.
						if (!D.isDirectory())
						{D.mkdir();
						System.out.println("ho creato la directory  prediction/"+owner.vNOME.get(i));
						owner.textAreaE_P.append("\nThe directory  prediction/"+owner.vNOME.get(i)+"/"+"  has been created");
						}
						else 
						{
						System.out.println("la directory esiste già la directory  prediction/"+owner.vNOME.get(i));
						owner.textAreaE_P.append("\nThe directory   prediction/"+owner.vNOME.get(i)+"/"+"  has been created");
						}
					}

					
					//Retrieve delle predizioni dai Web Server
					owner.textAreaE_P.append("\n-------------------RETRIEVE PHASE STARTED -------------------");
					owner.textAreaE_P.append("\nRetrieving the structures from the PDB and the predictions of the selected tools for the proteins in the Application Domain.");
					owner.textAreaE_P.append("\nDepending on the network load and the selected servers, this phase may take some time, so please be patient.");
					owner.textAreaE_P.append("\nYou may check the status of your predictions in the directories listed above.");
					owner.textAreaE_P.append("\nNote that the CPH server allows only 10 predictions per day.");


					 String Pw=new String();
					 String Domain=new String();
					 String userName=new String();
					 String pop=new String();
					 boolean imap=true;

					for (int i=0;i<owner.vID.size();i++){
					System.out.println("vid="+owner.vID.get(i));
					System.out.println("vSEQ="+owner.vSEQ.get(i));
					System.out.println("vNOME="+owner.vNOME.get(i));
					}
					 File psw=new File("prediction/Setting/pass.psw");
					 if (psw.isFile())
					 {
					 try {	
						BufferedReader inPSW = new BufferedReader(new FileReader( "prediction/Setting/pass.psw"));
						String sPSW;
 						int contaS=0;
						while ((sPSW=inPSW.readLine()) !=null){
							if (contaS==0) userName=sPSW;
							if (contaS==1)  Domain=sPSW;
							if (contaS==2)  Pw=sPSW;
							if (contaS==3)  pop=sPSW;

							contaS=contaS+1;
														   }
						inPSW.close();
							System.out.println("username"+userName);
							System.out.println("Domain"+Domain);
							// Only the exact text Imap selects IMAP; any other value, or a missing
							// fourth line, gives false.
							if (pop.equals("Imap")) imap=true;
							else imap=false;
														  }
					
						catch (Exception exPW) {exPW.printStackTrace();}
					
					// All workers are built up front, but only RetrievePDB always runs; the others
					// start only when their checkbox is selected.
					RetrieveAllPDB retrievePDB= new RetrieveAllPDB(owner.vID,owner.vNOME);
					ALL_CPH cph = new ALL_CPH(owner.vNOME, owner.vSEQ);
					ALL_ROSETTA rosetta= new ALL_ROSETTA(owner.vNOME, owner.vSEQ);
					ALL_SWISSMODEL swiss= new ALL_SWISSMODEL(owner.vNOME, owner.vSEQ);
					ALL_TITO tito= new ALL_TITO( owner.vNOME, owner.vSEQ);
					ALL_PSIPRED psipred = new ALL_PSIPRED(userName, owner.vNOME, owner.vSEQ);
					//GET EMAIL
					//---------------------------------------------------------------------------------------
					System.out.println("userName="+userName);
					// Keeps the part before the first '@', so x@y gives x. Without an '@', indexOf
					// returns -1, substring throws, and the outer catch writes the exception to
					// the log before anything starts.
					userName=userName.substring(0,userName.indexOf("@"));
					System.out.println("userName="+userName);
					GetALLEmail mail= new GetALLEmail(userName,Domain,Pw,imap, owner.vNOME);
					//----------------------------------------------------------------------------------------
				
				 if (owner.TPSIPRED.isSelected()){psipred.start();mail.start();
                 try  { psipred.join();
			 	} catch (Exception x) {
                    x.printStackTrace();
                            }
					} 
					// The PDB retrieval and the other checked servers run at the same time.
					retrievePDB.start();
					if (owner.Tcph.isSelected())  cph.start();
					if (owner.Trosetta.isSelected()) rosetta.start();
					if (owner.Tswiss.isSelected())  swiss.start();
					if (owner.Ttito.isSelected())    tito.start();
					
					 // Every started worker is joined before any ERROR list is read. An
					 // interrupted wait skips the remaining joins and the reporting goes on
					 // anyway.
					 try  { retrievePDB.join();
						if (owner.TPSIPRED.isSelected()) mail.join();
						if (owner.Tcph.isSelected()) cph.join();
						if (owner.Trosetta.isSelected()) rosetta.join();
						if (owner.Tswiss.isSelected()) swiss.join();
						if (owner.Ttito.isSelected()) tito.join();
			 			} catch (Exception x) {
                    x.printStackTrace();
                            }
					owner.textAreaE_P.append("\n-------------------RETRIEVING FROM THE PROTEIN DATA BANK-------------------");
				    // Each ERROR list is printed after its worker has been joined, so the list is
				    // complete when it is read.
				    if (retrievePDB.ERROR.size()>0){
						for (int i=0;i<retrievePDB.ERROR.size();i++){ 
						System.out.println("\n"+retrievePDB.ERROR.get(i));
						owner.textAreaE_P.append("\n"+retrievePDB.ERROR.get(i));
							}
					
					}
					owner.textAreaE_P.append("\n-------------------ALL PDBs RETRIEVED-------------------");
					
 					if (owner.Tcph.isSelected()) {
						
						owner.textAreaE_P.append("\n\n----------------QUERYING CPH-------------------");
							for (int i=0;i<cph.ERROR.size();i++)
						 owner.textAreaE_P.append("\n"+cph.ERROR.get(i));
						 
						owner.textAreaE_P.append("\n----------------RETRIEVE PHASE FOR CPH COMPLETED------------------");
						}
					if (owner.TPSIPRED.isSelected()){
						owner.textAreaE_P.append("\n\n----------------QUERYING PSIPRED-------------------");
						for (int i=0;i<psipred.ERROR.size();i++)
                        owner.textAreaE_P.append("\n"+psipred.ERROR.get(i));
							for (int i=0;i<mail.ERROR.size();i++)
                            owner.textAreaE_P.append("\n"+mail.ERROR.get(i));
						owner.textAreaE_P.append("\n----------------RETRIEVE PHASE FOR PSIPRED COMPLETED----------------");
				    }
					if (owner.Trosetta.isSelected()){
						owner.textAreaE_P.append("\n\n----------------QUERYING ROSETTA-------------------");
						for (int i=0;i<rosetta.ERROR.size();i++)
                        owner.textAreaE_P.append("\n"+rosetta.ERROR.get(i));
						owner.textAreaE_P.append("\n----------------RETRIEVE PHASE FOR ROSETTA COMPLETED----------------");
					    }
					if (owner.Tswiss.isSelected()) {
						owner.textAreaE_P.append("\n\n----------------QUERYING SWISS MODEL-------------------");
							for (int i=0;i<swiss.ERROR.size();i++)
						 owner.textAreaE_P.append("\n"+swiss.ERROR.get(i));
						owner.textAreaE_P.append("\n----------------RETRIEVE PHASE FOR SWISS MODEL COMPLETED------------");
					 }
					if (owner.Ttito.isSelected())  
					{
						owner.textAreaE_P.append("\n\n----------------QUERYING TITO-------------------");
						for (int i=0;i<tito.ERROR.size();i++)
                        owner.textAreaE_P.append("\n"+tito.ERROR.get(i));
						owner.textAreaE_P.append("\n----------------RETRIEVE PHASE FOR TITO COMPLETED----------------");
						}

					 owner.textAreaE_P.append("\n----------------RETRIEVE PHASE COMPLETED----------------");
					 System.out.println("Fine operazione di retrieve predizioni");
								}
					 else
					 {owner.MessageShow("Psipred");
					}
					
				}
					else {
					System.out.println("NON è stato ancora generato l'Application Domain");
					JFrame frame=new JFrame();
					frame.setIconImage(owner.icon);
					JOptionPane.showMessageDialog(
							frame, "The Application Domain has been not defined", "Warning",
                             JOptionPane.WARNING_MESSAGE);
					
						}
			}
				catch (Exception x){
						x.printStackTrace();
						owner.textAreaE_P.append("\n"+x.toString());
		   					}
		}
}



/**
 * Starts the alignment thread of the team-building window.
 */
class BUILD_StartAllineaAllListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
        TBUILD_StartAllineaAllListener t=new TBUILD_StartAllineaAllListener(SelezionePanel.this); t.start();
    }
}
/**
 * Reloads the domain file into vID, vSEQ and vNOME, makes sure every prediction/<name> exists,
 * then runs one AllineaALL over all protein names and logs its errors after joining it.
 */
static  class TBUILD_StartAllineaAllListener extends Thread {
final SelezionePanel owner;
 TBUILD_StartAllineaAllListener(SelezionePanel x) {owner=x;
        }
  public void run(){
	try{
				File f=new File(owner.dominio);
								owner.vID=new Vector();
								owner.vSEQ=new Vector();
								owner.vNOME=new Vector();
								if (f.isFile()){
									System.out.println("Recupero l'Application Domain");
									BufferedReader inx = new BufferedReader(new FileReader( owner.dominio));
									String ss=null;
									double n_riga=1.0;
									while ((ss=inx.readLine())!=null) {
											if (n_riga==7.0 || (((n_riga-7.0)>0.0) && (Math.IEEEremainder((n_riga-7.0),12)==0.0))){
													owner.vID.add(ss);
													System.out.println("\nid="+ss);
											}
											else if (n_riga==10.0 || (((n_riga-10.0)>0.0) && (Math.IEEEremainder((n_riga-10.0),12)==0.0))){
													owner.vSEQ.add(ss);
													System.out.println("\nseq="+ss);
											}
											else if (n_riga==13.0 || (((n_riga-13.0)>0.0)&& (Math.IEEEremainder((n_riga-13.0),12)==0.0))){
													owner.vNOME.add(ss);
													System.out.println("nome="+ss);
											}
												n_riga=n_riga+1;
												}
									inx.close();
									System.out.println("numero di proteine="+Math.IEEEremainder((n_riga-13.0),12));
									
									//Generazione delle directory prediction/Nome se non esistono già
									for (int i=0;i<owner.vNOME.size();i++)
									{	File D=new File("prediction/"+owner.vNOME.get(i));
										if (!D.isDirectory())
										{D.mkdir();
										System.out.println("ho creato la directory  prediction/"+owner.vNOME.get(i));
										}
										else 
										{
										System.out.println("la directory esiste già la directory  prediction/"+owner.vNOME.get(i));
										}
									}
									// AllineaALL receives only the names and five true flags; the
									// checkboxes of this window are not consulted.
									AllineaALL allinea= new AllineaALL(owner.vNOME,true,true, true, true,true);
									 allinea.start();
									 owner.textAreaE_P.append("\n\n----------------STARTING ALIGNMENT-------------------");
									 try  { allinea.join();
									 		} catch (Exception x) {
												x.printStackTrace();
												}
									for (int i=0;i<allinea.ERROR.size();i++)
									owner.textAreaE_P.append("\n"+allinea.ERROR.get(i));
									owner.textAreaE_P.append("\n\n----------------ALIGNMENT PHASE COMPLETED-------------------");
								}
								else 
									{
									System.out.println("NON è stato ancora generato l'Application Domain");
									JFrame frame=new JFrame();
									frame.setIconImage(owner.icon);
									JOptionPane.showMessageDialog(
											frame, "The Application Domain has been not defined", "Warning",
											JOptionPane.WARNING_MESSAGE);
									}
								}
								catch (Exception x){
								x.printStackTrace();
								owner.textAreaE_P.append("\n"+x.toString());
								}
								}
}

class BUILD_StartComputeMeasuresListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
    	TBUILD_StartComputeMeasuresListener t=new TBUILD_StartComputeMeasuresListener(SelezionePanel.this); t.start();
    }
}
static  class TBUILD_StartComputeMeasuresListener extends Thread {
final SelezionePanel owner;
 TBUILD_StartComputeMeasuresListener(SelezionePanel x) {owner=x;
        }
  public void run(){
	try{
		// The flag starts false, so the THD parse always runs once. For example, THD text abc
		// fails to parse: Cancel in the THD dialog stops the thread, while OK goes on with THD_B
		// unchanged, 5.0 if never set.
		boolean THD_Build=false;
			if (!THD_Build) {
				String thd_s = owner.THDField.getText();
				try {
					owner.THD_B=Double.valueOf(thd_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					eD.printStackTrace();
					
					THD_Build=owner.MessageShow("THD");
					if (!THD_Build) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("THD_BUILD=true");
				THD_Build=true;
			}
		File f=new File(owner.dominio);
		owner.vID=new Vector();
		owner.vSEQ=new Vector();
		owner.vNOME=new Vector();
		// Logged before the domain file is checked, and the completion line is also appended when
		// the file is missing; in that case no precision file is written.
		owner.textAreaE_P.append("\n\n----------------STARTING THE TEAM BUILDING PHASE----------------");
		if (f.isFile()){
			System.out.println("Recupero l'Application Domain");
			BufferedReader inx = new BufferedReader(new FileReader( owner.dominio));
			String ss=null;
			double n_riga=1.0;
			while ((ss=inx.readLine())!=null) {
					if (n_riga==7.0 || (((n_riga-7.0)>0.0) && (Math.IEEEremainder((n_riga-7.0),12)==0.0))){
							owner.vID.add(ss);
							System.out.println("\nid="+ss);
					}
					else if (n_riga==10.0 || (((n_riga-10.0)>0.0) && (Math.IEEEremainder((n_riga-10.0),12)==0.0))){
							owner.vSEQ.add(ss);
							System.out.println("\nseq="+ss);
					}
					else if (n_riga==13.0 || (((n_riga-13.0)>0.0)&& (Math.IEEEremainder((n_riga-13.0),12)==0.0))){
							owner.vNOME.add(ss);
							System.out.println("nome="+ss);
					}
						n_riga=n_riga+1;
						}
			inx.close();
			System.out.println("numero di proteine="+Math.IEEEremainder((n_riga-13.0),12));
			//Generazione delle directory prediction/Nome se non esistono già
			for (int i=0;i<owner.vNOME.size();i++)
			{	File D=new File("prediction/"+owner.vNOME.get(i));
				if (!D.isDirectory())
				{D.mkdir();
				System.out.println("ho creato la directory  prediction/"+owner.vNOME.get(i));
				}
				else 
				{
				System.out.println("la directory esiste già la directory  prediction/"+owner.vNOME.get(i));
				}
			}
			
			// Predictor tokens are added in the fixed order CPH, PSIPRED, ROSETTA, SWISS, TITO.
			// They must match the five names the precision file readers recognize.
			Vector vpred=new Vector();
			if (owner.Tcph.isSelected() )vpred.add("CPH");
			if (owner.TPSIPRED.isSelected() )vpred.add("PSIPRED");
			if (owner.Trosetta.isSelected() )vpred.add("ROSETTA");
			if (owner.Tswiss.isSelected() )vpred.add("SWISS");
			if (owner.Ttito.isSelected() )vpred.add("TITO");
			//classe GeneraPrecisioneGlobalePredittori
			GeneraPrecisioneGlobalePredittori g=new GeneraPrecisioneGlobalePredittori(vpred,owner.vNOME,owner.vSEQ,owner.THD_B);
				g.start();
				try  { g.join();
					} catch (Exception x) {
						System.out.println(x.toString());
						}	
			//fine classe g
				String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
		
				File PRECISIONI=new File("prediction/Prec_"+prec+".PRE");
			System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
			
				// Overwrites any earlier precision file for this domain.
				FileWriter outPRECISIONI=new FileWriter(PRECISIONI);
				PrintWriter FINEPRECISIONI=new PrintWriter(outPRECISIONI);
				FINEPRECISIONI.println("GLOBAL PRECISION OF THE PREDICTORS"+"\n");	
				owner.textAreaE_P.append("\nPRECISION OF THE PREDICTORS ON THE APPLICATION DOMAIN\n");	
				System.out.println("GLOBAL PRECISION OF THE PREDICTORS"+"\n");

				// getGlobal_N and getGlobal are read as parallel lists of names and values. Each
				// pair is written as index, name and value on three lines, which is why the
				// readers consume the line after each name as its precision.
				int dimG=g.getGlobal().size();
				System.out.println("Dimensione dei predittori "+g.getGlobal().size());
                	for (int i=0;i<dimG;i++){
						owner.textAreaE_P.append("\n"+g.getGlobal_N().get(i)+"\t"+g.getGlobal().get(i));
						System.out.println(i+")\n"+g.getGlobal_N().get(i)+"\n"+g.getGlobal().get(i));
						FINEPRECISIONI.println(i+")\n"+g.getGlobal_N().get(i)+"\n"+g.getGlobal().get(i));
					}
			//classe t
				TeamCostruction t= new TeamCostruction(owner.vNOME,owner.vSEQ,owner.THD_B,g.getGlobal(), g.getGlobal_N());
				t.start();
				try {t.join();}
			 	catch (Exception x) {x.printStackTrace();}
				//fine classe t
				
				dimG=t.getTeam_N().size();
				System.out.println("DIM DI G="+dimG);
				owner.textAreaE_P.append("\n-----------------");	
				// The blank line plus exactly 17 dashes is the separator that the readers test for
				// equality; any change to it breaks every reader.
				FINEPRECISIONI.println("\n-----------------");	
				System.out.println("\n-----------------");	
					
				owner.textAreaE_P.append("\nThe Team is:");	
				FINEPRECISIONI.println("\nThe Team is:");	
				System.out.println("\nThe Team is:");	

					for (int i=0;i<t.getTeam_N().size();i++){
					owner.textAreaE_P.append("\n"+t.getTeam_N().get(i));
					// Each team name follows its own blank line; readers find the names by
					// matching the five tokens after the separator.
					FINEPRECISIONI.println("\n"+t.getTeam_N().get(i));
					System.out.println("\n"+t.getTeam_N().get(i));
					}
					double ctdp= t.getCTPD();
					// The CTDP line ends the file. The readers ignore it because it matches none
					// of the predictor tokens.
					FINEPRECISIONI.println("\n\nThe value the CTDP is:\n"+ctdp);	
					System.out.println("\n\nThe value the CTDP is:\n"+ctdp);	

					FINEPRECISIONI.close();
			
			}		  
			owner.textAreaE_P.append("\n----------------TEAM BUILDING PHASE COMPLETED----------------");
		}
			catch (Exception x){
					owner.textAreaE_P.append("\nError "+x.toString()+"\n");
					x.printStackTrace();	 
						}	     
			}
}

/**
 * Starts the retrieval thread of the prediction window.
 */
class P_StartRetrieveListener implements ActionListener{

	public void actionPerformed(ActionEvent e) {
		TP_StartRetrieveListener t=new TP_StartRetrieveListener(SelezionePanel.this); t.start();
	}
}
/**
 * Retrieves, for one new protein, the predictions of the team members listed in the precision
 * file. No PDB structure is fetched here, since the protein has no known structure.
 */
static  class TP_StartRetrieveListener extends Thread {
final SelezionePanel owner;
TP_StartRetrieveListener(SelezionePanel x) {owner=x;}
public void run(){
try{
	
	 	 	// nomeSeqX and SeqX are shared fields of the panel, and every prediction and
	 	 	// evaluation thread writes them, so two threads running at once see each other's
	 	 	// values.
	 	 	owner.nomeSeqX =owner.T_PNomeProteina.getText();
			// The sequence is uppercased but not trimmed.
			owner.SeqX= owner.Text_Seq.getText().toUpperCase();
System.out.println("nome sequenza="+owner.nomeSeqX);
		System.out.println("sequenza="+owner.SeqX); 
		if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
		if (owner.SeqX.equals("")) {owner.MessageShow("SeqX");return;}

		Vector Vname=new Vector();
		Vector Vseq=new  Vector();
		Vname.add(owner.nomeSeqX);
		Vseq.add(owner.SeqX);

		// The predictions of this protein go under prediction/<name>, created when missing.
		File D=new File("prediction/"+Vname.get(0));
					if (!D.isDirectory()){
						D.mkdir();
						System.out.println("ho creato la directory  prediction/"+Vname.get(0));
					}

			ALL_CPH cph = new ALL_CPH(Vname, Vseq);
			owner.textAreaPrediction.append("\n-------------------RETRIEVE PHASE STARTED -------------------");
            owner.textAreaPrediction.append("\nRetrieving the predictions of the tools in the team for the specified protein.");
            owner.textAreaPrediction.append("\nDepending on the network load and the selected servers, this phase may take some time, so please be patient.");
            owner.textAreaPrediction.append("\nYou may check the status of your predictions in the directory:\nprediction/"+Vname.get(0)+"/");
            owner.textAreaPrediction.append("\nNote that the CPH server allows only 10 predictions per day.");
		  	ALL_ROSETTA rosetta= new ALL_ROSETTA(Vname, Vseq);
 		  	ALL_SWISSMODEL swiss= new ALL_SWISSMODEL(Vname, Vseq);
			ALL_TITO tito= new ALL_TITO( Vname, Vseq);

			 String Pw=new String();
			 String Domain=new String();
			 String userName=new String();
			 String pop=new String();
			File psw=new File("prediction/Setting/pass.psw");
			// The whole retrieval depends on pass.psw; without it the Psipred settings warning is
			// shown and nothing runs.
			if (psw.isFile()) {
			try {	
					BufferedReader inPSW = new BufferedReader(new FileReader( "prediction/Setting/pass.psw"));
 					int contaS=0;
					String sPSW;
					while ((sPSW=inPSW.readLine()) !=null){
						if (contaS==0) userName=sPSW;
						if (contaS==1)  Domain=sPSW;
  						if (contaS==2)  Pw=sPSW;
						if (contaS==3)  pop=sPSW;
						
						contaS=contaS+1;
					}
					inPSW.close();
					}
catch (Exception exPW) {exPW.printStackTrace();}
					boolean imap;
					if (pop.equals("Imap")) imap=true;
					else imap=false;
					// The precision file is read inside this branch; if it is missing, FileReader
					// throws and the outer catch logs the exception.
					String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
					File Prec=new File("prediction/Prec_"+prec+".PRE");
					System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
					BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
					String s=new String();
					Vector vpred=new Vector();
					boolean finito=false;
					boolean inizio=false;
// Same two-part parse as the evaluation window: names before the separator carry a precision on
// the next line, names after it form the team in vpred.
while ((s=inx.readLine())!=null ) {
				System.out.println("S="+s+"|");
				if (s.equals("-----------------")) {
					inizio=true;
					System.out.println("Devo iniziare a prendere il team");
				}
				if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
					String precG=inx.readLine();
				System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
				}
				if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
						vpred.add(s);
						System.out.println("inserisco nel Team di predittori "+s);
				}
				
			
	}
	inx.close();

				 ALL_PSIPRED psipred = new ALL_PSIPRED(userName, Vname, Vseq);
					//GET EMAIL
					
					System.out.println("userName="+userName);
					userName=userName.substring(0,userName.indexOf("@"));
					System.out.println("userName="+userName);
					GetALLEmail mail= new GetALLEmail(userName,Domain,Pw,imap, Vname);

				
				 // Here the mail reader is started before PSIPRED. Only PSIPRED is waited for
				 // before the other team members start.
				 if (vpred.contains("PSIPRED")){mail.start();psipred.start();
                 try  { psipred.join();
			 	} catch (Exception x) {
                    x.printStackTrace();
                            }
					} 
					// Only servers that belong to the team are started, whatever boxes the Build
					// window shows.
					if (vpred.contains("CPH"))  cph.start();
					if (vpred.contains("ROSETTA")) rosetta.start();
					if (vpred.contains("SWISS"))  swiss.start();
					if (vpred.contains("TITO"))    tito.start();
					
					 // The mail reader and every started worker are joined before their ERROR
					 // lists are printed.
					 try  { 
			 				if (vpred.contains("PSIPRED")) mail.join();
							if (vpred.contains("CPH")) cph.join();
							if (vpred.contains("ROSETTA")) rosetta.join();
							if (vpred.contains("SWISS")) swiss.join();
							if (vpred.contains("TITO")) tito.join();
								} catch (Exception x) {
                    						x.printStackTrace();
                            				}
					if (vpred.contains("CPH")) {
						owner.textAreaPrediction.append("\n\n----------------QUERYING CPH FOR "+owner.nomeSeqX+"-------------------");
							for (int i=0;i<cph.ERROR.size();i++)
						 	owner.textAreaPrediction.append("\n"+cph.ERROR.get(i));
						 owner.textAreaPrediction.append("\n----------------PREDICTION OF CPH COMPLETED----------------");
					}
					if (vpred.contains("PSIPRED"))
				    {
						owner.textAreaPrediction.append("\n\n----------------QUERYING PSIPRED FOR "+owner.nomeSeqX+"-------------------");
							for (int i=0;i<psipred.ERROR.size();i++)
						 	owner.textAreaPrediction.append("\n"+psipred.ERROR.get(i));
						if (mail.ERROR.size()>0)	
						for (int i=0;i<mail.ERROR.size();i++)
						 owner.textAreaPrediction.append("\n"+mail.ERROR.get(i));
						owner.textAreaPrediction.append("\n----------------PREDICTION OF PSIPRED COMPLETED----------------");
					}
					if (vpred.contains("ROSETTA"))
					{owner.textAreaPrediction.append("\n\n----------------QUERYING ROSETTA FOR "+owner.nomeSeqX+"-------------------");
							for (int i=0;i<rosetta.ERROR.size();i++)
						 owner.textAreaPrediction.append("\n"+rosetta.ERROR.get(i));
						 owner.textAreaPrediction.append("\n----------------PREDICTION OF ROSETTA COMPLETED----------------");
				}
					if (vpred.contains("SWISS")) {owner.textAreaPrediction.append("\n\n----------------QUERYING SWISS MODEL FOR "+owner.nomeSeqX+"-------------------");
							for (int i=0;i<swiss.ERROR.size();i++)
						 owner.textAreaPrediction.append("\n"+swiss.ERROR.get(i));
						 owner.textAreaPrediction.append("\n----------------PREDICTION OF SWISS MODEL COMPLETED----------------");
				}
					if (vpred.contains("TITO")) {
						owner.textAreaPrediction.append("\n\n----------------QUERYING TITO FOR "+owner.nomeSeqX+"-------------------");
						for (int i=0;i<tito.ERROR.size();i++)
                        owner.textAreaPrediction.append("\n"+tito.ERROR.get(i));
							owner.textAreaPrediction.append("\n----------------PREDICTION OF TITO COMPLETED----------------");
	}
			
		    //fine del recupero
	 owner.textAreaPrediction.append("\n----------------RETRIEVE PHASE COMPLETED----------------");
	 System.out.println("Fine operazione di retrieve predizioni");
	}
					 else
					 {owner.MessageShow("Psipred");
					}

		}
		catch (Exception x){
                x.printStackTrace();
                    owner.textAreaPrediction.append("\n"+x.toString());
                            }

 } 
}
/**
 * Starts the alignment thread of the prediction window.
 */
class P_StartAlignListener implements ActionListener{

	public void actionPerformed(ActionEvent e) {
		TP_StartAlignListener t=new TP_StartAlignListener(SelezionePanel.this); t.start();
	}
}
/**
 * Picks as reference the first team member whose prediction file exists, then aligns each other
 * team member that has a file against it, one AllineaPredizioni at a time.
 */
static  class TP_StartAlignListener extends Thread {
final SelezionePanel owner;
TP_StartAlignListener(SelezionePanel x) {owner=x;}
public void run(){
try{
								 		 	
								 	owner.nomeSeqX =owner.T_PNomeProteina.getText();
									owner.SeqX= owner.Text_Seq.getText().toUpperCase();
								System.out.println("nome sequenza="+owner.nomeSeqX);
										System.out.println("sequenza="+owner.SeqX); 
										// Only the name is required here, since alignment works on
										// the files under prediction/<name>.
										if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
									
									
										owner.textAreaPrediction.append("\n----------STARTING ALIGNMENT PHASE-------------");
											String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
											File Prec=new File("prediction/Prec_"+prec+".PRE");
											System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
											BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
											String s=new String();
											Vector vpred=new Vector();
											boolean finito=false;
											boolean inizio=false;
										while ((s=inx.readLine())!=null ) {
											System.out.println("S="+s+"|");
											if (s.equals("-----------------")) {
												inizio=true;
												System.out.println("Devo iniziare a prendere il team");
											}
											if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
												String precG=inx.readLine();
											System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
											}
											if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
													vpred.add(s);
													System.out.println("inserisco nel Team di predittori "+s);
											}
											
				
									}
									inx.close();
									    String predx=new String();
										String predy=new String();
										boolean trovato=false;
										String Sf1=new String();
										String Sf2=new String();
										int indice=-1;

										int dim_a=-1;
										
										Vector vpdb=new Vector();
										// For example, with team SWISS, CPH, TITO and no SWISS
										// file, CPH becomes the reference, and TITO is aligned
										// with it if its file exists. An empty team skips straight
										// to the completion line.
										if (vpred.size()>0){
										for (int j=0;(j<vpred.size())&& !trovato;j++)
										{
										predx=(String)vpred.get(j);
										Sf1=new String("prediction/"+owner.nomeSeqX+"/"+predx+"_"+owner.nomeSeqX+".pdb");
										File f1=new File(Sf1);
										System.out.println("SONO in vpred>0");
										System.out.println("sf1=prediction/"+owner.nomeSeqX+"/"+predx+"_"+owner.nomeSeqX+".pdb");
										if (f1.isFile()) {
												indice=j;
												trovato=true;
											}
											
									
									}
	
									if (trovato){
											for (int j=0;j<vpred.size();j++)
												{
													
													// The reference is never aligned with itself.
													if (indice!=j){
														predy=(String)vpred.get(j);
														Sf2=new String("prediction/"+owner.nomeSeqX+"/"+predy+"_"+owner.nomeSeqX+".pdb");
														File f2=new File(Sf2);
														System.out.println("SONO in trovato");
														System.out.println("sf2=prediction/"+owner.nomeSeqX+"/"+predy+"_"+owner.nomeSeqX+".pdb");
														// Team members with no prediction file are skipped
														// without a message.
														if (f2.isFile()) {
														
																AllineaPredizioni a= new AllineaPredizioni(Sf1,Sf2,predx,predy,owner.nomeSeqX);
																owner.textAreaPrediction.append("\n\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
																System.out.println("\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
																a.start();
																try  {  a.join();
																} catch (Exception x) {
																	x.printStackTrace();
																			}
									
																// ERROR is read through the class, so every aligner
																// shares the same list, and it is printed after each
																// join.
																for (int x=0;x<AllineaPredizioni.ERROR.size();x++)
																owner.textAreaPrediction.append("\n"+AllineaPredizioni.ERROR.get(x));
															 }
													}
												}
												owner.textAreaPrediction.append("\nALL PREDICTORS OF THE TEAM ALIGNED WITH "+predx);
												System.out.println("\nALL PREDICTORS OF THE TEAM ALIGNED WITH "+predx);
											}
											else
											owner.textAreaPrediction.append("\nIT WAS NOT POSSIBLE TO PERFORM THE ALIGNMENT PHASE. MAYBE THERE IS NO PREDICTION FOR "+owner.nomeSeqX);
		  								
					}
					
			owner.textAreaPrediction.append("\n----------ALIGNMENT PHASE COMPLETED-------------");
	 }
		catch (Exception x){
			x.printStackTrace();
        owner.textAreaPrediction.append("\n"+x.toString());
    }
	
 } 
}
 
/**
 * Starts the CooPPS prediction thread of the prediction window.
 */
class P_StartPredictionListener implements ActionListener{

   public void actionPerformed(ActionEvent e) {
       TP_StartPredictionListener t=new TP_StartPredictionListener(SelezionePanel.this); t.start();
   }
}
/**
 * Reads team and precisions from the precision file, parses THD and ALPHA, collects the aligned
 * .ALL files of the protein, builds the matrix with CreaMatriceNew, runs TDPj, then echoes the
 * team PDB file to the log.
 */
static  class TP_StartPredictionListener extends Thread {
final SelezionePanel owner;
TP_StartPredictionListener(SelezionePanel x) {owner=x;}
public void run(){
try{
							
		 	 	owner.nomeSeqX =owner.T_PNomeProteina.getText();
			owner.SeqX= owner.Text_Seq.getText().toUpperCase();
System.out.println("nome sequenza="+owner.nomeSeqX);
		System.out.println("sequenza="+owner.SeqX); 
		if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
		if (owner.SeqX.equals("")) {owner.MessageShow("SeqX");return;}
		owner.textAreaPrediction.append("\n----------STARTING THE PREDICTION OF CooPPS FOR "+owner.nomeSeqX+"-------------");
							
			String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
			File Prec=new File("prediction/Prec_"+prec+".PRE");
			System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
	BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
		String s=new String();
		Vector vpred=new Vector();
		Vector vp=new Vector();
		Vector vg=new Vector();
		Vector vg2=new Vector();
		boolean inizio=false;
		boolean finito=false;
			// vp and vg hold every measured predictor with its precision, and vpred holds the
			// team. A value line that is not a number makes new Double throw, and the outer catch
			// logs it.
			while ((s=inx.readLine())!=null ) {
				System.out.println("S="+s+"|");
				if (s.equals("-----------------")) {
					inizio=true;
					System.out.println("Devo iniziare a prendere il team");
				}
				if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
					vp.add(s);
					String precG=inx.readLine();
					System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
					vg.add(new Double(precG));
				}
				if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
						vpred.add(s);
						System.out.println("inserisco nel Team di predittori "+s);
				}
				
			
		}int indice=-1;
		inx.close();
		// Gives the precision of each team member in team order. For example,
		// vp=[CPH,PSIPRED,SWISS], vg=[0.6,0.7,0.8] and team [SWISS,CPH] give vg2=[0.8,0.6]. A team
		// member with no precision line gives indexOf -1, so vg.get throws.
		for (int i=0; i<vpred.size();i++) 
		{
			indice=vp.indexOf(vpred.get(i)); 
			System.out.println("oggetto="+vpred.get(i));
			System.out.println("indice="+indice);
			vg2.add(vg.get(indice));
		}
	System.out.println("PREDITTORI:");
		for (int i=0; i<vp.size();i++){ 
					System.out.println(vp.get(i)+"    "+vg.get(i));
	}
		System.out.println("TEAM:");
		for (int i=0; i<vpred.size();i++) 
					System.out.println(vpred.get(i)+"    "+vg2.get(i));
			
// Same parse as in Build: Cancel in the THD dialog stops, while OK keeps the last good THD_P.
boolean THD_Prediction=false;
			if (!THD_Prediction) {
				String thd_s = owner.THDFieldP.getText();
				try {
					owner.THD_P=Double.valueOf(thd_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					THD_Prediction=owner.MessageShow("THD");
					if (!THD_Prediction) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("THD_P=true");
				THD_Prediction=true;
			}
		// ALPHA works the same way: Cancel in the dialog stops, while OK keeps the last good
		// ALPHA_P, 0.5 at first.
		boolean ALPHA_Prediction =false;
			if (!ALPHA_Prediction) {
				String alpha_s = owner.ALPHAFieldP.getText();
				try {
					owner.ALPHA_P=Double.valueOf(alpha_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					ALPHA_Prediction=owner.MessageShow("ALPHA");
					if (!ALPHA_Prediction) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("ALPHA_P=true");
				ALPHA_Prediction=true;
			}
			System.out.println("Alpha_E="+owner.ALPHA_P+" THD_E="+owner.THD_P);	
		 owner.FilterFileAllineati=new ExampleFileFilter("ALL");
		
		File FnomeSeqX=new File("prediction/"+owner.nomeSeqX);
		
		// listFiles returns null when prediction/<name> does not exist, and the loop then throws
		// into the outer catch.
		File[] ListaFileAllineati=FnomeSeqX.listFiles();
		int dimF=-1;
		String fileAll=new String();
		// dimF starts at -1 and is only logged.
		for (int t=0; t<ListaFileAllineati.length;t++){ 
			fileAll=ListaFileAllineati[t].getName();
			System.out.println("if "+fileAll.substring(fileAll.indexOf(".")+1,fileAll.length())+ "="+"ALL");
			//è il file allineati	
			if (fileAll.substring(fileAll.indexOf(".")+1,fileAll.length()).equals("ALL"))
			{dimF++;}
			}
		System.out.println("dimensione dei file .ALL ="+dimF);
				Vector vfileall=new Vector();
				for (int t=0; t<ListaFileAllineati.length;t++){
					fileAll=ListaFileAllineati[t].getName();
					
				System.out.println(fileAll.substring(0,4)+"="+"PDBX");
				System.out.println(fileAll.substring(fileAll.indexOf(".")+1,fileAll.length())+ "="+"ALL");
				// Keeps names whose text after the first dot is ALL and whose first four
				// characters are not PDBX. For example, CPH_x.ALL is kept, PDBX_CPH.ALL is not,
				// and a.b.ALL fails because its suffix is b.ALL. A name shorter than four
				// characters makes substring throw.
				if (fileAll.substring(fileAll.indexOf(".")+1,fileAll.length()).equals("ALL") && ! fileAll.substring(0,4).equals("PDBX"))
							{
                                vfileall.add(fileAll);
                				System.out.println("prediction/"+owner.nomeSeqX+"/"+fileAll+" is a file aligned");
                			
									}
                    			else System.out.println(ListaFileAllineati[t].getName()+" is a file non aligned");
							}
				
				// File objects are kept in directory listing order, which is the order
				// CreaMatriceNew receives them in.
				File Fallineati[]=new File[vfileall.size()];
				for (int y=0;y<vfileall.size();y++) {
					System.out.println("file aligned:"+"prediction/"+owner.nomeSeqX+"/"+vfileall.get(y));
					Fallineati[y]= new File("prediction/"+owner.nomeSeqX+"/"+vfileall.get(y));
				}

					// The matrix builder gets the team names and their precisions in the same
					// order, plus THD_P and ALPHA_P, and is joined before its ERROR list is read.
					CreaMatriceNew cM = new CreaMatriceNew(owner.nomeSeqX, owner.SeqX, owner.THD_P, owner.ALPHA_P, vg2,vpred,Fallineati);
					cM.start();
					try  { cM.join();
                 			} catch (Exception x) {
                    		x.printStackTrace();
                            }
					if (cM.ERROR.size()>0){
					for (int i=0;i<cM.ERROR.size();i++){
					owner.textAreaPrediction.append("\n"+cM.ERROR.get(i));	}
					}
			System.out.println("nomeSeqX="+owner.nomeSeqX+"  SeqX.length()="+owner.SeqX.length());
			System.out.println("THD_E="+owner.THD_E+"  ALPHA_E="+owner.ALPHA_E+"vg.size()="+vg.size()+"vg2.size()="+vg2.size());
			
			// TDPj receives vg2 in both of its list parameters, with its size as the count.
			TDPj tdpj=new TDPj(owner.nomeSeqX,owner.SeqX,owner.THD_P,owner.ALPHA_P,vg2,vg2, vg2.size());
			tdpj.start();
			try { tdpj.join();
			  }catch (Exception e){e.printStackTrace();}
			// After join, the loop below waits for getFinito to report true before the team PDB
			// file is read.
			System.out.println("\nLa predizione della struttura 3D ignota e' stata effettuata");
			System.out.println("\nIl file si trova in prediction/"+owner.nomeSeqX+"/"+owner.nomeSeqX+"_P_TDPj.txt");

			while (!tdpj.getFinito())	{};
			// The file name uses the uppercased short name, so abc gives
			// prediction/abc/TEAM_ABC.pdb.
			File F_P= new File("prediction/"+owner.nomeSeqX+"/TEAM_"+owner.nomeSeqX.toUpperCase()+".pdb");
		    if (F_P.isFile() ){
											String S_F_P2=new String();
											BufferedReader inF_P= new BufferedReader(new FileReader("prediction/"+owner.nomeSeqX+"/TEAM_"+owner.nomeSeqX.toUpperCase()+".pdb"));
											String S_F_P1;
												// Each line is added with a leading newline, so the
												// whole file is echoed to the log line by line.
												while ((S_F_P1=inF_P.readLine())!=null){
														S_F_P2=S_F_P2+"\n"+S_F_P1;
												}
											inF_P.close();
		     								owner.textAreaPrediction.append("\n"+S_F_P2);
		    }
			owner.textAreaPrediction.append("\n\n\n----------PREDICTION COMPLETED FOR "+owner.nomeSeqX+" -------------");
			owner.textAreaPrediction.append("\nTHE PREDICTION IS ALSO AVAILABLE AS A PDB FILE IN:");
			// The path in the message uses backslashes, while the files are opened with forward
			// slashes.
			owner.textAreaPrediction.append("\n\\prediction\\"+owner.nomeSeqX+"\\"+"TEAM_"+owner.nomeSeqX.toUpperCase()+".pdb");
		}
										
        catch (Exception x){
        	x.printStackTrace();
            owner.textAreaPrediction.append("\n"+x.toString());
		}
						
   } 
}

/**
 * Starts a TInsPSeqListener that copies the prediction window's name and sequence into the shared
 * fields.
 */
class InsPSeqListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
        TInsPSeqListener t=new TInsPSeqListener(SelezionePanel.this); t.start();
    }
}
/**
 * Only copies the name and the uppercased sequence into nomeSeqX and SeqX; no file or worker is
 * touched.
 */
static  class TInsPSeqListener extends Thread {
final SelezionePanel owner;
 TInsPSeqListener(SelezionePanel x) {owner=x;}
public void run(){
try{
	  	owner.nomeSeqX =owner.T_PNomeProteina.getText();
		owner.SeqX= owner.Text_Seq.getText().toUpperCase();				 			
System.out.println("nome sequenza="+owner.nomeSeqX);
		System.out.println("sequenza="+owner.SeqX); 
		
	}catch  (Exception x){
            x.printStackTrace();
                owner.textAreaPrediction.append("\n"+x.toString());
        		}
   } 
}


/**
 * Starts the retrieval thread of the evaluation window.
 */
class E_StartRetrieveListener implements ActionListener{

   public void actionPerformed(ActionEvent e) {
   		TE_StartRetrieveListener t=new TE_StartRetrieveListener(SelezionePanel.this); t.start();
	}
}
/**
 * Retrieves the predictions of the servers checked in the evaluation window for one protein, under
 * prediction/<name>; no PDB structure is fetched.
 */
static  class TE_StartRetrieveListener extends Thread {
final SelezionePanel owner;
TE_StartRetrieveListener(SelezionePanel x) {owner=x;

 }
public void run(){
		try{
			owner.nomeSeqX =owner.T_ENomeProteina.getText();
			
			owner.SeqX= owner.Text_SeqEv.getText().toUpperCase();

			// Both name and sequence are required before any directory is created.
			if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
			if (owner.SeqX.equals("")) {owner.MessageShow("SeqX");return;}
				Vector Vname=new Vector();
				Vector Vseq=new  Vector();
				Vname.add(owner.nomeSeqX);
				Vseq.add(owner.SeqX);
							
				
				owner.textAreaE.append("\n-------------------RETRIEVE PHASE STARTED -------------------");
            	owner.textAreaE.append("\nRetrieving the predictions of the tools for the specified protein.");
            	owner.textAreaE.append("\nDepending on the network load and the selected servers, this phase may take some time, so please be patient.");
            	owner.textAreaE.append("\nYou may check the status of your predictions in the directory:\nprediction/"+Vname.get(0)+"/");
            	owner.textAreaE.append("\nNote that the CPH server allows only 10 predictions per day.");

							File D=new File("prediction/"+Vname.get(0));
							if (!D.isDirectory()){
								D.mkdir();
								System.out.println("ho creato la directory  prediction/"+Vname.get(0));
								owner.textAreaE.append("\nThe directory  prediction/"+Vname.get(0)+"/"+"  has been created");
								}
							
					ALL_CPH cph = new ALL_CPH(Vname, Vseq);
					ALL_ROSETTA rosetta= new ALL_ROSETTA(Vname, Vseq);
					ALL_SWISSMODEL swiss= new ALL_SWISSMODEL(Vname, Vseq);
					ALL_TITO tito= new ALL_TITO( Vname, Vseq);

					 String Pw=new String();
					 String Domain=new String();
					 String userName=new String();
					 String pop=new String();
					 // As in the other retrieval threads, pass.psw gates the whole step, not only
					 // PSIPRED.
					 File psw=new File("prediction/Setting/pass.psw");
					 if (psw.isFile()) {
					 try {	
							BufferedReader inPSW = new BufferedReader(new FileReader( "prediction/Setting/pass.psw"));
 							int contaS=0;
							String sPSW;
							while ((sPSW=inPSW.readLine()) !=null){
								if (contaS==0) userName=sPSW;
								if (contaS==1)  Domain=sPSW;
  								if (contaS==2)  Pw=sPSW;
								if (contaS==3)  pop=sPSW;
									contaS=contaS+1;
								}
							inPSW.close();
							}
					catch (Exception exPW) {exPW.printStackTrace();}
					boolean imap;
					if (pop.equals("Imap")) imap=true;
					else imap=false;
			
					 ALL_PSIPRED psipred = new ALL_PSIPRED(userName, Vname, Vseq);
					//GET EMAIL
					
					System.out.println("userName="+userName);
					// Keeps the text before the first '@'; a user line without '@' throws here and
					// the outer catch logs it.
					userName=userName.substring(0,userName.indexOf("@"));
					System.out.println("userName="+userName);
					GetALLEmail mail= new GetALLEmail(userName,Domain,Pw,imap, Vname);

				
				// Unlike the other retrieval threads, the mail reader starts only after PSIPRED
				// has been joined, so the two never run at the same time.
				if (owner.TPSIPREDE.isSelected()){psipred.start();
                 try  { psipred.join();
			 	} catch (Exception x) {
                    x.printStackTrace();
                            }
					 mail.start();} 
					if (owner.TcphE.isSelected())  cph.start();
					if (owner.TrosettaE.isSelected()) rosetta.start();
					if (owner.TswissE.isSelected())  swiss.start();
					if (owner.TtitoE.isSelected())    tito.start();
					
					 // The mail reader and the other checked workers are joined before any ERROR
					 // list is printed.
					 try  { 
								if (owner.TPSIPREDE.isSelected()) mail.join();
							if (owner.TcphE.isSelected()) cph.join();
							if (owner.TrosettaE.isSelected()) rosetta.join();
							if (owner.TswissE.isSelected()) swiss.join();
							if (owner.TtitoE.isSelected()) tito.join();
			 			} catch (Exception x) {
                    x.printStackTrace();
                            }
					if (owner.TcphE.isSelected()) {
						owner.textAreaE.append("\n\n----------------QUERYING CPH-------------------");
							if (cph.ERROR.size()>0){
								for (int i=0;i<cph.ERROR.size();i++){
						 			owner.textAreaE.append("\n"+cph.ERROR.get(i));}
							}
						 owner.textAreaE.append("\n----------------PREDICTION OF CPH COMPLETED----------------");
						}
					if (owner.TPSIPREDE.isSelected())
				    {
						owner.textAreaE.append("\n\n----------------QUERYING PSIPRED-------------------");
						if (psipred.ERROR.size()>0){
							for (int i=0;i<psipred.ERROR.size();i++)
                        		owner.textAreaE.append("\n"+psipred.ERROR.get(i));
						}
						if (mail.ERROR.size()>0){	
							for (int i=0;i<mail.ERROR.size();i++)
                            owner.textAreaE.append("\n"+mail.ERROR.get(i));
						}
						owner.textAreaE.append("\n----------------PREDICTION OF PSIPRED COMPLETED----------------");
						}
					if (owner.TrosettaE.isSelected())
					{owner.textAreaE.append("\n\n----------------QUERYING ROSETTA-------------------");
							if (rosetta.ERROR.size()>0){
                        		for (int i=0;i<rosetta.ERROR.size();i++)
                        		owner.textAreaE.append("\n"+rosetta.ERROR.get(i));
							}
							 owner.textAreaE.append("\n----------------PREDICTION OF ROSETTA COMPLETED----------------");
							}
					if (owner.TswissE.isSelected()) 
						{owner.textAreaE.append("\n\n----------------QUERYING SWISS MODEL-------------------");
							if (swiss.ERROR.size()>0){
								for (int i=0;i<swiss.ERROR.size();i++)
                        		owner.textAreaE.append("\n"+swiss.ERROR.get(i));
							}
							 owner.textAreaE.append("\n----------------PREDICTION OF SWISS MODEL COMPLETED----------------");
							}
					if (owner.TtitoE.isSelected()){
						owner.textAreaE.append("\n\n----------------QUERYING TITO-------------------");
							if (tito.ERROR.size()>0){
								for (int i=0;i<tito.ERROR.size();i++)
                            	owner.textAreaE.append("\n"+tito.ERROR.get(i));
							}
								owner.textAreaE.append("\n----------------PREDICTION OF TITO COMPLETED----------------");
					}
					owner.textAreaE.append("\n----------------RETRIEVE PHASE COMPLETED----------------");
					System.out.println("Fine operazione di retrieve predizioni");
						}
					 else owner.MessageShow("Psipred");
			}
        catch (Exception x){
                x.printStackTrace();
                            owner.textAreaE.append("\n"+x.toString());
		}
	
    }
}

/**
 * Starts the alignment thread of the evaluation window.
 */
class E_StartAllineaAllListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
    	TE_StartAllineaAllListener t=new TE_StartAllineaAllListener(SelezionePanel.this); t.start();
    }
}
/**
 * Same reference-first alignment as the prediction window, but on the evaluation name and log. The
 * team comes from the precision file, not from the evaluation checkboxes.
 */
static  class TE_StartAllineaAllListener extends Thread {
final SelezionePanel owner;
TE_StartAllineaAllListener(SelezionePanel x) {owner=x;
 }
public void run(){
	 	
		try{		
			
			owner.nomeSeqX =owner.T_ENomeProteina.getText();
		
			if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
		
		owner.textAreaE.append("\n\n----------------STARTING ALIGNMENT-------------------");
					String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
					File Prec=new File("prediction/Prec_"+prec+".PRE");
					System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
					BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
					String s=new String();
					Vector vpred= new Vector();
					boolean finito=false;
					
					boolean inizio=false;
					while ((s=inx.readLine())!=null ) {
							System.out.println("S="+s+"|");
					if (s.equals("-----------------")) {
							inizio=true;
							System.out.println("Devo iniziare a prendere il team");
					}
				if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
							String precG=inx.readLine();
							System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
				}
			if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
													vpred.add(s);
													System.out.println("inserisco nel Team di predittori "+s);
							}
											
									}
									inx.close();
									String predx=new String();
									String predy=new String();
									boolean trovato=false;
									String Sf1=new String();
									String Sf2=new String();
									int indice=-1;

									int dim_a=-1;

									Vector vpdb=new Vector();

									// The first team member with an existing prediction file
									// becomes the reference, and all later members are aligned
									// against it.
									if (vpred.size()>0){
									for (int j=0;(j<vpred.size())&& !trovato;j++)
									{predx=(String)vpred.get(j);
										Sf1=new String("prediction/"+owner.nomeSeqX+"/"+predx+"_"+owner.nomeSeqX+".pdb");
										File f1=new File(Sf1);
										if (f1.isFile()) {
											indice=j;
											trovato=true;
									}
									}
									if (trovato){
									for (int j=0;j<vpred.size();j++)
									{
										if (indice!=j){
										predy=(String)vpred.get(j);
										Sf2=new String("prediction/"+owner.nomeSeqX+"/"+predy+"_"+owner.nomeSeqX+".pdb");
										File f2=new File(Sf2);
										if (f2.isFile()) {
										
									AllineaPredizioni a= new AllineaPredizioni(Sf1,Sf2,predx,predy,owner.nomeSeqX);
									owner.textAreaE.append("\n\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
									System.out.println("\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
									a.start();
									try  {  a.join();
									} catch (Exception x) {
												x.printStackTrace();
												}
									for (int x=0;x<AllineaPredizioni.ERROR.size();x++)
									owner.textAreaE.append("\n"+AllineaPredizioni.ERROR.get(x));
											}
										}
									}
									// Names the reference predictor, which is the last value
									// written to predx.
									owner.textAreaE.append("\nALL PREDICTORS OF THE TEAM ALIGNED WITH "+predx);
									System.out.println("\nALL PREDICTORS OF THE TEAM ALIGNED WITH "+predx);
									}
									else
									owner.textAreaE.append("\nIT WAS NOT POSSIBLE TO PERFORM THE ALIGNMENT PHASE. MAYBE THERE IS NO PREDICTION FOR "+owner.nomeSeqX);
		  								
					}
					
			owner.textAreaE.append("\n----------ALIGNMENT PHASE COMPLETED-------------");
	
        }
		catch (Exception x){
			x.printStackTrace();
            owner.textAreaE.append("\n"+x.toString());
        }
    
} 
}
/**
 * Starts the CooPPS prediction thread of the evaluation window.
 */
class PREDICTION_StartListener implements ActionListener{

   public void actionPerformed(ActionEvent e) {
       TPREDICTION_StartListener t=new TPREDICTION_StartListener(SelezionePanel.this); t.start();
   }
}
/**
 * Same steps as TP_StartPredictionListener with the evaluation fields, THD_E and ALPHA_E, writing
 * to textAreaE. Unlike that thread, it does not echo the team PDB file to the log.
 */
static  class TPREDICTION_StartListener extends Thread {
final SelezionePanel owner;
 TPREDICTION_StartListener(SelezionePanel x) {owner=x;}
public void run(){
try{
		owner.nomeSeqX =owner.T_ENomeProteina.getText();
		owner.SeqX= owner.Text_SeqEv.getText().toUpperCase();				 			

	if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
	if (owner.SeqX.equals("")) {owner.MessageShow("SeqX");return;}
	

owner.textAreaE.append("\n----------STARTING THE PREDICTION OF CooPPS FOR "+owner.nomeSeqX+"-------------");
	String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
	
File Prec=new File("prediction/Prec_"+prec+".PRE");
	System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
		BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
		String s=new String();
		Vector vpred=new Vector();
		Vector vp=new Vector();
		Vector vg= new Vector();
		Vector vg2=new Vector();
		boolean inizio=false;
		boolean finito=false;
			while ((s=inx.readLine())!=null ) {
				System.out.println("S="+s+"|");
				if (s.equals("-----------------")) {
					inizio=true;
					System.out.println("Devo iniziare a prendere il team");
				}
				if ( (((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )&&(!inizio))){
					vp.add(s);
					String precG=inx.readLine();
					System.out.println("inserisco nei predittori "+s+"  con precisione "+precG);
					vg.add(new Double(precG));
				}
				if ( (inizio)&&((s.equals("SWISS")||(s.equals("CPH"))||(s.equals("PSIPRED"))||(s.equals("ROSETTA"))||(s.equals("TITO"))) )){
						vpred.add(s);
						System.out.println("inserisco nel Team di predittori "+s);
				}
				
			
		}int indice=-1;
		inx.close();
		for (int i=0; i<vpred.size();i++) 
		{
			// indexOf gives -1 for a team member that has no precision line, and vg.get then
			// throws into the outer catch.
			indice=vp.indexOf(vpred.get(i)); 
			System.out.println("oggetto="+vpred.get(i));
			System.out.println("indice="+indice);
				vg2.add(vg.get(indice));
		}
	System.out.println("PREDITTORI:");
		for (int i=0; i<vp.size();i++){ 
                    System.out.println(vp.get(i)+"    "+vg.get(i));
	}
		System.out.println("TEAM:");
		for (int i=0; i<vpred.size();i++) 
                    System.out.println(vpred.get(i)+"    "+vg2.get(i));
	
		boolean THD_Evaluation=false;
			if (!THD_Evaluation) {
				String thd_s = owner.THDFieldE.getText();
				try {
					owner.THD_E=Double.valueOf(thd_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					// Cancel in the THD dialog stops the thread, while OK keeps the last good
					// THD_E.
					THD_Evaluation=owner.MessageShow("THD");
					if (!THD_Evaluation) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("THD_E=true");
				THD_Evaluation=true;
			}
		boolean ALPHA_Evaluation =false;
			if (!ALPHA_Evaluation) {
				String alpha_s = owner.ALPHAFieldE.getText();
				try {
					owner.ALPHA_E=Double.valueOf(alpha_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					// Cancel in the ALPHA dialog stops the thread, while OK keeps the last good
					// ALPHA_E.
					ALPHA_Evaluation=owner.MessageShow("ALPHA");
					if (!ALPHA_Evaluation) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("ALPHA_E=true");
				ALPHA_Evaluation=true;
			}
		System.out.println("Alpha_E="+owner.ALPHA_E+" THD_E="+owner.THD_E);
		owner.FilterFileAllineati=new ExampleFileFilter("ALL");
		
		File FnomeSeqX=new File("prediction/"+owner.nomeSeqX);
		
		// Needs prediction/<name> to exist; otherwise listFiles returns null and the loop throws.
		File[] ListaFileAllineati=FnomeSeqX.listFiles();
		int dimF=-1;
		String fileAll=new String();
		for (int t=0; t<ListaFileAllineati.length;t++){ 
			fileAll=ListaFileAllineati[t].getName();
			System.out.println("if "+fileAll.substring(fileAll.indexOf(".")+1,fileAll.length())+ "="+"ALL");
			//è il file allineati	
			if (fileAll.substring(fileAll.indexOf(".")+1,fileAll.length()).equals("ALL"))
			{dimF++;}
			}
		System.out.println("dimensione dei file .ALL ="+dimF);
				Vector vfileall=new Vector();
				for (int t=0; t<ListaFileAllineati.length;t++){
					fileAll=ListaFileAllineati[t].getName();
					
				System.out.println(fileAll.substring(0,4)+"="+"PDBX");
				System.out.println(fileAll.substring(fileAll.indexOf(".")+1,fileAll.length())+ "="+"ALL");
				// Same .ALL filter as the prediction window, with PDBX files excluded and names
				// shorter than four characters throwing.
				if (fileAll.substring(fileAll.indexOf(".")+1,fileAll.length()).equals("ALL") && ! fileAll.substring(0,4).equals("PDBX"))
							{
                                vfileall.add(fileAll);
                				System.out.println("prediction/"+owner.nomeSeqX+"/"+fileAll+" is a file aligned");
                			
									}
                    			else System.out.println(ListaFileAllineati[t].getName()+" is a file non aligned");
							}
				
				File Fallineati[]=new File[vfileall.size()];
				for (int y=0;y<vfileall.size();y++) {
					System.out.println("file aligned:"+"prediction/"+owner.nomeSeqX+"/"+vfileall.get(y));
					Fallineati[y]= new File("prediction/"+owner.nomeSeqX+"/"+vfileall.get(y));
				}

					CreaMatriceNew cM = new CreaMatriceNew(owner.nomeSeqX, owner.SeqX, owner.THD_E, owner.ALPHA_E, vg2,vpred,Fallineati);
					cM.start();
					try  { cM.join();
                 			} catch (Exception x) {
                    		x.printStackTrace();
                            }
					if (cM.ERROR.size()>0){
					for (int i=0;i<cM.ERROR.size();i++){
					owner.textAreaE.append("\n"+cM.ERROR.get(i));	}
					}
			System.out.println("nomeSeqX="+owner.nomeSeqX+"  SeqX.length()="+owner.SeqX.length());
			System.out.println("THD_E="+owner.THD_E+"  ALPHA_E="+owner.ALPHA_E+"vg.size()="+vg.size()+"vg2.size()="+vg2.size());
			
			// As in the prediction window, vg2 fills both list parameters of TDPj.
			TDPj tdpj=new TDPj(owner.nomeSeqX,owner.SeqX,owner.THD_E,owner.ALPHA_E,vg2,vg2, vg2.size());
			tdpj.start();
			System.out.println("sto aspettando in SelezionePanel");
			
			try { tdpj.join();} catch (Exception e){e.printStackTrace();}
	
					
			
						
			System.out.println("\nLa predizione della struttura 3D ignota e' stata effettuata");
			System.out.println("\nIl file si trova in prediction/"+owner.nomeSeqX+"/"+owner.nomeSeqX+"_P_TDPj.txt");
			
		while (!tdpj.getFinito())	{};
			owner.textAreaE.append("\n\n\n----------PREDICTION COMPLETED FOR "+owner.nomeSeqX+" -------------");
			owner.textAreaE.append("\nTHE PREDICTION IS ALSO AVAILABLE AS A PDB FILE IN:");
			owner.textAreaE.append("\n\\prediction\\"+owner.nomeSeqX+"\\"+"TEAM_"+owner.nomeSeqX.toUpperCase()+".pdb");
		
		}
					
        catch (Exception x){
                x.printStackTrace();
                owner.textAreaE.append("\n"+x.toString());
		}	
									    		  
   } 
}

/**
 * Starts the thread that compares each prediction and the CooPPS result with the chosen reference
 * structure.
 */
class Ev_StartAllineaAllListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
    	TEv_StartAllineaAllListener t=new TEv_StartAllineaAllListener(SelezionePanel.this); t.start();
    }
}
/**
 * Aligns the reference file with each checked predictor's prediction and with the team result,
 * runs CoperturaNew on each alignment, and collects one precision and RMSD row per structure.
 */
static  class TEv_StartAllineaAllListener extends Thread {
final SelezionePanel owner;
 TEv_StartAllineaAllListener(SelezionePanel x) {owner=x;

}
public void run(){

	 	 	try{		
			
			owner.nomeSeqX =owner.T_ENomeProteina.getText();
			owner.SeqX= owner.Text_SeqEv.getText().toUpperCase();
		
			if (owner.nomeSeqX.equals("")) {owner.MessageShow("nomeSeqX");return;}
			if (owner.SeqX.equals("")) {owner.MessageShow("SeqX");return;}
			// A reference structure must have been chosen through Browse before anything runs.
			if (owner.fileToConfront.equals("")) {owner.MessageShow("fileToConfront");return;}

		// Cancel in the THD dialog stops the thread, while OK keeps the last good THD_E.
		boolean THD_Evaluation=false;
			if (!THD_Evaluation) {
				String thd_s = owner.THDFieldE.getText();
				try {
					owner.THD_E=Double.valueOf(thd_s.trim()).doubleValue();
					}
				catch (NumberFormatException eD) {
					THD_Evaluation=owner.MessageShow("THD");
					if (!THD_Evaluation) return;
					System.out.println("Not a floating point number. Please try again!");
				}

				System.out.println("THD_E=true");
				THD_Evaluation=true;
			}
		System.out.println("THD_E="+owner.THD_E);
		
		owner.textAreaE.append("\n----------STARTING ALIGNMENT-------------");
					String prec=owner.dominio.substring(owner.dominio.lastIndexOf("/")+1,owner.dominio.length()-4);
					File Prec=new File("prediction/Prec_"+prec+".PRE");
					System.out.println("Il file delle precisioni è in prediction/Prec_"+prec+".PRE");
					BufferedReader inx= new BufferedReader(new FileReader( "prediction/Prec_"+prec+".PRE"));
					// A missing precision file still stops the run here, because FileReader throws
					// into the outer catch.
					inx.close();
					String s=new String();
					Vector vpred= new Vector();
					boolean finito=false;
					
					// Here the predictors come from the checkboxes, where team members are always
					// checked and locked; the precision file is opened and closed but not read.
					if (owner.TPSIPREDE.isSelected()) vpred.add("PSIPRED");
					if (owner.TcphE.isSelected()) vpred.add("CPH");
					if (owner.TrosettaE.isSelected()) vpred.add("ROSETTA");
					if (owner.TswissE.isSelected()) vpred.add("SWISS");
					if (owner.TtitoE.isSelected()) vpred.add("TITO");
										
									
								Vector vpdb=new Vector();
								String result=new String();
								String path=new String();
								String Sf1=new String();
								String predx=new String();
								String Sf2=new String();
										Sf1=owner.fileToConfront;
										// Backslashes become '/'; the chosen path is then used as
										// it is, absolute or relative to the working directory.
										Sf1=Sf1.replace('\\','/');
										int conta=-1;
										double rsmd=-1.0;
									// Predictors are visited in the order PSIPRED, CPH, ROSETTA,
									// SWISS, TITO; those without
									// prediction/<name>/<PRED>_<name>.pdb are skipped.
									for (int j=0;j< vpred.size();j++)
										{  
										
										predx=(String)vpred.get(j);
										Sf2=new String("prediction/"+owner.nomeSeqX+"/"+predx+"_"+owner.nomeSeqX+".pdb");
										File f2=new File(Sf2);
                                      		
										if (f2.isFile()) {
											
											// The reference gets the label StructureNote and the
											// prediction gets the predictor's name; the two labels
											// also make up the .ALL path given to CoperturaNew.
											AllineaPredizioni a= new AllineaPredizioni(Sf1,Sf2,"StructureNote",predx,owner.nomeSeqX);
											
											owner.textAreaE.append("\n-------------------------------------");
											owner.textAreaE.append("\n\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
											System.out.println("\nFILES TO ALIGN:\n"+Sf1+"\n"+Sf2);
											a.start();
											try  {  a.join();
											} catch (Exception x) {
													x.printStackTrace();
														}
											for (int x=0;x<AllineaPredizioni.ERROR.size();x++)
                                            		owner.textAreaE.append("\n"+AllineaPredizioni.ERROR.get(x));
											// For example, predictor CPH and protein abc give
											// prediction/abc/StructureNote_CPH.ALL.
											path="prediction/"+owner.nomeSeqX+"/StructureNote_"+predx+".ALL";
									
											// CoperturaNew gets the alignment path, THD_E and the
											// sequence, and is joined before globalP is read.
											CoperturaNew c= new  CoperturaNew(path,owner.THD_E,owner.SeqX);
											c.start();
											try  { c.join();
											} catch (Exception x) {
												x.printStackTrace();
												}
												// Adds one row per predictor with its precision and
												// the RMSD of its alignment; the rows are only shown
												// together with the team row.
												result=result+"\n"+predx+"     \tPRECISION:    \t"+c.globalP()+"          \tRMSD: "+a.getRmsd();
																						
											}
										}
										// The team result is looked up under the uppercased short
										// name, the same name the prediction threads report.
										Sf2=new String("prediction/"+owner.nomeSeqX+"/TEAM_"+owner.nomeSeqX.toUpperCase()+".pdb");
										File f2=new File(Sf2);
																				
										if (f2.isFile()) {	
									AllineaPredizioni a= new AllineaPredizioni(Sf1,Sf2,"StructureNote","TEAM",owner.nomeSeqX);
									owner.textAreaE.append("\n-------------------------------------");
									owner.textAreaE.append("\nFILE TO ALIGN:\n"+Sf1+"\n"+Sf2+"\n");
									System.out.println("\nFILE TO ALIGN:\n"+Sf1+"\n"+Sf2+"\n");
									a.start();
									try  {  a.join();
									} catch (Exception x) {
												x.printStackTrace();
												}
									for (int x=0;x<AllineaPredizioni.ERROR.size();x++)
                                     owner.textAreaE.append("\n"+AllineaPredizioni.ERROR.get(x));
									path="prediction/"+owner.nomeSeqX+"/StructureNote_TEAM.ALL";
							
									CoperturaNew c= new  CoperturaNew(path,owner.THD_E,owner.SeqX);
									c.start();
									try  { c.join();
									} catch (Exception x) {
										x.printStackTrace();
										}
										result=result+"\nCooPPS    \tPRECISION:    \t"+c.globalP()+"          \tRMSD: "+a.getRmsd();
										
										// The results, the predictor rows included, appear only
										// when the team PDB file exists; without it they are
										// computed but never shown.
										owner.textAreaE.append("\n---------- RESULTS FOR "+owner.nomeSeqX+"-------------");
                                        owner.textAreaE.append(result);

									}
									
					  								
					}
	
        catch (Exception x){
			x.printStackTrace();
            owner.textAreaE.append("\n"+x.toString());
        }
   } 
}


 /**
  * Starts a TInsSeqListener that copies the evaluation window's name and sequence into the shared
  * fields.
  */
 class InsSeqListener implements ActionListener{

    public void actionPerformed(ActionEvent e) {
        TInsSeqListener t=new TInsSeqListener(SelezionePanel.this); t.start();
    }
}
/**
 * Only copies the evaluation name and the uppercased sequence into nomeSeqX and SeqX.
 */
static  class TInsSeqListener extends Thread {
final SelezionePanel owner;
 TInsSeqListener(SelezionePanel x) {owner=x;}
public void run(){
try{
	  	owner.nomeSeqX =owner.T_ENomeProteina.getText();
		owner.SeqX= owner.Text_SeqEv.getText().toUpperCase();				 			
System.out.println("nome sequenza="+owner.nomeSeqX);
		System.out.println("sequenza="+owner.SeqX); 
		
	}catch  (Exception x){
            x.printStackTrace();
        		}
   } 
}


/**
 * Shows the message for key X. It returns true only when OK is pressed in the THD or ALPHA dialog,
 * letting the caller go on with the last good value; every other key, and Cancel, returns false.
 */
public boolean MessageShow(String X){
		 JFrame f=new JFrame();
		 f.setIconImage(icon);
		 
		 // The THD and ALPHA dialogs ask for confirmation; the other keys only inform the user.
		 if (X.equals("THD")){
		 int selezioneTHD = JOptionPane.showConfirmDialog(
					f, "THD is the default distance (inArmstrong) THD=5 Am ",
					"INFORMATION",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
			if (selezioneTHD == JOptionPane.OK_OPTION)
				return true;	
			}	
		else if (X.equals("ALPHA")){
		 int selezioneALPHA = JOptionPane.showConfirmDialog(
					f, "Alpha is a weight whose default value is 0.5",
					"INFORMATION",
					JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.INFORMATION_MESSAGE);
            if (selezioneALPHA == JOptionPane.OK_OPTION)
                return true;
            }
				// These tests are separate ifs, but each key matches at most one of them.
				if (X.equals("nomeSeqX")){
				JFrame frame=new JFrame();
				frame.setIconImage(icon);
				JOptionPane.showMessageDialog(
					frame, "You must specify a short name for the protein", "Warning",
                    JOptionPane.WARNING_MESSAGE);
                
                	return false;
            	}
				if (X.equals("SeqX")){
				JFrame frame=new JFrame();
				frame.setIconImage(icon);
				JOptionPane.showMessageDialog(
					frame, "You must specify the aminoacid sequence", "Warning",
                    JOptionPane.WARNING_MESSAGE);
                return false;
				}
				// This key shows its warning and then reaches the final return false.
				if (X.equals("fileToConfront")){
					JFrame frame=new JFrame();
					frame.setIconImage(icon);
					JOptionPane.showMessageDialog(
					frame, "You must select the reference structure", "Warning",
					JOptionPane.WARNING_MESSAGE);
						}
				// Used by every retrieval thread when pass.psw is missing.
				if (X.equals("Psipred")){
						JFrame frame=new JFrame();
						frame.setIconImage(icon);
						JOptionPane.showMessageDialog(
						frame, "You must specify e-mail settings from the 'Setting' button", "Warning",
						JOptionPane.WARNING_MESSAGE);
				return false;
	}
  	return false;
}

}
