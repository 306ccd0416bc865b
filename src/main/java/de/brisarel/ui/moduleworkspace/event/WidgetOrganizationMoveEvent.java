package de.brisarel.ui.moduleworkspace.event;

/**
 * dx and dy are relative offsets, not absolute coordinates. A widget moved from x=10 to x=25 is
 * reported as dx=15.
 */
public class WidgetOrganizationMoveEvent extends WidgetOrganizationEvent {

    private int dx = 0;
    private int dy = 0;
    private boolean movementStillInProgress;

    /**
     * Event, welches eine Widgetbewegung signalisiert.
     *
     * @param source derjenige der das Event absetzt
     * @param dx in welchem Abstand die X-Koordinate verändert wurde.
     * @param dy in welchem Abstand die Y-Koordinate verändert wurde.
     */
    public WidgetOrganizationMoveEvent(Object source, int dx, int dy) {
        // Without the flag, the movement counts as finished.
        this(source, dx, dy, false);
    }

    /**
     * Event, welches eine Widgetbewegung signalisiert.
     *
     * @param source derjenige der das Event absetzt
     * @param dx in welchem Abstand die X-Koordinate verändert wurde.
     * @param dy in welchem Abstand die Y-Koordinate verändert wurde.
     * @param movementStillInProgress gibt an, ob die Bewegungsaktion noch im Gang ist oder abgeschlossen ist
     */
    public WidgetOrganizationMoveEvent(Object source, int dx, int dy, boolean movementStillInProgress) {
        super(source);
        this.dx = dx;
        this.dy = dy;
        this.movementStillInProgress = movementStillInProgress;
    }

    public int getDx() {
        return dx;
    }

    public int getDy() {
        return dy;
    }

    public boolean isMovementStillInProgress() {
        return movementStillInProgress;
    }
}
