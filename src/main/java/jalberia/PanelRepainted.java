/*
 * A panel whose own thread, started by the constructor, calls repaint after each sleep of a random
 * length between 750 and 1249 milliseconds.
 */
package jalberia;

import java.awt.Graphics;

import javax.swing.JPanel;

public class PanelRepainted extends JPanel implements Runnable 
{   
	Thread runner = new Thread(this);
    public void paintComponent(Graphics g) 
    {   
	super.paintComponent(g); 
    }
  	
    public PanelRepainted() 
    {   
    	runner.start();
    }
    // repaints the panel periodically, forever
    public void run() 
    {
		while(true)
		{
		  	try
		  	{
			// Example: Math.random() returning 0.5 gives (0.5 + 1) * 500 + 250 = 1000 ms.
			int i=(int)((Math.random()+1.) * 500 + 250);
			Thread.sleep(i);
		  	}
		  	catch (Exception e) 
		  	{}
		  repaint();
        }
   } 
}
