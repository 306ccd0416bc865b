/*
 * Provides a color-chooser panel that offers a fixed palette of named colors in two side-by-side
 * lists. buildChooser creates the lists, gives each a cell renderer that paints every row in its
 * own color, and registers the panel as their selection listener. When a row is picked,
 * valueChanged clears the other list, so that at most one row is selected across both lists, and
 * pushes the row's color into the chooser's selection model. The panel only writes to that model
 * and never reads from it.
 */
package de.brisarel.ui.components;

import de.brisarel.model.list.SophisticatedListModel;
import de.brisarel.util.ResourceLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridLayout;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.colorchooser.AbstractColorChooserPanel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class SpreadsheetColorChooserPanel extends AbstractColorChooserPanel
    implements ListSelectionListener
{
    private static final ResourceBundle i18n = ResourceBundle.getBundle("de.brisarel.ui.i18n", Locale.getDefault());


    private JScrollPane scroller;
    
    private JList list;
    private SophisticatedListModel slm;
    
    private JList leftList, rightList;
    private SophisticatedListModel leftModel, rightModel;
    
    /**
     * Paints each row with the color it represents. The superclass sets the selection colors
     * first, and this renderer then overwrites the background, so a selected row is marked only by
     * its focus border.
     */
    private class Renderer extends DefaultListCellRenderer {
        
        public Renderer() {
            super();
            setOpaque(true);
        }
        
        public Component getListCellRendererComponent(JList list,
                                                      Object value,
                                                      int index,
                                                      boolean isSelected,
                                                      boolean cellHasFocus) {
            Component rv = super.getListCellRendererComponent(list,
                                                              value,
                                                              index,
                                                              isSelected,
                                                              cellHasFocus);

            // A null value, such as an empty row, falls back to the look and feel's normal list
            // background.
            if (value!=null) {
                setBackground(((JasperSpreadSheetColor)value).getColor());
            } else {
                setBackground(UIManager.getColor("List.background"));
            }
            
            // dark backgrounds get white text, bright ones black text
            if (Color.RGBtoHSB(getBackground().getRed(),getBackground().getGreen(),getBackground().getBlue(),null)[2]<0.7) {
                setForeground(Color.WHITE);
            } else {
                setForeground(Color.BLACK);
            }

          ((JComponent)rv).setBorder(cellHasFocus
                              ? (isSelected
                                 ? UIManager.getBorder("List.focusSelectedCellHighlightBorder")
                                 : UIManager.getBorder("List.focusCellHighlightBorder"))
                              : null);

            return rv;
        }
    }

    /**
     * Calling clearSelection on the other list fires this method again for that list. The
     * isSelectionEmpty check makes that second call return at once, so the two lists do not clear
     * each other in a loop. Events that are still adjusting are also skipped, which means the
     * color is set once per finished selection.
     */
    public void valueChanged(ListSelectionEvent e) {
        if (!e.getValueIsAdjusting() && !((JList) e.getSource()).isSelectionEmpty()) {
            // only one of both lists may hold a selection
            if (e.getSource()==leftList) {
                rightList.clearSelection();
            } else {
                leftList.clearSelection();
            }
            JasperSpreadSheetColor jsc = (JasperSpreadSheetColor)(((JList) e.getSource()).getSelectedValue());
            getColorSelectionModel().setSelectedColor(jsc.getColor());
        }
    }
    
    /**
     * One palette entry, built from a 24-bit RGB int and a label. Equality and hashCode depend on
     * the color alone, so two entries with the same RGB value count as equal whatever their
     * descriptions.
     */
    private class JasperSpreadSheetColor {
        private String description;
        private String colorAsString;
        private Color color;
        
        public JasperSpreadSheetColor(int colorValue, String description) {
            // new Color(int) takes only the low 24 bits and makes the color fully opaque.
            color = new Color(colorValue);
            // Integer.toHexString drops leading zeros. For example, 0x008000 becomes "#8000" and
            // 0x000000 becomes "#0", so the text is not always six digits.
            colorAsString = "#"+Integer.toHexString(colorValue);
            this.description = description;
        }
        
        public Color getColor() {
            return color;
        }
        
        public String toString() {
            return colorAsString+" "+getDescription();
        }
        
        public String getDescription() {
            return description;
        }
        
        public int hashCode() {
            return getColor().hashCode();
        }
        
        public boolean equals(Object obj) {
            return getColor().equals(((JasperSpreadSheetColor)obj).getColor());
        }
    }
    
    /**
     * Left column, in display order; rightColors fills the right column.
     */
    private JasperSpreadSheetColor[] leftColors =
        new JasperSpreadSheetColor[] {
        new JasperSpreadSheetColor(  0xffff00, "YELLOW"),
        new JasperSpreadSheetColor(  0x969696, "GREY_40_PERCENT"),
        new JasperSpreadSheetColor(  0x99cc00, "LIME"),
        new JasperSpreadSheetColor(  0xccccff, "LAVENDER"),
        new JasperSpreadSheetColor(  0xffff99, "LIGHT_YELLOW"),
        new JasperSpreadSheetColor(  0x008000, "GREEN"),
        new JasperSpreadSheetColor(  0xc0c0c0, "GREY_25_PERCENT"),
        new JasperSpreadSheetColor(  0x339966, "SEA_GREEN"),
        new JasperSpreadSheetColor(  0xff9900, "LIGHT_ORANGE"),
        new JasperSpreadSheetColor(  0xff0000, "RED"),
        new JasperSpreadSheetColor(  0x003366, "DARK_TEAL"),
        new JasperSpreadSheetColor(  0xffffff, "WHITE"),
        new JasperSpreadSheetColor(  0x99ccff, "PALE_BLUE"),
        new JasperSpreadSheetColor(  0x00ffff, "TURQUOISE"),
        new JasperSpreadSheetColor(  0x008080, "TEAL"),
        new JasperSpreadSheetColor(  0x000080, "DARK_BLUE"),
        new JasperSpreadSheetColor(  0xffcc00, "GOLD"),
        new JasperSpreadSheetColor(  0x33cccc, "AQUA"),
        new JasperSpreadSheetColor(  0x333300, "OLIVE_GREEN"),
        new JasperSpreadSheetColor(  0x808080, "GREY_50_PERCENT")
    };
    
    /**
     * Right column of the palette, shown in this order beside leftColors.
     */
    private JasperSpreadSheetColor[] rightColors =
        new JasperSpreadSheetColor[] {    
        new JasperSpreadSheetColor(  0x003300, "DARK_GREEN"),
        new JasperSpreadSheetColor(  0x808000, "DARK_YELLOW"),
        new JasperSpreadSheetColor(  0xff00ff, "PINK"),
        new JasperSpreadSheetColor(  0xff99cc, "ROSE"),
        new JasperSpreadSheetColor(  0x3366ff, "LIGHT_BLUE"),
        new JasperSpreadSheetColor(  0xff6600, "ORANGE"),
        new JasperSpreadSheetColor(  0x993300, "BROWN"),
        new JasperSpreadSheetColor(  0x993366, "PLUM"),
        new JasperSpreadSheetColor(  0x800080, "VIOLET"),
        new JasperSpreadSheetColor(  0x333399, "INDIGO"),
        new JasperSpreadSheetColor(  0x000000, "BLACK"),
        new JasperSpreadSheetColor(  0x00ccff, "SKY_BLUE"),
        new JasperSpreadSheetColor(  0x333333, "GREY_80_PERCENT"),
        new JasperSpreadSheetColor(  0xccffff, "LIGHT_TURQUOISE"),
        new JasperSpreadSheetColor(  0xccffcc, "LIGHT_GREEN"),
        new JasperSpreadSheetColor(  0x666699, "BLUE_GREY"),
        new JasperSpreadSheetColor(  0x0000ff, "BLUE"),
        new JasperSpreadSheetColor(  0x00ff00, "BRIGHT_GREEN"),
        new JasperSpreadSheetColor(  0x800000, "DARK_RED"),
        new JasperSpreadSheetColor(  0xffcc99, "TAN")
    };
    
    /**
     * Left empty, so changes to the selection model made elsewhere are not reflected in either
     * list.
     */
    public void updateChooser() {}

    
    /**
     * GridLayout(1,0) puts everything in one row with as many columns as components. The two lists
     * therefore sit side by side at equal widths.
     */
    protected void buildChooser() {
        setLayout(new GridLayout(1,0));//insert one row
    
        leftList = new JList();
        // The model is handed the list and its color array. After this call the panel works only
        // through the JList.
        leftModel = new SophisticatedListModel(leftList,leftColors);
        add(leftList);
        leftList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        leftList.addListSelectionListener(this);
        leftList.setCellRenderer(new SpreadsheetColorChooserPanel.Renderer());
        // The row height is derived from the font size in integer arithmetic. For example, a 12pt
        // font gives 12*5/4 = 15 pixels, and a 13pt font gives 65/4 = 16.
        leftList.setFixedCellHeight(leftList.getFont().getSize()*5/4);
    
        rightList = new JList();
        rightModel = new SophisticatedListModel(rightList,rightColors);
        add(rightList);
        rightList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        rightList.addListSelectionListener(this);
        rightList.setCellRenderer(new SpreadsheetColorChooserPanel.Renderer());
        rightList.setFixedCellHeight(rightList.getFont().getSize()*5/4);
    }
    
    
    /**
     * The tab title comes from the shared i18n bundle. A missing key makes getString throw
     * MissingResourceException.
     */
    public String getDisplayName() {
        return i18n.getString("SpreadsheetColorChooserPanel.displayName");
    }
    
    
    /**
     * The small and large tab icons are loaded through ResourceLoader from fixed resource paths.
     */
    public Icon getSmallDisplayIcon() {
        return ResourceLoader.getIcon(
            "de/brisarel/ressources/gfx/common/Color16.gif");
    }
    
    
    public Icon getLargeDisplayIcon() {
        return ResourceLoader.getIcon(
            "de/brisarel/ressources/gfx/common/Color24.gif");
    }

}
