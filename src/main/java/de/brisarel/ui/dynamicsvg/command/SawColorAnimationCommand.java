/*
 * Toggles a colour animation per element name: the first command for a name starts a ColorSaw
 * thread, the next one stops it and forgets it. Parameters are the name, an integer passed to
 * ColorSaw, and a hex colour.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.anim.ColorSaw;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;
import de.brisarel.util.threads.Stoppable;

import java.awt.Color;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SawColorAnimationCommand implements Command {
    private final DynamicSVGBase dynamicSVG;
    /**
     * Holds only running animations; removing an entry after stop lets the same name be started
     * again.
     */
    private Map<String, Stoppable> animations;

    public SawColorAnimationCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
        this.animations = new HashMap<String, Stoppable>();
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        Stoppable animation = animations.get(parameters.get(0));
        if (animation == null) {
            // pad or trim the colour to exactly six hex digits
            String hex = parameters.get(2);
            // E.g. "ff" becomes "0000ff" and "1ff0000" becomes "ff0000" before decoding.
            while (hex.length() < 6) {
                hex = "0" + hex;
            }
            if (hex.length() > 6) {
                hex = hex.substring(hex.length() - 6);
            }
            // A non-integer second parameter or bad hex throws before any thread starts, so
            // nothing is stored.
            animation = new ColorSaw(parameters.get(0), dynamicSVG,
                    Integer.parseInt(parameters.get(1)), Color.decode(
                            "#" + hex));
            (new Thread(animation)).start();
            animations.put(parameters.get(0), animation);
        } else {
            // Stop ignores the other parameters; only the name is needed to end the animation.
            animation.stop();
            animations.remove(parameters.get(0));
        }
    }
}
