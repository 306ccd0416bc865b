package de.brisarel.ui.moduleworkspace.event;

/**
 *
 * <p> Interface für Zuhörer, die WidgetWorkerEvents empfangen
 * </p>
 */
public interface WidgetWorkerListener {

    /**
     * Aktualisiert die Grafiken
     *
     * @param event das Ereignis
     */
    public void updateGfx(WidgetWorkerEvent event);

    /**
     * Löst ein Repaint des dargestellten Bildes aus.
     *
     * @param event das Ereignis
     */
    public void repaintGfx(WidgetWorkerEvent event);

    /**
     * Fügt ein Modul hinzu.
     *
     * @param event das Ereignis
     */
    public void addWidget(WidgetWorkerEvent event);

    /**
     * Entfernt ein Modul.
     *
     * @param event das Ereignis
     */
    public void removeWidget(WidgetWorkerEvent event);
}
