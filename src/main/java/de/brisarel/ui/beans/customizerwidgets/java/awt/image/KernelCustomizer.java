/*
 * Lets a user edit a java.awt.image.Kernel bean property, either standalone or as a table cell
 * editor, through an OK/Cancel dialog that holds a grid of floats, two size sliders and three
 * toolbar actions. setData reads a kernel into a table model. A slider change rebuilds the model
 * around its centre, and the actions rewrite cells in place. On OK the grid is flattened row by
 * row into a new Kernel, which is written back through the setter. Between these steps, xo and yo
 * carry the origin of the grid being shown.
 */
package de.brisarel.ui.beans.customizerwidgets.java.awt.image;

import de.brisarel.ui.beans.DialogBasedCustomizerWidget;
import de.brisarel.ui.beans.customizerwidgets.floatCustomizer;
import de.brisarel.ui.dialog.GeneralPurposeOkCancelDialog;
import de.brisarel.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.image.Kernel;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

public class KernelCustomizer extends DialogBasedCustomizerWidget implements ChangeListener{
 private static final ResourceBundle i18n = ResourceBundle.getBundle ("de.brisarel.ui.i18n",
                                                                      Locale.getDefault());
 /**
  * One float editor is shared by every instance and is installed as the table's editor for Float
  * cells each time a model is set.
  */
 private static final floatCustomizer floatEditor=new floatCustomizer();
 private JPanel panel;
 private JTable table;
 private Action clearAction, compressNormAction,shiftNormAction;
 private GeneralPurposeOkCancelDialog dialog=new GeneralPurposeOkCancelDialog((JFrame)null,"java.awt.image.Kernel");
 /**
  * Result of the last OK; it stays null until then, and getCellEditorValue falls back to a 1x1
  * kernel.
  */
 private Kernel newKernel=null;
 private Kernel backup=null;
 /**
  * Last value read from or written to the bean; a 1x1 kernel with weight 1 until a read succeeds.
  */
 private Kernel latch=new Kernel(1,1,new float[] {1});
 private JSlider wslider,hslider;
 /**
  * Origin of the grid now in the table, taken from the shown kernel and then from each slider
  * resize; stateChanged uses it to keep cells aligned when the size changes.
  */
 private int xo,yo;

 /**
  * Used without a descriptor, so nothing is read and the table keeps JTable's empty default model
  * until a cell value is shown.
  */
 public KernelCustomizer (){
  init("");
 }
 
 public KernelCustomizer (PropertyDescriptor pd,
                          Object b,
                          Boolean ea,
                          String labeltext){
  super(pd,b,ea,labeltext);
  try{
   Kernel readparams[] =new Kernel[0];
   // Reads the current kernel by reflection; any failure, including a missing getter or a result
   // that is not a Kernel, falls back to the 1x1 kernel.
   latch=(Kernel)propertydescriptor.getReadMethod().invoke(bean,(Object[])readparams);
  }
  catch (Exception exp){
   // property read failed!
   latch=new Kernel(1,1,new float[] {1});
  }
  // init must run before updateVisuals, since setData writes to the table and sliders that init
  // creates.
  init(labeltext);
  backup=latch;
  // This reads the property again through the getter rather than using latch; if that read fails,
  // nothing is shown.
  updateVisuals();
 }

 private void init(String labeltext){
  createActions(); 
  panel=new JPanel(new BorderLayout());
  table=new JTable();
  panel.add(table);
  // Both sliders span sizes 1 to 9 and start at 1; this instance listens to both, so any value
  // change, including one made by setData, runs stateChanged.
  wslider=new JSlider(1,9,1);
  wslider.addChangeListener(this);
  hslider=new JSlider(JSlider.HORIZONTAL,1,9,1);
  hslider.addChangeListener(this);
  JPanel sliders=new JPanel(new GridLayout(0,1));
  JToolBar tb=new JToolBar();
  tb.setFloatable(false);
  tb.add(clearAction);
  tb.add(shiftNormAction);
  tb.add(compressNormAction);
  sliders.add(tb);
  sliders.add(wslider);
  sliders.add(hslider);
  
  panel.add(sliders,BorderLayout.NORTH);
  panel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),labeltext));
 }
 
 public Component getTableCellEditorComponent(JTable table,
					      Object value,
					      boolean isSelected, 
					      int row, 
                                              int column){
  Component rv=super.getTableCellEditorComponent(table,value,isSelected,row,column);
  // The cell value becomes the kernel shown in the dialog and must be a Kernel.
  backup=(Kernel)value;
  updateVisuals(backup);
  return rv;
 }

 public Object getCellEditorValue(){
  if (newKernel!=null) return newKernel;
  return new Kernel(1,1,new float[] {1});
 }

 public void actionPerformed(ActionEvent e){

  Kernel[] params=new Kernel[1];
  // Blocks until OK or Cancel; only OK builds and writes a kernel, while editing is stopped in
  // both cases.
  int rv=dialog.showDialog(panel);
  if(rv == JOptionPane.OK_OPTION){
   setEditPerformed(true);
   // Cells are flattened row by row, the order Kernel expects; a grid of 3 rows and 2 columns
   // gives 6 values, row 0 first.
   float kernelComponents[]=new float[table.getColumnCount()*table.getRowCount()];
   int kernelindex=0;
   // off is 0, so nonzero cells are copied unchanged and only zeros, including -0.0, are written
   // as 0.0f.
   float off=0.0f;
   for (int i=0;i<table.getRowCount();i++)
    for (int j=0;j<table.getColumnCount();j++){
     float v=((Float)table.getValueAt(i,j)).floatValue();
     if (v!=0.0) kernelComponents[kernelindex]=(v+off);
     else kernelComponents[kernelindex]=0.0f;
     kernelindex++;
    }
   // Column count is the width and row count the height; Kernel itself sets the origin to
   // ((width-1)/2, (height-1)/2).
   newKernel=new Kernel(table.getColumnCount(),table.getRowCount(),kernelComponents);
   params[0]=newKernel;
   try{
    // Without a setter nothing is written, yet latch still takes the new kernel; a throwing setter
    // leaves latch unchanged and its error is dropped.
    if (propertydescriptor.getWriteMethod()!=null)
     propertydescriptor.getWriteMethod().invoke(bean,(Object[])params);
    latch=params[0];
   }
   catch (Exception e1){
    // silent ignore
   }
   // The new kernel is shown even if the write failed.
   updateVisuals(newKernel);
  }
  // Browse events finished successfully, since ok or cancel has been
  // pressed.
  fireEditingStoppedEvent();
 }

 public void propertyChange(PropertyChangeEvent evt){
  if (evt.getSource()==bean){
   Kernel kernel=(Kernel)evt.getNewValue();
   updateVisuals(kernel);
  }
 }

 protected void updateVisuals(Kernel kernel){
  backup=kernel;
  // xo and yo must be set before setData, whose slider changes run stateChanged, which reads and
  // then overwrites them.
  xo=backup.getXOrigin();
  yo=backup.getYOrigin();
  if (btn!=null) btn.setText(generateTextRepresentation(kernel));
  setData(kernel);
 }

 /**
  * Without a getter, or if the call or the cast fails, the display is left as it was.
  */
 protected void updateVisuals(){
  Kernel params[]=new Kernel[0];
  try{
   if (propertydescriptor.getReadMethod()!=null)
    updateVisuals(((Kernel)propertydescriptor.getReadMethod().invoke(bean,(Object[])params)));
  }
  catch (Exception e){
   //silent ignore
  }
 }

 protected String generateTextRepresentation(Object datacontainer){
  Kernel kernel=(Kernel)datacontainer;
  // Gives width by height; a kernel 3 wide and 5 high shows as 3 x 5.
  return kernel.getWidth()+" x "+kernel.getHeight();
 }

 protected void decorateTableComponents(){
  super.decorateTableComponents();
  tablecellrendererlabel.setHorizontalAlignment(JLabel.CENTER); // center fix
  // Opaque so the label paints its background, which a JLabel does not do by default.
  tablecellrendererlabel.setOpaque(true);
 }

 protected void decorateStandAloneComponents(){
  super.decorateStandAloneComponents();
  btn.setHorizontalAlignment(JLabel.CENTER); // center fix
 }

 protected void setData(Kernel kernel){
  // Each model has height rows and width columns, and every column reports Float, so floatEditor
  // edits every cell.
  DefaultTableModel dtm = new DefaultTableModel(kernel.getHeight(),
                                                kernel.getWidth()){
    public Class getColumnClass(int columnIndex) {
          return Float.class;
        }
      };
  int kernelindex=0;
  // getKernelData(null) returns a new row-major array, which is read here with a running index.
  float[] kernelComponents=kernel.getKernelData(null);
  for (int i=0;i<kernel.getHeight();i++)
   for (int j=0;j<kernel.getWidth();j++){
    dtm.setValueAt(new Float(kernelComponents[kernelindex]),i,j);
    kernelindex++;
   }
  // Setting the sliders can fire stateChanged against the old model; the setModel below replaces
  // whatever that produced.
  wslider.setValue(dtm.getColumnCount());
  hslider.setValue(dtm.getRowCount());
  table.setModel(dtm);
  table.setDefaultEditor(Float.class, floatEditor);
  table.setDefaultEditor(Float.TYPE, floatEditor);
 }

 public void stateChanged(ChangeEvent e){
  int newwidth=wslider.getValue();
  int newheight=hslider.getValue();
  // The new origin is the centre rounded down: width 4 gives 1, width 5 gives 2.
  int xorig=(newwidth-1)/2;
  int yorig=(newheight-1)/2;
  DefaultTableModel dtm = new DefaultTableModel( newheight,newwidth){
    public Class getColumnClass(int columnIndex) {
          return Float.class;
        }
      };
  int xoff=0,yoff=0;
  // Each new cell takes the old cell at the same distance from the origin. Growing 3x3 (origin 1)
  // to 5x5 (origin 2) gives offset -1, so old (1,1) lands at new (2,2) and the outer ring is zero.
  // Shrinking back gives +1 and drops the outer ring.
  xoff=xo-xorig;
  yoff=yo-yorig;
  for (int i=0;i<dtm.getRowCount();i++){
   int ii=i+yoff;
   if (ii>=0&&ii<table.getRowCount())
    for (int j=0;j<dtm.getColumnCount();j++){
     int jj=j+xoff;
     if (jj>=0&&jj<table.getColumnCount()) dtm.setValueAt(table.getValueAt(ii,jj),i,j);
     else dtm.setValueAt(new Float(0),i,j);
    }
   else
    for (int j=0;j<dtm.getColumnCount();j++) dtm.setValueAt(new Float(0),i,j);
  }
  // The grid now sits on the new centre, which the next resize starts from.
  xo=xorig;
  yo=yorig;
  table.setModel(dtm);
  table.setDefaultEditor(Float.class, floatEditor);
  table.setDefaultEditor(Float.TYPE, floatEditor);
 }
 
 private void createActions(){

  clearAction=new AbstractAction("0",
                                 ResourceLoader.getIcon("toolbarButtonGraphics/general/Remove16.gif")){
        public void actionPerformed(ActionEvent e){
          
	  // Sets every cell to zero and keeps the size.
	  for (int i=0;i<table.getRowCount();i++)
	  for (int j=0;j<table.getColumnCount();j++)
	      table.setValueAt(new Float(0.0),i,j);
        }
      };
  clearAction.putValue(Action.SHORT_DESCRIPTION,
		       i18n.getString("KernelCustomizer.clearAction.tooltip"));

  compressNormAction=new AbstractAction("*"){
        public void actionPerformed(ActionEvent e){
          int partcount=0;
          float acc=0;
	  for (int i=0;i<table.getRowCount();i++)
	  for (int j=0;j<table.getColumnCount();j++){
	      float v=((Float)table.getValueAt(i,j)).floatValue();
              if (v!=0){acc+=v;partcount++;}
	  }
          // Scales nonzero cells so they add up to 1; e.g. 1,2,1 sums to 4 and becomes
          // 0.25,0.5,0.25. A zero sum, as in an edge kernel, cannot be scaled and stays as it is.
          if (acc==0) return;
          float off=1/acc;
	  for (int i=0;i<table.getRowCount();i++)
	  for (int j=0;j<table.getColumnCount();j++){
	      float v=((Float)table.getValueAt(i,j)).floatValue();
              if (v!=0)table.setValueAt(new Float(v*off),i,j);
              else table.setValueAt(new Float(0.0),i,j);
          }
	}
  };
  compressNormAction.putValue(Action.SHORT_DESCRIPTION,
                              i18n.getString("KernelCustomizer.compressNormAction.tooltip"));

  shiftNormAction=new AbstractAction("+"){
        public void actionPerformed(ActionEvent e){
          int partcount=0;
          float acc=0;
	  for (int i=0;i<table.getRowCount();i++)
	  for (int j=0;j<table.getColumnCount();j++){
	      float v=((Float)table.getValueAt(i,j)).floatValue();
              if (v!=0){acc+=v;partcount++;}
	  }
          // Adds the same amount to every nonzero cell so their sum becomes 1: 1,2,1 sums to 4, so
          // each gains (1-4)/3 = -1 and the row becomes 0,1,0. With no nonzero cells the division
          // gives infinity, but no cell uses it and all stay zero.
          float off=(1f-acc)/partcount;
	  for (int i=0;i<table.getRowCount();i++)
	  for (int j=0;j<table.getColumnCount();j++){
	      float v=((Float)table.getValueAt(i,j)).floatValue();
              // A cell that lands on exactly 0 counts as empty on the next run of either action.
              if (v!=0)table.setValueAt(new Float(v+off),i,j);
              else table.setValueAt(new Float(0.0),i,j);
          }
	}
  };
  shiftNormAction.putValue(Action.SHORT_DESCRIPTION,
                              i18n.getString("KernelCustomizer.shiftNormAction.tooltip"));
  

 }

}
