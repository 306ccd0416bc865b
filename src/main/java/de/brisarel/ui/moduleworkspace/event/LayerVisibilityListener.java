/*
 * Callback that receives a layer's name and its new visibility flag.
 */
package de.brisarel.ui.moduleworkspace.event;

public interface LayerVisibilityListener {
    public void layerVisibilityChanged(String layerName, boolean visible);
}
