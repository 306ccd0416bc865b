package de.brisarel.util.lang;

/**
 * A reporting item by name and by the type of the port that delivers its values.
 */
public class ReportingItemSpecification
{
	private final String name;
	private final Class portType;

	public ReportingItemSpecification(String name, Class portType)
	{
		this.name = name;
		this.portType = portType;
	}

	public String getName()
	{
		return name;
	}

	public Class getPortType()
	{
		return portType;
	}

	public String toString()
	{
		return name;
	}
}
