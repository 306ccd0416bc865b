/*
 * Runs one ticker animation per name and feeds it text from the command. The first command for a
 * name starts a new thread; later ones only replace that animation's text.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.anim.TickerAnimation;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClockCommand implements Command {
    private final DynamicSVGBase dynamicSVG;
    /**
     * Keyed by the first parameter; entries are never removed, so each name keeps one running
     * ticker.
     */
    private Map<String, TickerAnimation> animations;

    public ClockCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
        animations = new HashMap<String, TickerAnimation>();
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        // Removes the name from the caller's list, so only the text words remain to be joined.
        String name = parameters.remove(0);
        // Joins words with a trailing space, e.g. ["clk", "12:00", "am"] gives name "clk" and text
        // "12:00 am ".
        StringBuffer buf = new StringBuffer();
        for (String parameter : parameters) {
            buf.append(parameter);
            buf.append(" ");
        }
        TickerAnimation animation = animations.get(name);
        if (animation == null) {
            animation = new TickerAnimation(name, dynamicSVG);
            animation.setWholeText(buf.toString());
            (new Thread(animation)).start();
            animations.put(name, animation);
        } else {
            animation.setWholeText(buf.toString());
        }
    }
}
