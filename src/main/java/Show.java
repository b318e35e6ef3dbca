import jalberia.SelezioneFrame;

import java.io.File;

public class Show {
	public static void main(String[] args)
	{
		/*PUNTO DI PARTENZA ELABORAZIONE*/
		String dominio="prediction/DOMAIN.dom";
		
		// The first argument, when given and not null, replaces the default domain file path.
		if (args.length>0 && args[0]!=null)
		{
			dominio=args[0];
		}
		SelezioneFrame f=new SelezioneFrame(dominio);
		f.setResizable(false);
		f.setVisible(true);

		/*creo e controllo la directory prediction*/
		File prediction= new File("prediction/");
		if (!prediction.isDirectory())
			prediction.mkdir();
		
	}
}
