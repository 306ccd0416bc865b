/*
 * Joins the command's words into one script fragment and evaluates it as JavaScript on the
 * display. Script errors reported as InterpreterException go to the client's error stream.
 */
package de.brisarel.ui.dynamicsvg.command;

import de.brisarel.ui.dynamicsvg.Command;
import de.brisarel.ui.dynamicsvg.DynamicSVGBase;
import de.brisarel.ui.dynamicsvg.comm.StreamProvider;

import java.util.List;

import org.apache.batik.script.InterpreterException;

public class EvaluateJavascriptCommand implements Command {
    private final DynamicSVGBase dynamicSVG;

    public EvaluateJavascriptCommand(DynamicSVGBase dynamicSVG) {
        this.dynamicSVG = dynamicSVG;
    }

    @Override
    public void execute(List<String> parameters,
            StreamProvider streamProvider) {
        dynamicSVG.resetWatchDog();
        try {
            // The first word is removed from the caller's list and every word gets a trailing
            // space, e.g. ["a", "b"] gives "a b ".
            StringBuffer buf = new StringBuffer(parameters.remove(0));
            buf.append(" ");
            for (String parameter : parameters) {
                buf.append(parameter);
                buf.append(" ");
            }
            dynamicSVG.evaluateJavascriptFragment(buf.toString());
        } catch (InterpreterException exp) {
            exp.printStackTrace(streamProvider.getErrorStream());
        }
    }
}
