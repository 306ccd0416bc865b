package de.brisarel.ui.moduleworkspace.event;

import de.brisarel.ui.moduleworkspace.ModuleWidget;

import java.util.EventObject;

/**
 * Die Ereignisse, welche an die Zuhörer des WidgetWorker abgesetzt werden.
 *
 */
public class WidgetWorkerEvent extends EventObject {

    /**
     * Stays null for events created without a widget, so listeners must allow for null.
     */
    private ModuleWidget widget = null;
    private boolean operationStillInProgress;

    /**
     * Event ohne zugehöriges Widget.
     *
     * @param source Absender des Events
     */
    public WidgetWorkerEvent(Object source) {
        this(source, null);
    }

    /**
     * Event, welches auf vorgenommene Änderungen hinweist.
     *
     * @param source Absender des Events
     * @param w das Widget
     */
    public WidgetWorkerEvent(Object source, ModuleWidget w) {
        // Without the flag, the operation counts as completed.
        this(source, w, false);
    }

    /**
     * Event, welches auf vorgenommene Änderungen hinweist.
     *
     * @param source Absender des Events
     * @param w das Widget
     * @param operationStillInProgress gibt an, ob die Operation noch im Gange ist oder abgeschlossen ist
     */
    public WidgetWorkerEvent(Object source, ModuleWidget w, boolean operationStillInProgress) {
        super(source);
        widget = w;
        this.operationStillInProgress = operationStillInProgress;
    }

    public ModuleWidget getWidget() {
        return widget;
    }

    public boolean isOperationStillInProgress() {
        return operationStillInProgress;
    }
}
