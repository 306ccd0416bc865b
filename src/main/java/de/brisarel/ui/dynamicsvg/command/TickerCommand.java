/*
 * Runs text tickers per element id. The first command for an id creates a TickerAnimation, gives
 * it the joined text and starts it on a new thread. Later commands for that id only replace the
 * text of the existing ticker.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.anim.TickerAnimation;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TickerCommand implements Command{

	private final DynamicSVGBase dynamicSVG;
	/**
	 * Static, so it is shared by every instance of this command. No entry is ever removed here, so
	 * each id keeps its ticker thread.
	 */
	private static Map<String, TickerAnimation>animations=new HashMap<String, TickerAnimation>();

	public TickerCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		final String elementId=parameters.remove(0);
		final StringBuffer buf=new StringBuffer();
		for(final String string : parameters){
			buf.append(string);
			buf.append(" ");
		}
		TickerAnimation ticker=TickerCommand.animations.get(elementId);
		if(ticker==null){
			ticker = new TickerAnimation(elementId, dynamicSVG);
			// The text is set before the thread starts. Tokens get trailing spaces, and
			// backslash-n sequences become newlines.
			ticker.setWholeText(buf.toString().replace("\\n", "\n"));
			new Thread(ticker).start();
			TickerCommand.animations.put(elementId, ticker);
		}else{
			ticker.setWholeText(buf.toString().replace("\\n", "\n"));
		}
	}

	
}
