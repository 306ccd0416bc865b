/*
 * Builds a Swing panel for choosing an SVG file for one of several reporting-item specifications.
 * At construction it scans four category folders under the given directory and renders PNG
 * thumbnails and previews that are missing or outdated. It then fills four static lists, shared by
 * every instance, with preview, thumbnail and SVG URL triples. Each port type gets one card
 * showing the list mapped to that type. A combo box of the specifications picks the visible card,
 * and getSelected pairs the chosen specification with that card's selection.
 */
package de.brisarel.ui.components;

import de.brisarel.model.combobox.ComboBoxCollectionWrapper;
import de.brisarel.ui.dynamicsvg.DynamicSVGCore;
import de.brisarel.ui.dynamicsvg.Utilities;
import de.brisarel.ui.renderer.list.ReportingItemRenderer;
import de.brisarel.util.SVGRasterizer;
import de.brisarel.util.lang.ReportingItemSpecification;
import de.brisarel.util.lang.URLTriple;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.batik.transcoder.TranscoderException;
import org.xml.sax.SAXException;

/**
 * Serves as its own listener: it registers on the combo box for selection changes and is passed to
 * every card it creates, and a left double-click it receives is reported as a "ready" property
 * change.
 */
public class SVGChooserPanel extends JPanel implements MouseListener, ActionListener {

	private static final ResourceBundle i18n;

	/**
	 * URL and String are mapped in typeSVGMappings but are not added to this set, so only the
	 * numeric and boolean types, primitive or wrapped, plus Number are listed here.
	 */
	public static final Set<Class> supportedTypes;

	/**
	 * These four lists are static, so every panel shares them and every card built for the same
	 * category displays the same list object.
	 */
	private static final List<URLTriple> numberSVGs;
	private static final List<URLTriple> booleanSVGs;
	private static final List<URLTriple> imageURLSVGs;
	private static final List<URLTriple> textURLSVGs;
	/**
	 * Maps a port type's Class to its category list; a type with no entry yields null from get,
	 * and that null is what the constructor passes to the card.
	 */
	public static final Map<Class, List<URLTriple>> typeSVGMappings;

	/**
	 * Read once when the class loads; it only gates re-rendering of stale numeric bitmaps, since
	 * missing bitmaps are rendered regardless.
	 */
	private static boolean updateBitmaps;

	/**
	 * Keyed by port type, so its size equals the number of distinct port types among the
	 * specifications rather than the number of specifications.
	 */
	private Map<Class, SVGChooserCard> cards;
	/**
	 * Follows the combo box: set in the constructor from item 0 and replaced in actionPerformed,
	 * and getSelected reads from it.
	 */
	private SVGChooserCard selectedCard;
	private JComboBox riCombo;
	private JPanel cardsPanel;
	private CardLayout cardLayout;

	static {
		i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());
		supportedTypes = new HashSet<Class>();
		numberSVGs = new LinkedList<URLTriple>();
		booleanSVGs = new LinkedList<URLTriple>();
		imageURLSVGs = new LinkedList<URLTriple>();
		textURLSVGs = new LinkedList<URLTriple>();
		typeSVGMappings = new HashMap<Class, List<URLTriple>>();
		updateBitmaps = true;
		// Any value other than "true", ignoring case, turns updating off; for example "TRUE" keeps
		// it on and "yes" or "1" turn it off. The assignment above only matters if this line is
		// removed.
		updateBitmaps = System.getProperty("SVGChooserPanel.updateBitmaps", "true").equalsIgnoreCase("true");
		supportedTypes.add(int.class);
		supportedTypes.add(short.class);
		supportedTypes.add(byte.class);
		supportedTypes.add(long.class);
		supportedTypes.add(boolean.class);
		supportedTypes.add(double.class);
		supportedTypes.add(float.class);
		supportedTypes.add(Integer.class);
		supportedTypes.add(Short.class);
		supportedTypes.add(Byte.class);
		supportedTypes.add(Long.class);
		supportedTypes.add(Boolean.class);
		supportedTypes.add(Double.class);
		supportedTypes.add(Float.class);
		supportedTypes.add(Number.class);
		typeSVGMappings.put(int.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(short.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(byte.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(long.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(boolean.class, SVGChooserPanel.booleanSVGs);
		typeSVGMappings.put(double.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(float.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Integer.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Short.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Byte.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Long.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Boolean.class, SVGChooserPanel.booleanSVGs);
		typeSVGMappings.put(Double.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Float.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(Number.class, SVGChooserPanel.numberSVGs);
		typeSVGMappings.put(URL.class, SVGChooserPanel.imageURLSVGs);
		typeSVGMappings.put(String.class, SVGChooserPanel.textURLSVGs);
	}

	/**
	 * Null or an empty collection goes to the else branch and throws IllegalArgumentException
	 * before any file work happens.
	 */
	public SVGChooserPanel(File aviatorDir, Collection<ReportingItemSpecification> reportingItemSpecifications) {
		super(new BorderLayout());
		if (reportingItemSpecifications != null && !reportingItemSpecifications.isEmpty()) {
			// Must run before the cards are built, because each card receives one of the static
			// lists that this call clears and refills.
			this.collectInstruments(aviatorDir);
			this.cards = new HashMap<Class, SVGChooserCard>();
			this.cardLayout = new CardLayout();
			this.cardsPanel = new JPanel(this.cardLayout);
			for (final ReportingItemSpecification reportingItemSpecification : reportingItemSpecifications) {
				// One card is built per port type, so specs that share a type share a card and its
				// list of SVGs. The card is registered in the CardLayout under the port type's name.
				if (!this.cards.containsKey(reportingItemSpecification.getPortType())) {
					SVGChooserCard card = new SVGChooserCard(
							SVGChooserPanel.typeSVGMappings.get(reportingItemSpecification.getPortType()), 3, this);
					this.cards.put(reportingItemSpecification.getPortType(), card);
					// The card is added under getPortType().getName(), and cardLayout.show in the
					// constructor and in actionPerformed uses the same key.
					this.cardsPanel.add(card, reportingItemSpecification.getPortType().getName());
				}
			}
			this.riCombo = new JComboBox(new ComboBoxCollectionWrapper<ReportingItemSpecification>(
					reportingItemSpecifications));
			// Makes the first specification the current one, so the card lookup below always has a
			// selected item.
			this.riCombo.setSelectedIndex(0);
			// With one specification there is nothing to switch between, so the combo box is
			// disabled and actionPerformed is never registered.
			if (this.riCombo.getModel().getSize() > 1) {
				this.riCombo.addActionListener(this);
			} else {
				this.riCombo.setEnabled(false);
			}
			this.riCombo.setRenderer(new ReportingItemRenderer());
			this.selectedCard = this.cards.get(((ReportingItemSpecification) this.riCombo.getModel()
					.getSelectedItem()).getPortType());
			this.cardLayout.show(this.cardsPanel, ((ReportingItemSpecification) this.riCombo.getModel().getSelectedItem())
					.getPortType().getName());
			JScrollPane scroller = new JScrollPane(this.cardsPanel);
			this.add(scroller, BorderLayout.WEST);
			scroller.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
			FormPanel fp = new FormPanel();
			// getString throws MissingResourceException if the bundle lacks this key.
			fp.addRow("title", SVGChooserPanel.i18n.getString("SVGChooserPanel.title.text"), this.riCombo);
			this.add(fp, BorderLayout.NORTH);
			// Lays out the children first so getPreferredSize below reflects the full height of
			// the card list.
			this.doLayout();
			final Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
			// Integer arithmetic: on a screen 1080 pixels high the limit is 8*1080/10 = 864, so a
			// panel whose preferred height is 900 gets a scroller capped at 864 and relies on its
			// always-visible vertical scrollbar.
			if (this.getPreferredSize().height > 8 * screenSize.height / 10) {
				scroller.setPreferredSize(new Dimension(this.getPreferredSize().width, 8 * screenSize.height / 10));
				scroller.setMaximumSize(new Dimension(this.getMaximumSize().width, 8 * screenSize.height / 10));
			}
		} else {
			throw new IllegalArgumentException("at least one spec must be given!");
		}
	}

	/**
	 * Handles the numeric, boolean, imageURL and text folders in turn, each in the same way. It
	 * lists SVGs in svg/<category> and derives thumbnails in small/<category> and previews in
	 * medium/<category>, both named with .svg replaced by .png. It renders whatever is missing,
	 * then adds a triple for every SVG whose two bitmaps exist. A folder that is absent or
	 * unreadable makes listFiles return null, which leaves that category's list empty.
	 */
	private void collectInstruments(File aviatorDir) {
		final File svgDir = new File(aviatorDir, "svg");
		final File smallDir = new File(aviatorDir, "small");
		final File medDir = new File(aviatorDir, "medium");
		File workingDir = new File(svgDir, "numeric");
		File[] svgs = null;
		// Because the lists are emptied here, each following isEmpty check passes and every
		// category is rescanned each time a panel is built.
		SVGChooserPanel.numberSVGs.clear();
		SVGChooserPanel.booleanSVGs.clear();
		SVGChooserPanel.imageURLSVGs.clear();
		SVGChooserPanel.textURLSVGs.clear();
		if (SVGChooserPanel.numberSVGs.isEmpty()) {
			// The numeric filter matches only a lowercase ".svg" suffix, while the other three
			// folders compare case-insensitively.
			svgs = workingDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.endsWith(".svg");
				}
			});
			if (svgs != null) {
				URL svgURL = null;
				String pngname = null;
				File thumbnail = null;
				File preview = null;
				for (int i = 0; i < svgs.length; i++) {
					try {
						svgURL = svgs[i].toURI().toURL();
						pngname = svgs[i].getName().replace(".svg", ".png");
						thumbnail = new File(new File(smallDir, "numeric"), pngname);
						preview = new File(new File(medDir, "numeric"), pngname);
						// With && binding tighter than ||, a missing thumbnail or preview always
						// triggers rendering, while a bitmap older than its SVG only triggers it
						// when updateBitmaps is set. For example, an existing thumbnail older than
						// the SVG is skipped when the property is "false".
						if (!thumbnail.exists() || !preview.exists()
								|| ((thumbnail.lastModified() < svgs[i].lastModified())
										|| preview.lastModified() < svgs[i].lastModified()) && SVGChooserPanel.updateBitmaps) {
							final DynamicSVGCore dsc = new DynamicSVGCore(svgs[i].toURI().toURL());
							// Each description's first tab-separated token is used as the marker
							// id; an empty description makes nextToken throw
							// NoSuchElementException, which none of the catch clauses below
							// handles.
							final List<String> markerDescriptions = dsc.getMarkerDescriptions();
							if (!thumbnail.exists() || thumbnail.lastModified() < svgs[i].lastModified()) {
								thumbnail.getParentFile().mkdirs();
								// Counts the markers that Utilities.isPortStatic rejects, and the
								// per-marker images below are made only when there are at least
								// two.
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								// The plain image is written first, so it exists even if rendering
								// the per-marker variants later throws.
								SVGRasterizer.generateQuadratic(svgs[i], thumbnail, 128);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											// The id's first character is dropped for the file
											// suffix; for an id "pspeed" and thumbnail
											// "gauge.png", the variant file is "gauge.png-speed"
											// in the same folder.
											final String trueId = id.substring(1);
											// addRect changes the document held by dsc, and
											// serializeCurrentContent renders that changed state,
											// so each variant reflects every addRect call made on
											// dsc so far.
											dsc.addRect(trueId);
											final File f = new File(thumbnail.getParentFile(), thumbnail.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, 128);
										}
									}
								}
							}
							// Uses the same dsc as the thumbnail step, so any rectangles added
							// there are already part of the document when the preview variants are
							// rendered.
							if (!preview.exists() || preview.lastModified() < svgs[i].lastModified()) {
								preview.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], preview, -1);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(preview.getParentFile(), preview.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, -1);
										}
									}
								}
							}
						}
						// Checked after rendering so that an SVG whose bitmaps could not be
						// produced is left out. The triple order is preview, thumbnail, SVG.
						if (thumbnail.exists() && thumbnail.isFile() && preview.exists() && preview.isFile()) {
							SVGChooserPanel.numberSVGs.add(new URLTriple(preview.toURI().toURL(),
									thumbnail.toURI().toURL(), svgURL));
						}
					} catch (ParserConfigurationException e) {
						//ignore exception
					} catch (IOException e) {
						//ignore exception
					} catch (SAXException e) {
						//ignore exception
					} catch (XPathExpressionException e) {
						//ignore exception
					} catch (TransformerConfigurationException e) {
						//ignore exception
					} catch (TransformerException e) {
						//ignore exception
					} catch (TranscoderException e) {
						//ignore exception
					}
				}
			}
		}
		if (SVGChooserPanel.booleanSVGs.isEmpty()) {
			workingDir = new File(svgDir, "boolean");
			svgs = workingDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.toUpperCase().endsWith(".SVG");
				}
			});
			if (svgs != null) {
				File thumbnail = null;
				File preview = null;
				URL svgURL = null;
				String pngname = null;
				for (int i = 0; i < svgs.length; i++) {
					try {
						svgURL = svgs[i].toURI().toURL();
						pngname = svgs[i].getName().replace(".svg", ".png");
						thumbnail = new File(new File(smallDir, "boolean"), pngname);
						preview = new File(new File(medDir, "boolean"), pngname);
						// Unlike the numeric branch, this one never reads updateBitmaps and does
						// not check the preview's age; the inner steps below write only bitmaps
						// that do not exist yet.
						if (!thumbnail.exists() || !preview.exists() || thumbnail.lastModified() < svgs[i].lastModified()) {
							final DynamicSVGCore dsc = new DynamicSVGCore(svgs[i].toURI().toURL());
							final List<String> markerDescriptions = dsc.getMarkerDescriptions();
							if (!thumbnail.exists()) {
								thumbnail.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								// Same marker counting and per-marker rendering as the numeric
								// branch, with the bitmaps written under small/boolean and
								// medium/boolean.
								SVGRasterizer.generateQuadratic(svgs[i], thumbnail, 128);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(thumbnail.getParentFile(), thumbnail.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, 128);
										}
									}
								}
							}
							if (!preview.exists()) {
								preview.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], preview, -1);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(preview.getParentFile(), preview.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, -1);
										}
									}
								}
							}
						}
						// Only SVGs with both bitmaps present as regular files end up in
						// booleanSVGs.
						if (thumbnail.exists() && thumbnail.isFile() && preview.exists() && preview.isFile()) {
							SVGChooserPanel.booleanSVGs.add(new URLTriple(preview.toURI().toURL(), thumbnail.toURI()
									.toURL(), svgURL));
						}
					} catch (ParserConfigurationException e) {
						//ignore exception
					} catch (IOException e) {
						//ignore exception
					} catch (SAXException e) {
						//ignore exception
					} catch (XPathExpressionException e) {
						//ignore exception
					} catch (TransformerConfigurationException e) {
						//ignore exception
					} catch (TransformerException e) {
						//ignore exception
					} catch (TranscoderException e) {
						//ignore exception
					}
				}
			}
		}
		if (SVGChooserPanel.imageURLSVGs.isEmpty()) {
			workingDir = new File(svgDir, "imageURL");
			svgs = workingDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.toUpperCase().endsWith(".SVG");
				}
			});
			if (svgs != null) {
				File thumbnail = null;
				File preview = null;
				URL svgURL = null;
				String pngname = null;
				for (int i = 0; i < svgs.length; i++) {
					try {
						svgURL = svgs[i].toURI().toURL();
						pngname = svgs[i].getName().replace(".svg", ".png");
						thumbnail = new File(new File(smallDir, "imageURL"), pngname);
						preview = new File(new File(medDir, "imageURL"), pngname);
						// Same entry condition as the boolean folder: a missing bitmap or a
						// thumbnail older than its SVG.
						if (!thumbnail.exists() || !preview.exists() || thumbnail.lastModified() < svgs[i].lastModified()) {
							final DynamicSVGCore dsc = new DynamicSVGCore(svgs[i].toURI().toURL());
							final List<String> markerDescriptions = dsc.getMarkerDescriptions();
							if (!thumbnail.exists()) {
								thumbnail.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], thumbnail, 128);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(thumbnail.getParentFile(), thumbnail.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, 128);
										}
									}
								}
							}
							if (!preview.exists()) {
								preview.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], preview, -1);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(preview.getParentFile(), preview.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, -1);
										}
									}
								}
							}
						}
						// The imageURL list is what typeSVGMappings hands to URL ports.
						if (thumbnail.exists() && thumbnail.isFile() && preview.exists() && preview.isFile()) {
							SVGChooserPanel.imageURLSVGs.add(new URLTriple(preview.toURI().toURL(), thumbnail.toURI()
									.toURL(), svgURL));
						}
					} catch (ParserConfigurationException e) {
						//ignore exception
					} catch (IOException e) {
						//ignore exception
					} catch (SAXException e) {
						//ignore exception
					} catch (XPathExpressionException e) {
						//ignore exception
					} catch (TransformerConfigurationException e) {
						//ignore exception
					} catch (TransformerException e) {
						//ignore exception
					} catch (TranscoderException e) {
						//ignore exception
					}
				}
			}
		}
		if (SVGChooserPanel.textURLSVGs.isEmpty()) {
			workingDir = new File(svgDir, "text");
			svgs = workingDir.listFiles(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					return name.toUpperCase().endsWith(".SVG");
				}
			});
			if (svgs != null) {
				File thumbnail = null;
				File preview = null;
				URL svgURL = null;
				String pngname = null;
				for (int i = 0; i < svgs.length; i++) {
					try {
						svgURL = svgs[i].toURI().toURL();
						pngname = svgs[i].getName().replace(".svg", ".png");
						thumbnail = new File(new File(smallDir, "text"), pngname);
						preview = new File(new File(medDir, "text"), pngname);
						// Same steps as the boolean and imageURL folders; this list is what
						// typeSVGMappings hands to String ports.
						if (!thumbnail.exists() || !preview.exists() || thumbnail.lastModified() < svgs[i].lastModified()) {
							final DynamicSVGCore dsc = new DynamicSVGCore(svgs[i].toURI().toURL());
							final List<String> markerDescriptions = dsc.getMarkerDescriptions();
							if (!thumbnail.exists()) {
								thumbnail.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], thumbnail, 128);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(thumbnail.getParentFile(), thumbnail.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, 128);
										}
									}
								}
							}
							if (!preview.exists()) {
								preview.getParentFile().mkdirs();
								int counter = 0;
								for (final String string : markerDescriptions) {
									final StringTokenizer tok = new StringTokenizer(string, "\t");
									final String id = tok.nextToken();
									if (!Utilities.isPortStatic(id)) {
										counter++;
									}
								}
								SVGRasterizer.generateQuadratic(svgs[i], preview, -1);
								if (counter > 1) {
									for (final String string : markerDescriptions) {
										final StringTokenizer tok = new StringTokenizer(string, "\t");
										final String id = tok.nextToken();
										if (!Utilities.isPortStatic(id)) {
											final String trueId = id.substring(1);
											dsc.addRect(trueId);
											final File f = new File(preview.getParentFile(), preview.getName() + "-"
													+ trueId);
											SVGRasterizer.generateQuadratic(dsc.serializeCurrentContent(), f, -1);
										}
									}
								}
							}
						}
						// textURLSVGs is filled only with SVGs whose thumbnail and preview both
						// exist.
						if (thumbnail.exists() && thumbnail.isFile() && preview.exists() && preview.isFile()) {
							SVGChooserPanel.textURLSVGs.add(new URLTriple(preview.toURI().toURL(), thumbnail.toURI()
									.toURL(), svgURL));
						}
					} catch (ParserConfigurationException e) {
						//ignore exception
					} catch (IOException e) {
						//ignore exception
					} catch (SAXException e) {
						//ignore exception
					} catch (XPathExpressionException e) {
						//ignore exception
					} catch (TransformerConfigurationException e) {
						//ignore exception
					} catch (TransformerException e) {
						//ignore exception
					} catch (TranscoderException e) {
						//ignore exception
					}
				}
			}
		}
	}

	/**
	 * Returns a one-entry map from the combo box's current specification to whatever the visible
	 * card reports as selected. With specs A (Integer) and B (Boolean) and B chosen, the value
	 * comes from the Boolean card.
	 */
	public Map<ReportingItemSpecification, URLTriple> getSelected() {
		final URLTriple triple = this.selectedCard.getSelected();
		final Map<ReportingItemSpecification, URLTriple> rv = new HashMap<ReportingItemSpecification, URLTriple>();
		rv.put((ReportingItemSpecification) this.riCombo.getSelectedItem(), triple);
		return rv;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		// Both conditions are required, so single clicks and double-clicks with other buttons do
		// nothing.
		if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
			// Old and new values always differ, so listeners of "ready" are notified on every
			// qualifying double-click.
			this.firePropertyChange("ready", false, true);
		}
	}

	/**
	 * Only clicks are used; this and the following MouseListener callbacks do nothing.
	 */
	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {
	}

	@Override
	public void mouseEntered(MouseEvent e) {
	}

	@Override
	public void mouseExited(MouseEvent e) {
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		final ReportingItemSpecification selected = (ReportingItemSpecification) this.riCombo.getSelectedItem();
		this.selectedCard = this.cards.get(selected.getPortType());
		// Uses the same class-name key the card was added under in the constructor.
		this.cardLayout.show(this.cardsPanel, selected.getPortType().getName());
	}

}
