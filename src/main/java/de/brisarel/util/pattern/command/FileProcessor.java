package de.brisarel.util.pattern.command;

import java.io.File;

/**
 * Does the work with the files a ChooseFileAction's user picked.
 */
public interface FileProcessor
{
	/**
	 * @return whether the files were processed
	 */
	boolean process(File[] files);
}
