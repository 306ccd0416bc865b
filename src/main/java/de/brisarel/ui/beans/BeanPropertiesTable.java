/*
 * Shows bean properties in a JTable whose own class lookup sees only one renderer and one editor,
 * both registered for Object.class, which choose a real delegate for each cell. The constructor
 * swaps JTable's renderer and editor maps for these one-entry tables and keeps the originals as
 * shadow maps. The overridden setDefaultRenderer and setDefaultEditor record classes in the
 * shadows and rebuild the one-entry tables. For a cell in column 1 whose property has an editor
 * class in the BeanPropertiesModel, that class is used if it fits. Otherwise the most specific
 * shadow entry assignable from the value's class is chosen.
 */
package de.brisarel.ui.beans;

import de.brisarel.model.table.BeanPropertiesModel;
import de.brisarel.ui.beans.customizerwidgets.java.awt.ColorCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.DimensionCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.awt.FontCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.lang.DoubleCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.lang.IntegerCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.lang.StringCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.math.BigDecimalCustomizer;
import de.brisarel.ui.beans.customizerwidgets.java.sql.DateCustomizer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.sql.Date;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.swing.CellEditor;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class BeanPropertiesTable extends JTable{

/** Set up short-circuit editors for known basic Datatypes */

  private static final DateCustomizer      datec        = new DateCustomizer();
  /**
   * Static, so every table shares these customizer instances; Color, Font and Dimension serve as
   * editor and renderer, Date only as editor.
   */
  private static final ColorCustomizer     colorc       = new ColorCustomizer();
  private static final FontCustomizer      fontc        = new FontCustomizer();
  private static final DimensionCustomizer dimensionc   = new DimensionCustomizer();
  /**
   * Filled once in the static block below.
   */
  private static TableCellEditor          integeredit=null;
  private static TableCellEditor          bigdecimaledit=null;
  private static TableCellEditor          numberedit = null;

  static{
    //the numeric editors are created while string customizers are not greedy
    StringCustomizer.setGreedy(false);
    // The numeric editors are built between the two setGreedy calls, so they see the flag false;
    // it is then set to true for string customizers made later.
    integeredit=new IntegerCustomizer();
    bigdecimaledit   = new BigDecimalCustomizer();
    numberedit = new DoubleCustomizer();
    StringCustomizer.setGreedy(true);
  }

/** BeanPropertiesTable constructor. */
  public BeanPropertiesTable(){
    //only the master renderer/editor are visible to JTable; the real defaults are kept as shadows
    this.onlyRendererAvailable.put(Object.class,new MasterRenderer());
    this.onlyEditorAvailable.put(Object.class,new MasterEditor());
    // By now JTable's constructor has filled its maps; they become the shadows, and a lookup that
    // walks up a class's superclasses finds only the Object.class master entry.
    shadowRenderersByColumnClass = this.defaultRenderersByColumnClass;
    shadowEditorsByColumnClass = this.defaultEditorsByColumnClass;
    this.defaultRenderersByColumnClass=onlyRendererAvailable;
    this.defaultEditorsByColumnClass=onlyEditorAvailable;
  }

/** Refreshes the underlying properties model. */
  public void refresh() {
      // Delegates to the model, so setBeanPropertiesModel must have been called.
      this.pmodel.refresh();
  }

/** sets the BeanpropertiesModel which keeps the properties to this table */
  public void setBeanPropertiesModel(BeanPropertiesModel pm){
    this.pmodel = pm;
    this.setModel(this.pmodel);
    // Each call goes into the shadow maps, as they are set by now. For an Integer value the
    // candidates Object, Number and Integer resolve to integeredit; a Long stops at Number and
    // gets the DoubleCustomizer.
    this.setDefaultEditor(Integer.class,integeredit);
    this.setDefaultEditor(BigDecimal.class,bigdecimaledit);
    this.setDefaultEditor(Number.class,numberedit);


    this.setDefaultEditor(Color.class, colorc);
    // No Date renderer is registered here, so rendering a Date uses whatever the shadow map holds
    // for it.
    this.setDefaultEditor(Date.class, datec);
    this.setDefaultRenderer(Color.class,colorc);
    this.setDefaultEditor(Font.class, fontc);
    this.setDefaultRenderer(Font.class,fontc);
    this.setDefaultEditor(Dimension.class, dimensionc);
    this.setDefaultRenderer(Dimension.class,dimensionc);
  }

  /**
   * Hold the real class-to-renderer and class-to-editor registrations; null until the constructor
   * captures JTable's maps.
   */
  private Map shadowRenderersByColumnClass=null;
  private Map shadowEditorsByColumnClass=null;
  private Hashtable onlyRendererAvailable=new Hashtable();
  private Hashtable onlyEditorAvailable=new Hashtable();

/** setDefaultRenderer
 * Overrides JTable.setDefaultRenderer so that no rendererClass is left without
 * an identified renderer
 */

  public void setDefaultRenderer(Class cls,TableCellRenderer renderer){
    super.setDefaultRenderer(cls,renderer);
    // Before the shadows exist, the call reaches only JTable's own map.
    if (shadowRenderersByColumnClass!=null){
      //reset to clean
      onlyRendererAvailable=new Hashtable();
      onlyRendererAvailable.put(Object.class,new MasterRenderer());
      this.defaultRenderersByColumnClass=onlyRendererAvailable;
      if (renderer==null){
        shadowRenderersByColumnClass.remove(cls);
      }
      else{
        shadowRenderersByColumnClass.put(cls,renderer);
      }
    }
  }

/** setDefaultEditor
 * Overrides JTable.setDefaultEditor so that no editorClass is left without
 * an identified editor
 */

   public void setDefaultEditor(Class cls,TableCellEditor editor){
     super.setDefaultEditor(cls,editor);
     if (shadowEditorsByColumnClass!=null){
       //reset to clean
       onlyEditorAvailable=new Hashtable();
       onlyEditorAvailable.put(Object.class,new MasterEditor());
       this.defaultEditorsByColumnClass=onlyEditorAvailable;
       if (editor==null){
         shadowEditorsByColumnClass.remove(cls);
       }
       else{
         shadowEditorsByColumnClass.put(cls,editor);
       }
     }
   }

  /**
   * The sole renderer JTable sees; it renders plain values itself as a label and otherwise hands
   * the cell to a chosen delegate.
   */
  class MasterRenderer extends JLabel implements TableCellRenderer{
     public MasterRenderer(){
       setOpaque(true);
       setFont(UIManager.getFont("Table.font"));
     }
     /**This method will decide which renderer to use depending on the class of the value for this cell*/
     public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column){
       Component component = this;
       boolean stillToSearch = true;
       boolean stillToColor = true;
       // If the property's editor class is also a TableCellRenderer, one instance is built through
       // its public no-argument constructor and cached per class. Construction failures are
       // printed and the type search below runs instead.
       if (column==1 && pmodel.getPropertyEditorClass(row)!=null){
         Class editorClass = pmodel.getPropertyEditorClass(row);
         if (TableCellRenderer.class.isAssignableFrom(editorClass)) {
           TableCellRenderer r;
           try{
             r=(TableCellRenderer)propertyeditorrenderermap.get(editorClass);
             if (r==null){
               r = (TableCellRenderer) editorClass.getConstructor().newInstance();
               propertyeditorrenderermap.put(editorClass,r);
             }
             component = r.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
             // stillToColor stays true, so the stripe colours below are still applied to this
             // delegate's component.
             stillToSearch = false;
           }
           catch (java.lang.InstantiationException exp){exp.printStackTrace();}
           catch (java.lang.IllegalAccessException exp){exp.printStackTrace();}
           catch ( java.lang.NoSuchMethodException e ) {e.printStackTrace();}
           catch ( InvocationTargetException e ) {e.printStackTrace();}
         }
       }
       if (value!=null && stillToSearch) {
         // Picks the most specific key: with Object, Number and Integer registered, an Integer
         // value moves bestfit to Number, then to Integer. For two unrelated matches, such as two
         // interfaces, the first one met in HashMap order wins.
         Class bestfit = Object.class;
         for (Iterator i=shadowRenderersByColumnClass.keySet().iterator();i.hasNext();){
             Class actual = (Class) i.next();
             if (actual.isAssignableFrom(value.getClass()) && bestfit.isAssignableFrom(actual)) bestfit=actual;
         }
         TableCellRenderer renderer = (TableCellRenderer) shadowRenderersByColumnClass.get(bestfit);
         if (renderer!=null){
           component = renderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
           // A shadow renderer keeps its own colours.
           stillToColor = false;
         }
         else{
           // With no renderer, the label shows the value's toString.
           setText(value.toString());
         }
       }
       if (stillToColor){
         Color fg = UIManager.getColor("Table.foreground");
         Color bg = UIManager.getColor("Table.background");
         // Selected cells use the table's selection colours; others use the look-and-feel table
         // colours.
         if (isSelected){
           fg = table.getSelectionForeground();
           bg = table.getSelectionBackground();
         }
         component.setForeground(fg);
         component.setBackground(bg);
         //darker stripes on even rows
         if ((row%2)==0){
             // Rows 0, 2, 4 and so on get a darker background; this second setBackground overrides
             // the one above.
             bg = bg.darker();
         }
         component.setBackground(bg);
       }
       // Null shows as centred "NULL" in a faded colour on the label.
       if (value==null){
         setText("NULL");
         setIcon(null);
         int r = getForeground().getRed();
         int g = getForeground().getGreen();
         int b = getForeground().getBlue();
         // Moves each channel three quarters toward the background with integer division:
         // foreground 0 on background 255 gives 0 + 255*3/4 = 191.
         r+=(getBackground().getRed() - r )*3/4;
         g+=(getBackground().getGreen() - g )*3/4;
         b+=(getBackground().getBlue() - b )*3/4;
         setForeground( new Color(r,g,b) );
         setHorizontalAlignment( SwingConstants.CENTER );
       }
       return component;
     }
   }

  /**
   * The sole editor JTable sees; each call to getTableCellEditorComponent picks a delegate and
   * stores it in intermediate. The other CellEditor methods forward to that last choice, so they
   * rely on that call having run.
   */
  class MasterEditor implements TableCellEditor, CellEditor{

    private TableCellEditor     intermediate=null;
    /**
     * A separate plain JTable whose own default editors serve as the last resort.
     */
    private JTable defaultprovider = new JTable();

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
      boolean stillToSearch = true;
      Class pattern = Object.class;
      // The search class is the value's runtime class; for null it is the model's property class
      // for the row, or Object without a model.
      if (value!=null){
        pattern = value.getClass();
      } else{
        if (pmodel!=null) {
          pattern = pmodel.getPropertyClass(row);
        }
      }
      if (column==1 && pmodel.getPropertyEditorClass(row)!=null){
        Class editorClass = pmodel.getPropertyEditorClass(row);
        // Same choice as the renderer, with instances cached per class in propertyeditoreditormap.
        if (TableCellEditor.class.isAssignableFrom(editorClass)) {
          try{
            TableCellEditor e=(TableCellEditor)propertyeditoreditormap.get(editorClass);
            if (e==null){
              e = (TableCellEditor) editorClass.getConstructor().newInstance();
              propertyeditoreditormap.put(editorClass,e);
            }
            intermediate = e;
            stillToSearch = false;
          }
          catch (java.lang.InstantiationException exp){exp.printStackTrace();}
          catch (java.lang.IllegalAccessException exp){exp.printStackTrace();}
         catch ( java.lang.NoSuchMethodException e ) {e.printStackTrace();}
         catch ( InvocationTargetException e ) {e.printStackTrace();}
        }
      }
      if (stillToSearch){
        Class bestfit = Object.class;
        for (Iterator i=shadowEditorsByColumnClass.keySet().iterator();i.hasNext();){
            Class actual = (Class) i.next();
            // Same most-specific rule as the renderer; with no other match bestfit stays Object
            // and the shadow's Object entry is used.
            if (actual.isAssignableFrom(pattern) && bestfit.isAssignableFrom(actual)) {
              bestfit=actual;
            }
        }
        intermediate = (TableCellEditor) shadowEditorsByColumnClass.get(bestfit);
      }
      // No shadow entry for bestfit, so the plain JTable's default editor for the search class is
      // used.
      if (intermediate==null){
        intermediate = defaultprovider.getDefaultEditor(pattern);
      }
      return intermediate.getTableCellEditorComponent(table, value, isSelected, row, column);
    }


   public boolean stopCellEditing(){
     return intermediate.stopCellEditing();
   }

   public Object getCellEditorValue(){
     return intermediate.getCellEditorValue();
   }

   public void addCellEditorListener(CellEditorListener listener){
     intermediate.addCellEditorListener(listener);
   }

   public void removeCellEditorListener(CellEditorListener listener){
     intermediate.removeCellEditorListener(listener);
   }

   /**
    * Answered here without forwarding, since JTable asks it before getTableCellEditorComponent
    * picks the delegate; same double-click rule as BeanCustomizerWidget.
    */
   public boolean isCellEditable(EventObject e){
    boolean rv = true;
    if (e instanceof MouseEvent) {
      final int clickCount = 2;
      rv =((MouseEvent)e).getClickCount() >= clickCount;
    }
    return rv;
   }

   public void cancelCellEditing(){
     intermediate.cancelCellEditing();
   }

   public boolean shouldSelectCell(EventObject e){
    return true;
  }

   public MasterEditor(){
   }

  }

  /**
   * Caches keyed by editor class, so one instance per class serves every row of this table.
   */
  private Map propertyeditoreditormap = new HashMap();
  private Map propertyeditorrenderermap = new HashMap();

  /**
   * Supplies property classes and per-row editor classes; null until setBeanPropertiesModel.
   */
  private BeanPropertiesModel pmodel = null;
}
