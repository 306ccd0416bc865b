package de.brisarel.ui.text;

/**
 * A stretch of text: its content, offset and length. An offset of -1 means nothing was found.
 */
public class TextSelection
{
	private Object content;
	private int offset;
	private int length;

	public TextSelection(Object content, int offset, int length)
	{
		this.content = content;
		this.offset = offset;
		this.length = length;
	}

	public Object getContent()
	{
		return content;
	}

	public int getOffset()
	{
		return offset;
	}

	public void setOffset(int offset)
	{
		this.offset = offset;
	}

	public int getLength()
	{
		return length;
	}
}
