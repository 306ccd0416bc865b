package de.brisarel.util.lang;

/**
 * How selected widgets are lined up: by an edge or centre of the reference, or spaced out evenly.
 * ALIGN_CENTER_H lines up the vertical centres (a horizontal line), ALIGN_CENTER_V the horizontal
 * ones.
 */
public enum Alignment
{
	ALIGN_LEFT, ALIGN_RIGHT, ALIGN_TOP, ALIGN_BOTTOM, ALIGN_CENTER_H, ALIGN_CENTER_V, ALIGN_SPACE_OUT_H, ALIGN_SPACE_OUT_V
}
