/*
 * Contract for sending string, boolean or numeric values to named markers and for listing marker
 * descriptions.
 */
package de.brisarel.ui.dynamicsvg.service;

import java.util.List;

public interface VisualizationService {

	void update(final String marker, final String value);
	void update(final String marker, final Boolean value);
	void update(final String marker, final Number value);
	List<String> getMarkerDescriptions();

}
