/*
 * Main window for one domain string, which also appears in its title: a SelezionePanel fills the
 * centre, the component returned by its dammi_p1_menu sits at the top, and closing the window
 * exits the JVM.
 */
package jalberia;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

public class SelezioneFrame extends JFrame
{
	public SelezioneFrame(String dominio)
	{
		this.dominio = dominio;
		setTitle("Predictor CooPPS     " + dominio);
		setSize(780,580);
		Toolkit toolkit = Toolkit.getDefaultToolkit();  
		// The relative icon path resolves against the process's working directory.
		Image icon = toolkit.getImage("Immagini/D3.gif");
		setIconImage(icon);
		addWindowListener
			   (new WindowAdapter() 
				{ 
				  public void windowClosing(WindowEvent e) 
				  {
					System.exit(0); 
				  }
			   });
		
		SelezionePanel p = new SelezionePanel(dominio); 
		   Container contentPane = getContentPane();
		   contentPane.add(p.dammi_p1_menu(),BorderLayout.NORTH);
		   contentPane.add(p, BorderLayout.CENTER);
	}
   String dominio;
}
