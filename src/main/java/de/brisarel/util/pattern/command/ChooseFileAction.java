package de.brisarel.util.pattern.command;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.Arrays;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * Lets the user choose a file in an open or save dialog above the parent and hands it to the
 * FileProcessor. With allowed suffixes only such files are offered; in a save dialog a name
 * without one of them gets the default file ending.
 */
public class ChooseFileAction extends AbstractAction
{
	private FileProcessor fileProcessor;
	private String[] allowedSuffixes;
	private boolean saveDialog;
	private String defaultFileEnding;
	private Component parent;
	private File directory;

	public ChooseFileAction(FileProcessor fileProcessor, String name, Icon icon)
	{
		super(name, icon);
		this.fileProcessor = fileProcessor;
	}

	public void actionPerformed(ActionEvent e)
	{
		JFileChooser chooser = new JFileChooser(directory);
		if (allowedSuffixes != null && allowedSuffixes.length > 0)
			chooser.setFileFilter(new FileNameExtensionFilter(Arrays.toString(allowedSuffixes), allowedSuffixes));
		int answer = saveDialog ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (answer == JFileChooser.APPROVE_OPTION)
		{
			File file = chooser.getSelectedFile();
			directory = file.getParentFile();
			if (saveDialog && defaultFileEnding != null && !chooser.getFileFilter().accept(file))
				file = new File(file.getPath() + defaultFileEnding);
			fileProcessor.process(new File[] { file });
		}
	}

	public void setAllowedSuffixes(String[] allowedSuffixes)
	{
		this.allowedSuffixes = allowedSuffixes;
	}

	public void setSaveDialog(boolean saveDialog)
	{
		this.saveDialog = saveDialog;
	}

	public void setDefaultFileEnding(String defaultFileEnding)
	{
		this.defaultFileEnding = defaultFileEnding;
	}

	public void setParent(Component parent)
	{
		this.parent = parent;
	}
}
