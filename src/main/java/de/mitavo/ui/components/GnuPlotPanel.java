/*
 * Shows one gnuplot graph, or a grid of graphs, inside a Swing panel and keeps it in step with a
 * GnuPlotConfig bean. Callers add data sets or table columns through the display overloads; each
 * one is added to the shared JavaPlot, the config settings are applied again, and the graph is
 * redrawn. Any change to a config property reaches propertyChange, which updates only the matching
 * gnuplot setting and then redraws. The immediateUpdate flag stops redraws while setupGraph
 * applies many settings in a row. The PNG and SVG export actions and the preferences dialog action
 * are built once and handed out through getters for menus or toolbars.
 */
package de.mitavo.ui.components;

import com.panayotis.gnuplot.JavaPlot;
import com.panayotis.gnuplot.dataset.DataSet;
import com.panayotis.gnuplot.layout.AutoGraphLayout;
import com.panayotis.gnuplot.plot.AbstractPlot;
import com.panayotis.gnuplot.plot.DataSetPlot;
import com.panayotis.gnuplot.style.PlotColor;
import com.panayotis.gnuplot.style.PlotStyle;
import com.panayotis.gnuplot.style.RgbPlotColor;
import com.panayotis.gnuplot.style.Style;
import com.panayotis.gnuplot.swing.JPlot;
import com.panayotis.gnuplot.terminal.ExpandableTerminal;
import com.panayotis.gnuplot.terminal.ImageTerminal;
import com.panayotis.gnuplot.terminal.TextFileTerminal;

import de.mitavo.model.gnuplot.Point2DDataset;
import de.mitavo.ui.beans.GnuPlotConfig;
import de.mitavo.util.Utilities;
import de.brisarel.ui.dialog.GeneralPurposeInfoDialog;
import de.brisarel.util.ResourceLoader;
import de.brisarel.util.beans.InterfaceFactory;
import de.brisarel.util.lang.MiniMax;
import de.brisarel.util.pattern.command.ChooseFileAction;
import de.brisarel.util.pattern.command.FileProcessor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;

import javax.imageio.ImageIO;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.table.TableModel;

/**
 * A panel for displaying gnuplot graphics.
 */
public class GnuPlotPanel extends JPanel implements ComponentListener,PropertyChangeListener
{
    private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());
	/**
	 * Offers every image format ImageIO can write as an allowed snapshot suffix.
	 */
	private static final String[] SCREENSHOTSUFFIXES=ImageIO.getWriterFileSuffixes();
	private static final String[] EXPORTSVGSUFFIXES=new String[] {"svg"};
	private static final Dimension DEFAULTPREFERREDSIZE=new Dimension(800,600);
    /**
     * Shared by every size and font change; both exports cast it to ImageTerminal, so it must stay
     * the image terminal JPlot draws into.
     */
    private ExpandableTerminal terminal;
	private JavaPlot javaPlot;
	/**
	 * Holds only plots added with a non-null title; setStyle and the renaming methods can reach
	 * only these.
	 */
	private Map<String,AbstractPlot> titledPlots;
	private Action snapshotPngAction;
	private Action exportSVGAction;
	private Action preferencesAction;
	private final GnuPlotConfig gnuPlotConfig=new GnuPlotConfig();
	private InterfaceFactory interfaceFactory;
	private GeneralPurposeInfoDialog preferencesDialog;
	/**
	 * When false, update() skips replotting, so a batch of settings costs one redraw.
	 */
	private boolean immediateUpdate=true;
	public GnuPlotPanel()
	{
		this(false);
	}
	public GnuPlotPanel(boolean isGraph3D)
	{
		super(new BorderLayout());
		titledPlots=new HashMap<>();
		JPlot jPlot;
		javaPlot = new JavaPlot(isGraph3D);
		jPlot= new JPlot(javaPlot);
		// Takes the instance the JPlot holds, so later settings reach the plot that is actually
		// drawn.
		javaPlot=jPlot.getJavaPlot();
		// Must be assigned before setPreferredSize below, because the overridden setPreferredSize
		// writes the size to this terminal.
		terminal = (ExpandableTerminal) javaPlot.getTerminal();

		setPreferredSize(DEFAULTPREFERREDSIZE);
		terminal.set("enhanced");
		// Quotes the font as gnuplot expects, for example "Dialog,12" for a 12 point Dialog font.
		terminal.set("font", "\""+gnuPlotConfig.getFont().getFamily()+","+gnuPlotConfig.getFont().getSize()+"\"");
		// Listens on the inner JPlot, not on this panel, so the terminal size follows the area
		// really shown.
		jPlot.addComponentListener(this);
System.out.println("adding PropertyChangeListener to "+this);
		gnuPlotConfig.addPropertyChangeListener(this);
		add(jPlot);
		createActions();
	}

	public GnuPlotPanel(int rows, int columns)
	{
		this(rows,columns,false);
	}
	public GnuPlotPanel(int rows, int columns, boolean isGraph3D)
	{
		super(new BorderLayout());
		titledPlots=new HashMap<>();
		JPlot jPlot;
		javaPlot = new JavaPlot(isGraph3D);
		jPlot= new JPlot(javaPlot);

		javaPlot=jPlot.getJavaPlot();
		// Sets a fixed left margin of 10 for the whole page.
		javaPlot.set("lmargin","10");
		// Splits the page into rows by columns cells; each graph started with newGraph fills the
		// next cell.
		AutoGraphLayout gl = new AutoGraphLayout();
		gl.setColumns(columns);
		gl.setRows(rows);
		javaPlot.getParameters().getPage().setLayout(gl);

		terminal = (ExpandableTerminal) javaPlot.getTerminal();

		setPreferredSize(DEFAULTPREFERREDSIZE);
		terminal.set("enhanced");
		terminal.set("font", "\""+gnuPlotConfig.getFont().getFamily()+","+gnuPlotConfig.getFont().getSize()+"\"");
		jPlot.addComponentListener(this);
System.out.println("adding PropertyChangeListener to "+this);
		gnuPlotConfig.addPropertyChangeListener(this);
		add(jPlot);
		createActions();
	}

	public GnuPlotConfig getGnuPlotConfig()
	{
		return gnuPlotConfig;
	}

	public void set(String key,String value)
	{
		javaPlot.set(key,value);
	}
	private void createActions()
	{
		FileProcessor exportImgClient = new FileProcessor()
		{
			@Override
			public boolean process(File[] files)
			{
				// Only the first chosen file is used.
				return exportImg(files[0]);
			}
		};
		ChooseFileAction fileAction=null;
		// Uses the icon only when the resource exists; otherwise the action has text alone.
		if(ResourceLoader.getResource("de/brisarel/ressources/gfx/ca/screenshot_48.png") != null)
            fileAction = new ChooseFileAction(exportImgClient, i18n.getString("GnuPlotPanel.snapshotPngAction.text"),
                    ResourceLoader.getIcon("de/brisarel/ressources/gfx/ca/screenshot_48.png"));
		else
		fileAction = new ChooseFileAction(exportImgClient, i18n.getString("GnuPlotPanel.snapshotPngAction.text"), null);
		fileAction.setAllowedSuffixes(SCREENSHOTSUFFIXES);
		fileAction.setSaveDialog(true);
		fileAction.setDefaultFileEnding(".png");
		snapshotPngAction=fileAction;
        snapshotPngAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("GnuPlotPanel.snapshotPngAction.tooltip"));
		// Stays disabled until display has added a first plot, since an empty graph has nothing to
		// export.
		snapshotPngAction.setEnabled(false);

		FileProcessor exportSVGClient = new FileProcessor()
		{
			@Override
			public boolean process(File[] files)
			{
				return exportSVG(files[0]);
			}
		};
		fileAction=null;
		if(ResourceLoader.getResource("de/brisarel/ressources/gfx/ca/export_48.png") != null)
            fileAction = new ChooseFileAction(exportSVGClient, i18n.getString("GnuPlotPanel.exportSVGAction.text"),
                    ResourceLoader.getIcon("de/brisarel/ressources/gfx/ca/export_48.png"));
		else
		fileAction = new ChooseFileAction(exportSVGClient, i18n.getString("GnuPlotPanel.exportSVGAction.text"), null);
		fileAction.setAllowedSuffixes(EXPORTSVGSUFFIXES);
		fileAction.setSaveDialog(true);
		fileAction.setDefaultFileEnding(".svg");
		exportSVGAction=fileAction;
        exportSVGAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("GnuPlotPanel.exportSVGAction.tooltip"));
		exportSVGAction.setEnabled(false);


		// Unlike the export actions, this one is enabled from the start and takes its icon without
		// checking that the resource exists.
		preferencesAction=new AbstractAction(i18n.getString("GnuPlotPanel.preferencesAction.text"), ResourceLoader.getIcon("toolbarButtonGraphics/general/Preferences24.gif"))
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				try
				{
					// Creates the factory and the dialog on first use and reuses them, so the
					// dialog keeps showing the same config bean.
					if(interfaceFactory==null)
						interfaceFactory=new InterfaceFactory();
					if(preferencesDialog==null)
						preferencesDialog=GeneralPurposeInfoDialog.create(GnuPlotPanel.this, i18n.getString("GnuPlotPanel.preferencesAction.title"));
					preferencesDialog.showDialog(interfaceFactory.fetchInterfaceForBean(gnuPlotConfig,i18n.getString("GnuPlotPanel.preferencesAction.beanName")));

				}
				catch(Exception exp)
				{
					// Any failure while building or showing the dialog goes to the shared handler
					// instead of propagating out of the event.
					Utilities.handleException(null,GnuPlotPanel.this,exp);
				}
			}
		};
        preferencesAction.putValue(Action.SHORT_DESCRIPTION, i18n.getString("GnuPlotPanel.preferencesAction.tooltip"));
	}
	private boolean exportImg(File file)
	{
		boolean rv=false;
		try
		{
			// With no plots nothing is written and false is returned.
			if(!javaPlot.getPlots().isEmpty())
			{
				ImageTerminal imageTerminal = (ImageTerminal) terminal;
				// Takes the format from the text after the last dot, so "chart.png" is written as
				// "png".
				ImageIO.write(imageTerminal.getImage(), file.getName().substring(file.getName().lastIndexOf(".") + 1), file);
				rv=true;
			}
		}
		catch (Throwable exp)
		{
            Utilities.handleException(null,this,exp);
		}
		return rv;
	}
	/**
	 * Renders once into an SVG file and then puts the image terminal back, also when plot() throws.
	 */
	private boolean exportSVG(File file)
	{
		boolean rv=false;
		try
		{
			if(!javaPlot.getPlots().isEmpty())
			{
				ImageTerminal imageTerminal = (ImageTerminal) terminal;
				// Gives gnuplot the canonical path, so it writes to the resolved file location.
				TextFileTerminal svgTerminal = new TextFileTerminal("svg", file.getCanonicalPath());
				javaPlot.setTerminal(svgTerminal);
				try
				{
					javaPlot.plot();
				}
				finally
				{
					javaPlot.setTerminal(imageTerminal);
				}
				// Only reached when plot() returned normally; a throw skips this and leaves false.
				rv=true;
			}
		}
		catch (Throwable exp)
		{
            Utilities.handleException(null,this,exp);
		}
		return rv;
	}

	public Action getSnapshotPngAction()
	{
		return snapshotPngAction;
	}

	public Action getExportSVGAction()
	{
		return exportSVGAction;
	}

	public Action getPreferencesAction()
	{
		return preferencesAction;
	}

	@Override
    public void setPreferredSize(Dimension preferredSize)
	{
		// A null size is ignored completely, so the old preferred size and terminal size stay.
		if(preferredSize!=null)
		{
			// Passes the size to gnuplot as "width,height", for example "800,600" for the default
			// size.
			terminal.set("size", preferredSize.width+","+preferredSize.height);
			super.setPreferredSize(preferredSize);
			update();
		}
	}

	/**
	 * Batches the config settings without redraws; it does not redraw at its end, so callers call
	 * update() themselves when needed.
	 */
	private void setupGraph()
	{
		//reapplies the settings from the configuration to the current graph
		switchOffUpdate();
		// setTitle does not redraw, and setStyle redraws only through the gated update, so
		// everything between the switches costs no plot.
		setGrid(gnuPlotConfig.isxGridLines(),gnuPlotConfig.isyGridLines(),gnuPlotConfig.iszGridLines());
		setAxisConstraints("x",gnuPlotConfig.getXMiniMax());
		setAxisConstraints("y",gnuPlotConfig.getYMiniMax());
		setAxisConstraints("z",gnuPlotConfig.getZMiniMax());
		setXAxisLabel(gnuPlotConfig.getXlabel(),gnuPlotConfig.getLabelFont());
		setYAxisLabel(gnuPlotConfig.getYlabel(),gnuPlotConfig.getLabelFont());
		setZAxisLabel(gnuPlotConfig.getZlabel(),gnuPlotConfig.getLabelFont());
		setXAxisLabel(gnuPlotConfig.getXlabel(),gnuPlotConfig.getLabelFont());
		setYAxisLabel(gnuPlotConfig.getYlabel(),gnuPlotConfig.getLabelFont());
		setZAxisLabel(gnuPlotConfig.getZlabel(),gnuPlotConfig.getLabelFont());
		setTitle(gnuPlotConfig.getTitle());
		// Replaces the style of every titled plot with the config style, including a style that
		// was just passed to display.
		setStyle(gnuPlotConfig.getStyle());
		switchOnUpdate();
	}
	public void newGraph()
	{
		// Starts a fresh graph in the JavaPlot, then applies the config settings to it.
		javaPlot.newGraph();
		setupGraph();
	}

	public void display(DataSet dataset)
	{
		PlotStyle style = new PlotStyle();
		// Points style is kept here, because with no title the plot is not in titledPlots and
		// setupGraph cannot restyle it.
		style.setStyle(Style.POINTS);
		display(dataset, null, style);
	}
	public void display(DataSet dataset,String title)
	{
		display(dataset, title, (PlotStyle)null,null);
	}
	public void display(DataSet dataset,String title,String definition)
	{
		PlotStyle style = new PlotStyle();
		style.setStyle(Style.POINTS);
		display(dataset, title, style,definition);
	}
	public void display(DataSet dataset,String title,PlotStyle style)
	{
		display(dataset, title, style,null);
	}
	public void display(DataSet dataset,String title,PlotStyle style,String definition)
	{
		// An instance initializer sets the definition, since it can only run after DataSetPlot's
		// constructor has finished.
		DataSetPlot dataSetPlot= new DataSetPlot(dataset)
		{
			{
				if(definition!=null)
					setDefinition(definition);
			}
		};
		if(title!=null)
		{
			// A title already in use replaces the map entry; the earlier plot stays in the graph
			// but can no longer be restyled through its title.
			titledPlots.put(title, dataSetPlot);
			dataSetPlot.set("title", "\"" + title + "\"");
		}
		if(style!=null)
			dataSetPlot.setPlotStyle(style);

		terminal.set("font", "\"" +gnuPlotConfig.getFont().getFamily() + "," + gnuPlotConfig.getFont().getSize() + "\"");

		// Applies the configured dimension before adding the plot; with no plots yet, this does
		// not redraw.
		setPreferredSize(gnuPlotConfig.getDimension());

		// Added before setupGraph, so the config style also reaches the new plot when it has a
		// title.
		javaPlot.addPlot(dataSetPlot);
		setupGraph();
		// Needed because setupGraph ends with updates enabled but does not redraw by itself.
		update();

		snapshotPngAction.setEnabled(true);
		exportSVGAction.setEnabled(true);
	}

	private void switchOffUpdate()
	{
		immediateUpdate=false;
	}
	private void switchOnUpdate()
	{
		immediateUpdate=true;
	}

	private void setGrid(boolean x,boolean y,boolean z)
	{
		// With no axis selected, passing null to the grid key turns the grid off.
		if(!(x||y||z))
			javaPlot.set("grid", null);
		else
			javaPlot.set("grid", (x?"xtics ":"")+(y?"ytics ":"")+(z?"ztics ":"")+"lc rgb \"#bbbbbb\" lw 1 lt 0");
	}

	public void display(TableModel model, int xIndex,int yIndex,boolean filterNulls)
	{
		display( model,  xIndex, yIndex, filterNulls,null,null);
	}
	public void display(TableModel model, int xIndex,int yIndex,boolean filterNulls,String title)
	{
		display( model,  xIndex, yIndex, filterNulls,title,null);
	}
	public void display(TableModel model, int xIndex,int yIndex,boolean filterNulls,String title,PlotStyle style)
	{
		// Plots only when both columns are declared as Number subclasses; otherwise nothing
		// happens and nothing is reported.
		if(Number.class.isAssignableFrom(model.getColumnClass(xIndex))&&
			Number.class.isAssignableFrom(model.getColumnClass(yIndex)))
		{
			Point2DDataset dataset = new Point2DDataset();
			for (int i = 0; i < model.getRowCount(); i++) {
				Number x = (Number) model.getValueAt(i, xIndex);
				Number y = (Number) model.getValueAt(i, yIndex);
				// Without filtering, a null becomes NaN so the row still counts, for example (3,
				// null) becomes (3.0, NaN); with filtering such a row is dropped.
				if(!filterNulls)
				{
					if(x==null)
						x=Double.NaN;
					if(y==null)
						y=Double.NaN;
				}
				if (x!= null && y != null)
					dataset.add(
							x.doubleValue(),
							y.doubleValue());

			}
			display(dataset,title,style);
		}
	}
	public void setTitle(String title)
	{
		// Detaches first so writing the title back to the config does not call this panel's
		// propertyChange, which would call setTitle again.
		gnuPlotConfig.removePropertyChangeListener(this);
		gnuPlotConfig.setTitle(title);
		gnuPlotConfig.addPropertyChangeListener(this);
		// Uses the main config font for the title, not the label font.
		javaPlot.setTitle(title, gnuPlotConfig.getFont().getFamily(), gnuPlotConfig.getFont().getSize());
	}

	public void setStyle(Style style)
	{
		// Visits only titled plots; each call redraws when updates are on.
		for(String title  : titledPlots.keySet())
		{
			setStyle(title,style);
		}
	}
	public void setStyle(String plotTitle,Style style)
	{
		AbstractPlot plot=titledPlots.get(plotTitle);
		// Builds a whole new PlotStyle from the config every time, so earlier point, colour or
		// width settings on the plot are replaced.
		PlotStyle myPlotStyle = new PlotStyle();
		myPlotStyle.setStyle(style);
		myPlotStyle.setPointType(gnuPlotConfig.getPointType());
		myPlotStyle.setPointSize(gnuPlotConfig.getPointSize());
		// The config colour is turned into gnuplot RGB and used as the line colour.
		PlotColor plotColor = new RgbPlotColor(gnuPlotConfig.getPlotColor().getRed(), gnuPlotConfig.getPlotColor().getGreen(), gnuPlotConfig.getPlotColor().getBlue());
		myPlotStyle.setLineType(plotColor);
		myPlotStyle.setLineWidth(gnuPlotConfig.getLineWidth());
		plot.setPlotStyle(myPlotStyle);
		update();
	}

	public void setPlotTitle(String formerPlotTitle,String newPlotTitle)
	{
		// Does nothing if the old title is unknown or the new one is null; an entry already under
		// the new title is replaced.
		if(titledPlots.containsKey(formerPlotTitle)&&
			newPlotTitle!=null)
		{
			AbstractPlot plot=titledPlots.get(formerPlotTitle);
			titledPlots.remove(formerPlotTitle);
			titledPlots.put(newPlotTitle,plot);
			plot.setTitle(newPlotTitle);
			update();
		}
	}
	public void setPlotStyle(String plotTitle,PlotStyle style)
	{
		if(titledPlots.containsKey(plotTitle))
		{
			AbstractPlot plot=titledPlots.get(plotTitle);
			plot.setPlotStyle(style);
			update();
		}
	}

	private void update()
	{
		// Replots only when updates are enabled and at least one plot exists, since there is
		// nothing to render before the first display.
		if(immediateUpdate&&(!javaPlot.getPlots().isEmpty()))
		{
			javaPlot.plot();
			repaint();
		}
	}
	private void setAxisConstraints(String axisName,MiniMax miniMax)
	{
		if(miniMax!=null)
		{
			javaPlot.getAxis(axisName).setBoundaries(miniMax.getMin(), miniMax.getMax());
		}
		else
		{
			// Without limits, removes the axis range setting so gnuplot scales on its own, for
			// example xrange for the x axis.
			javaPlot.getAxis(axisName).unset(javaPlot.getAxis(axisName).getName() + "range");
		}
		update();
	}
	private void setAxisConstraints(Rectangle2D bounds)
	{
		// Feeds the rectangle's horizontal extent to x and its vertical extent to y.
		setXAxisConstraints(new MiniMax(bounds.getMinX(),bounds.getMaxX()));
		setYAxisConstraints(new MiniMax(bounds.getMinY(),bounds.getMaxY()));
		setZAxisConstraints(new MiniMax(bounds.getMinY(),bounds.getMaxY()));
	}
	private void setXAxisConstraints(MiniMax miniMax)
	{
		setAxisConstraints("x",miniMax);
	}
	private void setYAxisConstraints(MiniMax miniMax)
	{
		setAxisConstraints("y",miniMax);
	}
	private void setZAxisConstraints(MiniMax miniMax)
	{
		setAxisConstraints("z",miniMax);
	}

	private void setXAxisLabel(String label,Font font)
	{
		// A null label leaves the current label unchanged; a null font keeps gnuplot's default
		// label font.
		if(label!=null)
		{
			if(font==null)
				javaPlot.getAxis("x").setLabel(label);
			else
				javaPlot.getAxis("x").setLabel(label, font.getFontName(), font.getSize());
			update();
		}
	}
	private void setYAxisLabel(String label,Font font)
	{
		if(label!=null)
		{
			if(font==null)
				javaPlot.getAxis("y").setLabel(label);
			else
				javaPlot.getAxis("y").setLabel(label, font.getFontName(), font.getSize());
			update();
		}
	}
	private void setZAxisLabel(String label,Font font)
	{
		if(label!=null)
		{
			if(font==null)
				javaPlot.getAxis("z").setLabel(label);
			else
				javaPlot.getAxis("z").setLabel(label, font.getFontName(), font.getSize());
			update();
		}
	}

	@Override
	public void componentResized(ComponentEvent e)
	{
		update(e);
	}

	@Override
	public void componentMoved(ComponentEvent e)
	{

	}

	@Override
	public void componentShown(ComponentEvent e)
	{
		update(e);
	}

	@Override
	public void componentHidden(ComponentEvent e)
	{

	}
	private void update(ComponentEvent e)
	{
		// Follows the size of the inner JPlot as shown on screen, which may differ from the
		// preferred size.
		terminal.set("size", e.getComponent().getWidth()+","+e.getComponent().getHeight());
		update();
	}

	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Names are matched against the config properties one at a time; each branch changes only
		// its own gnuplot setting.
		if(evt.getPropertyName().equals("xGridLines")||
				evt.getPropertyName().equals("yGridLines")||
				evt.getPropertyName().equals("zGridLines"))
			setGrid(gnuPlotConfig.isxGridLines(),gnuPlotConfig.isyGridLines(),gnuPlotConfig.iszGridLines());
		else if(evt.getPropertyName().equals("font"))
		{
			terminal.set("font", "\""+gnuPlotConfig.getFont().getFamily()+","+gnuPlotConfig.getFont().getSize()+"\"");
			// Sets the title again so it also takes the new font.
			setTitle(gnuPlotConfig.getTitle());
		}
		else if(evt.getPropertyName().equals("xMiniMax"))
		{
			setAxisConstraints("x",gnuPlotConfig.getXMiniMax());
		}
		else if(evt.getPropertyName().equals("yMiniMax"))
		{
			setAxisConstraints("y",gnuPlotConfig.getYMiniMax());
		}
		else if(evt.getPropertyName().equals("zMiniMax"))
		{
			setAxisConstraints("z",gnuPlotConfig.getZMiniMax());
		}
		else if(evt.getPropertyName().equals("dimension"))
		{
			setPreferredSize(gnuPlotConfig.getDimension());
		}
		else if(evt.getPropertyName().equals("xlabel"))
		{
			setXAxisLabel(gnuPlotConfig.getXlabel(),gnuPlotConfig.getLabelFont());
		}
		else if(evt.getPropertyName().equals("ylabel"))
		{
			setYAxisLabel(gnuPlotConfig.getYlabel(),gnuPlotConfig.getLabelFont());
		}
		else if(evt.getPropertyName().equals("zlabel"))
		{
			setZAxisLabel(gnuPlotConfig.getZlabel(),gnuPlotConfig.getLabelFont());
		}
		else if(evt.getPropertyName().equals("labelFont"))
		{
			// A label font change reapplies all three axis labels, because each one carries the
			// font.
			setXAxisLabel(gnuPlotConfig.getXlabel(),gnuPlotConfig.getLabelFont());
			setYAxisLabel(gnuPlotConfig.getYlabel(),gnuPlotConfig.getLabelFont());
			setZAxisLabel(gnuPlotConfig.getZlabel(),gnuPlotConfig.getLabelFont());
		}
		else if(evt.getPropertyName().equals("title"))
		{
			setTitle(gnuPlotConfig.getTitle());
		}
		else if(evt.getPropertyName().equals("style"))
		{
			setStyle(gnuPlotConfig.getStyle());
		}
		else if(evt.getPropertyName().equals("lineWidth"))
		{
			// Line width, colour, point size and point type all go through setStyle, because it
			// rebuilds the full PlotStyle from the config.
			setStyle(gnuPlotConfig.getStyle());
		}
		else if(evt.getPropertyName().equals("plotColor"))
		{
			setStyle(gnuPlotConfig.getStyle());
		}
		else if(evt.getPropertyName().equals("pointSize"))
		{
			setStyle(gnuPlotConfig.getStyle());
		}
		else if(evt.getPropertyName().equals("pointType"))
		{
			setStyle(gnuPlotConfig.getStyle());
		}

		// Runs after every event, including names that no branch matches, so each config change
		// ends in one gated redraw.
		update();
	}
}
