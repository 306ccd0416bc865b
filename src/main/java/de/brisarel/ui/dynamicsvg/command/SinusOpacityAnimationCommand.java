/*
 * Toggles an AlphaGlow opacity animation per element id. The first call for an id builds the
 * animation from the id and an integer second parameter, runs it on a new thread and records it.
 * The next call for the same id stops it and removes the record.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.anim.AlphaGlow;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;
import de.brisarel.util.threads.Stoppable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SinusOpacityAnimationCommand implements Command{

	private final DynamicSVGBase dynamicSVG;
	/**
	 * Keyed by element id. Only animations this instance started are listed here.
	 */
	private Map<String, Stoppable> animations;
	
	public SinusOpacityAnimationCommand(final DynamicSVGBase dynamicSVG) {
		this.dynamicSVG=dynamicSVG;
		this.animations=new HashMap<String, Stoppable>();
	}

	@Override
	public void execute(final List<String> parameters, final StreamProvider streamProvider) {
		dynamicSVG.resetWatchDog();
		// toggles: starts the animation if none runs for the element, stops it otherwise
		Stoppable animation=animations.get(parameters.get(0));
		if(animation==null){
			// A non-numeric second parameter throws NumberFormatException before any thread starts
			// or any entry is stored.
			animation=new AlphaGlow(parameters.get(0), dynamicSVG, Integer.parseInt(parameters.get(1)));
			new Thread(animation).start();
			animations.put(parameters.get(0), animation);
		}else{
			animation.stop();
			animations.remove(parameters.get(0));
		}
	}

	
}
