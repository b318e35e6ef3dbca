/*
 * Collects mailbox settings in a modal dialog and keeps them both in the TestMail fields and in a
 * four-line file. The dialog pre-fills itself from that file when it exists. On Ok it writes the
 * values back in the same line order it reads them, and Cancel closes without saving.
 */
package jalberia;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

public class TestMail 
{
   public TestMail()
   {

	  JFrame f = new JFrame();
	  Toolkit toolkit = Toolkit.getDefaultToolkit();  
	  Image icon = toolkit.getImage("Immagini/D3.gif");
	  f.setIconImage(icon);
	  ConnectDialog connect = new ConnectDialog(this,f);
	  // show() on a modal dialog blocks here until Ok or Cancel hides it, so once the constructor
	  // returns, the fields below hold whatever the dialog last copied into them.
	  connect.show();
   }
   int successo;
   String userName= new String();
   String Domain= new String();
   String Password= new String();
   String pop= new String();
   /**
    * This button is created by the dialog rather than by TestMail itself, and it is read back on
    * Ok to decide which protocol name is saved.
    */
   private JRadioButton Imap;

   static class ConnectDialog extends JDialog implements ActionListener
   {
	  private JTextField username;
	  private JTextField domain;
	  private JTextField password;
	  private ButtonGroup buttonGroup1;
	  private JRadioButton Pop3;
	  private JButton okButton;
	  private JButton cancelButton;
	  final TestMail owner;
	 public ConnectDialog(TestMail mail, JFrame parent)
      {
         super(parent, "Connection to Personal MailBox", true);
         owner=mail;
         Container contentPane = getContentPane();

         JPanel p1 = new JPanel();
         p1.setBackground(Color.white);
         p1.add(new JLabel("Connection to a mailbox necessary"));
         p1.add(new JLabel("Specify UserName, Server and password"));
         p1.add(new JLabel(""));
         p1.add(new JLabel(""));
         // Seven rows of two cells hold exactly the fourteen components added: four header labels,
         // three label-field pairs, two blank labels and the two radio buttons.
         p1.setLayout(new GridLayout(7,2));
         p1.add(new JLabel("Email Address       :"));
         username = new JTextField("");
         username.setBackground(Color.white);
         p1.add(username);
         p1.add(new JLabel("Pop Server          :"));
         domain = new JTextField("");
         domain.setBackground(Color.white);
         p1.add(domain);
         p1.add(new JLabel("Password            :"));
         password = new JPasswordField("");
         password.setBackground(Color.white);
         p1.add(password);
         buttonGroup1 = new ButtonGroup();
         owner.Imap = new JRadioButton("Imap", true);
         owner.Imap.setBackground(Color.white);
         Pop3 = new JRadioButton("Pop3",false);
         Pop3.setBackground(Color.white);
         p1.add(new JLabel(""));
         p1.add(new JLabel(""));
         p1.add(owner.Imap);
         p1.add(Pop3);
         contentPane.add(p1, BorderLayout.CENTER);
         Panel p2 = new Panel();
         p2.setBackground(Color.white);
         okButton = addButton(p2,"  Ok  ");
         cancelButton = addButton(p2,"Cancel");
         contentPane.add(p2, BorderLayout.SOUTH);
         setSize(490, 280);
         buttonGroup1.add(owner.Imap);
         buttonGroup1.add(Pop3);
		File f = new File("prediction/Setting/pass.psw");
		if(f.isFile())
		{
			 String sPSW = new String();
			 String Pw = new String();
		try 
	    {
			// stored lines: user name, server, password, protocol
			BufferedReader inPSW = new BufferedReader(new FileReader("prediction/Setting/pass.psw"));
			int contaS=0;
	        // Lines after the fourth are counted but ignored. If the file has fewer than four
	        // lines, pop keeps its previous value, and any value other than "Imap" selects Pop3.
	        while((sPSW = inPSW.readLine()) !=null)  
	        {	          	
	        	if(contaS==0)owner.userName=sPSW;
	        	if(contaS==1)owner.Domain=sPSW;
	        	if(contaS==2)Pw=sPSW;
	        	if(contaS==3)owner.pop=sPSW;
	          	contaS++;
	        }
	      	inPSW.close();
	      	if(owner.pop.equals("Imap"))
	      	{
	      		owner.Imap.setSelected(true);
	      		Pop3.setSelected(false);
	      	}
	      	else 
	      	{
	      		owner.Imap.setSelected(false);
	      		Pop3.setSelected(true);
	      	}

	      	   System.out.println(owner.userName);
	      	   System.out.println(owner.Domain);	      		   
	      	   System.out.println(owner.pop);
	    }
	 catch(Exception x)
	    {
	   	     x.printStackTrace();
	    }
		// These calls run even when reading failed, so the fields show whatever lines were read
		// before the exception.
		username.setText(owner.userName);
		domain.setText(owner.Domain);
		password.setText(Pw);
		}
      }
      /**
       * Clears read and write permission for everyone, then grants both back to the owner alone;
       * if the calls in each pair were swapped, the clear would also remove the owner's grant.
       */
      private static void restrictToOwner(File file)
      {
         file.setReadable(false, false);
         file.setReadable(true, true);
         file.setWritable(false, false);
         file.setWritable(true, true);
      }
      JButton addButton(Container c,	String name)
      {
         JButton button = new JButton(name);
         button.addActionListener(this);
         c.add(button);
         return button;
      }
      public void actionPerformed(ActionEvent evt)
      {
         Object source = evt.getSource();
         owner.successo=0;

         if (source == okButton)
         {         	  
        	  owner.userName=username.getText();
        	  owner.Domain=domain.getText();
        	  owner.Password=password.getText();
        	   System.out.println(username.getText());
        	   System.out.println(domain.getText());
        	   File D = new File("prediction/Setting");
	    	   if (! D.isDirectory()) 
	    	   { 
	    	     D.mkdirs();
	    	   }

		try 
	    {
	      	 // createNewFile does nothing if the file already exists, but it guarantees the file
	      	 // is present so its permissions can be narrowed before any content is written.
	      	 File pswFile = new File("prediction/Setting/pass.psw");
	      	 pswFile.createNewFile();
	      	 restrictToOwner(pswFile);
	      	 PrintWriter outPSW = new PrintWriter(new OutputStreamWriter(new FileOutputStream(pswFile)));
	      	   outPSW.println(username.getText()+"\n"+domain.getText()+"\n"+password.getText());
	      	   if(owner.Imap.isSelected())outPSW.println("Imap");
	      	   else outPSW.println("Pop3");
	      	outPSW.close();

	      	   setVisible(false);
	      	   dispose();

	    }
	    catch(Exception x)
	    {
	      	x.printStackTrace();
	      	// On failure the dialog stays open with the entered values still in its fields, so the
	      	// user can retry or cancel, although the owner fields above already hold the new
	      	// values.
	      	JOptionPane.showMessageDialog(this, "The settings could not be saved: "+x, "Warning", JOptionPane.WARNING_MESSAGE);
	    }
             }
         else if (source == cancelButton)
         {
             // Cancel leaves the file untouched, and the owner fields keep any values loaded from
             // it.
             setVisible(false);
             dispose();
             return;
         }
      }
   }
}
