package de.brisarel.util.lang;

import java.net.URL;

/**
 * The three views of one SVG instrument: its preview bitmap, its thumbnail bitmap and the SVG
 * source itself.
 */
public class URLTriple
{
	private final URL preview;
	private final URL thumbnail;
	private final URL svg;

	public URLTriple(URL preview, URL thumbnail, URL svg)
	{
		this.preview = preview;
		this.thumbnail = thumbnail;
		this.svg = svg;
	}

	public URL getPreview()
	{
		return preview;
	}

	public URL getThumbnail()
	{
		return thumbnail;
	}

	public URL getSvg()
	{
		return svg;
	}

	public String toString()
	{
		return "[preview " + preview + ", thumbnail " + thumbnail + ", svg " + svg + "]";
	}
}
