package de.brisarel.ui.dynamicsvg.logic;

import java.util.List;

/**
 * What an added document offers: its marker descriptions and its width and height as written in
 * its root element.
 */
public class DocumentInformation {

	private List<String> markers;

	private String width;

	private String height;

	public List<String> getMarkers() {
		return markers;
	}

	public void setMarkers(List<String> markers) {
		this.markers = markers;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
