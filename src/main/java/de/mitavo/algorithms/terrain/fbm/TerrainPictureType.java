package de.mitavo.algorithms.terrain.fbm;

/**
 * The kinds of picture an ImageBuilder makes of a terrain.
 */
public enum TerrainPictureType
{
	/**
	 * Heights coloured through the colour gradient.
	 */
	GEOLOGY
}
