/*
 * Keeps the viewer settings for a height-field canvas as bound properties. Each setter reads the
 * old value, stores the new one and fires an event through one PropertyChangeSupport, so
 * registered listeners can rebuild or restyle the terrain. Mesh density is not stored but derived
 * from the percentage, so changing the percentage announces both names. Listeners may register for
 * every property or for one named property.
 */
package de.mitavo.ui.j3d;

import de.brisarel.util.beans.PropertyChangeSender;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

public class CanvasConfig implements PropertyChangeSender {
	/**
	 * Each constant carries an int code from 0 to 4 in declaration order, the same numbers
	 * HeightField.selectAppearance switches on.
	 */
	public static enum Appearance
	{
		UnlitPoints(0),Wireframe(1),VertexColor(2),FlatShaded(3),Textured(4);
		private int value;
		public int getValue()
		{
			return value;
		}
		Appearance(int value)
		{
			this.value=value;
		}		
	}
	private PropertyChangeSupport pcs;

	public CanvasConfig()
	{
		pcs=new PropertyChangeSupport(this);
	}
	/**
	 * Defaults to vertex colouring, code 2.
	 */
	Appearance appearance=Appearance.VertexColor;
	public Appearance getAppearance()
	{
		return appearance;
	}

	public void setAppearance(Appearance appearance)
	{
		final Appearance old=getAppearance();
		this.appearance=appearance;
		pcs.firePropertyChange("appearance",old,getAppearance());
	}
	public float getMeshDensity()
	{
		// Divides the stored percentage by 100 without clamping, so the default 40 gives 0.4 and
		// 150 would give 1.5.
		return getPercentage()/100f;
	}
	/**
	 * Defaults to 0.4.
	 */
	float heightScale =0.4f;
	public float getHeightScale()
	{
		return heightScale;
	}
	public void setHeightScale(float heightScale)
	{
		final float old=getHeightScale();
		this.heightScale =heightScale;
		pcs.firePropertyChange("heightScale",old,getHeightScale());
	}
	/**
	 * A value of 1 stretches the texture once across the grid width.
	 */
	float uTileing=1f;
	public float getuTileing()
	{
		return uTileing;
	}
	public void setuTileing(float uTileing)
	{
		final float old=getuTileing();
		this.uTileing=uTileing;
		pcs.firePropertyChange("uTileing",old,getuTileing());
	}
	float vTileing=1f;
	public float getvTileing()
	{
		return vTileing;
	}
	public void setvTileing(float vTileing)
	{
		final float old=getvTileing();
		this.vTileing=vTileing;
		pcs.firePropertyChange("vTileing",old,getvTileing());
	}
	boolean calcNormalsFlag=true;
	public boolean isCalcNormalsFlag()
	{
		return calcNormalsFlag;
	}
	public void setCalcNormalsFlag(boolean calcNormalsFlag)
	{
		final boolean old=isCalcNormalsFlag();
		this.calcNormalsFlag=calcNormalsFlag;
		pcs.firePropertyChange("calcNormalsFlag",old,isCalcNormalsFlag());
	}
	/**
	 * The most negative float, so by default no height is flattened to the sea level.
	 */
	float seaLevel=-Float.MAX_VALUE;
	public float getSeaLevel()
	{
		return seaLevel;
	}
	public void setSeaLevel(float seaLevel)
	{
		final float old=getSeaLevel();
		this.seaLevel=seaLevel;
		pcs.firePropertyChange("seaLevel",old,getSeaLevel());
	}

	/**
	 * Defaults to 40, which is a mesh density of 0.4.
	 */
	private int percentage=40;

	public int getPercentage()
	{
		return percentage;
	}

	public void setPercentage(int percentage)
	{
		// The density is derived from the percentage, so it must be read before the field changes;
		// read afterwards, the old and new values would be equal and PropertyChangeSupport would
		// drop the event.
		final float oldDensity=getMeshDensity();
		final int old=getPercentage();
		this.percentage=percentage;
		pcs.firePropertyChange("percentage",old,getPercentage());
		// Fired after the percentage event, so listeners to either name hear of one change, for
		// example 40 to 50 and 0.4 to 0.5.
		pcs.firePropertyChange("meshDensity",oldDensity,getMeshDensity());
	}

	/**
	 * Starts as false.
	 */
	private boolean allowRotationControlFromOutside;
	public boolean isAllowRotationControlFromOutside()
	{
		return allowRotationControlFromOutside;
	}

	public void setAllowRotationControlFromOutside(boolean allowRotationControlFromOutside)
	{
		final boolean old=isAllowRotationControlFromOutside();
		this.allowRotationControlFromOutside=allowRotationControlFromOutside;
		pcs.firePropertyChange("allowRotationControlFromOutside",old,isAllowRotationControlFromOutside());
	}

	public void addPropertyChangeListener(PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(l);
	}

	@Override
	public void addPropertyChangeListener(String name,PropertyChangeListener l)
	{
		pcs.addPropertyChangeListener(name,l);
	}

	public void removePropertyChangeListener(PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(l);
	}

	@Override
	public void removePropertyChangeListener(String name,PropertyChangeListener l)
	{
		pcs.removePropertyChangeListener(name,l);
	}
}
