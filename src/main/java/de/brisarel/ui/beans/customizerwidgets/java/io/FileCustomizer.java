/*
 * Edits and displays a java.io.File bean property in one of two forms. One is a panel with a text
 * field and a chooser button, or a read-only label when the property cannot be written. The other
 * is a JTable cell renderer and editor whose button and label show the path as text. Each edit
 * ends in actionPerformed, fed by Enter or focus loss in the text field, or by the button through
 * a file chooser. With a bean, the resulting File goes through the setter by reflection and is
 * reread through the getter for display and validate; without one, it is shown directly and cell
 * editing stops.
 */
package de.brisarel.ui.beans.customizerwidgets.java.io;

import de.brisarel.ui.beans.BeanCustomizerWidget;
import de.brisarel.util.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.util.Properties;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
An editor for java.io.File's.
*/
public class FileCustomizer extends BeanCustomizerWidget
                                 implements ActionListener,
					    FocusListener,
					    TableCellRenderer,
					    TableCellEditor{
 /**
  * Icon of the chooser button, set only for the editable panel; while it stays null, updateVisuals
  * writes the path as button and label text.
  */
 private Icon filechooserimg=null;
 private JButton btn=null;
 private JTextField line=null;
 private JLabel readonly=null;
 private JFileChooser filechooser=new JFileChooser();
 /**
  * Label returned by getTableCellRendererComponent; its text is also the chooser's start path when
  * there is neither a text field nor a read-only label.
  */
 private JLabel tablecellrendererlabel=new JLabel();
 /**
  * Last file read from or written to the bean.
  */
 private File latch=new File("");
 
 /**
  Specifies the systemproperty key for a Filechooser behaviour.
 */
 public static final String FILESELECTIONMODE="javabeansframework.java.io.File.Fileselectionmode";
 /**
  * Accepted values for FILESELECTIONMODE, matched ignoring case; any other value leaves the
  * chooser's mode unchanged.
  */
 public static final String FILES_AND_DIRECTORIES="FILES_AND_DIRECTORIES";
 public static final String DIRECTORIES_ONLY="DIRECTORIES_ONLY";
 public static final String FILES_ONLY="FILES_ONLY";

 /**
  Standard constructor. This is used, when this panel will be
  used as tablecellrendererlabel for a JTable.
 */
 public FileCustomizer (){
  // Opaque so the background set for each cell is painted.
  tablecellrendererlabel.setOpaque(true);
  // A text button without an icon, so updateVisuals puts the path in its text and
  // getCellEditorValue rebuilds the file from that text.
  btn=new JButton("");
  btn.addActionListener(this);
  filechooser.setMultiSelectionEnabled(true);

  Properties props=System.getProperties();

  // Mode comes from a JVM-wide system property and defaults to files and directories; directories
  // only also turns off multi-selection.
  String selectmode=props.getProperty(FILESELECTIONMODE,FILES_AND_DIRECTORIES);
  if (selectmode.equalsIgnoreCase(FILES_AND_DIRECTORIES))
   filechooser.setFileSelectionMode(filechooser.FILES_AND_DIRECTORIES);
  else if (selectmode.equalsIgnoreCase(FILES_ONLY))
   filechooser.setFileSelectionMode(filechooser.FILES_ONLY);
  else if (selectmode.equalsIgnoreCase(DIRECTORIES_ONLY)){
   filechooser.setFileSelectionMode(filechooser.DIRECTORIES_ONLY);
   filechooser.setMultiSelectionEnabled(false);
  }

 }
 
 /**
  <p>Initializes this FileCustomizer Panel.
  <p>For editable Files it will consist of a JTextField called line
  and a JButton called btn, for readonly Files of a JLabel called
  readonly, depending on the properties writemethod.
  <p>Additionally it creates a filechooser, that allows the user
  to view all exactly one or more of all files and
  directories.
  You may want to add support for multi-selection
  or restricted selections by subclassing this beancustomizerwidget.
  <p>If the propertydescriptor contains a value for the field key
  FILESELECTIONMODE, this is used to determine, if the
  filechooser should offer directory-, file- or combined- selection.


  @param labeltext Used to decide which tooltip text is shown.
*/
 public FileCustomizer (PropertyDescriptor pd,
                        Object b,
                        Boolean ea,
                        String labeltext){
  super(pd,b,ea);
  // Unless this system property holds something other than true (ignoring case), leaving the text
  // field commits its text as Enter does.
  String focusmode=System.getProperty("javabeansframework.java.ui.SSHFile.updateOnFocusLost",
		                      "true");
  // Only a writable, editable property gets the text field and button; otherwise a read-only label
  // is shown.
  if (propertydescriptor.getWriteMethod()!=null&&editable){
   line=new JTextField(20);
   line.setHorizontalAlignment(JTextField.LEFT);
   add(line);
   if (focusmode.equalsIgnoreCase("true"))line.addFocusListener(this);
   line.addActionListener(this);
   String filechooserimgname=System.getProperty("javabeansframework.java.io.File.Filechooserbuttonimg",
                        		 "toolbarButtonGraphics/general/Open16.gif");
   // The icon path comes from a system property with a default toolbar image; once an icon is set,
   // the button shows no path text.
   filechooserimg=new ImageIcon(ResourceLoader.getImgResource(filechooserimgname));
   btn=new JButton(filechooserimg);
   add(btn,BorderLayout.EAST);
   btn.addActionListener(this);
   filechooser.setMultiSelectionEnabled(true);
   
   // Here the mode defaults to files only and is overridden by the descriptor's FILESELECTIONMODE
   // attribute, not by the system property the other constructor reads.
   filechooser.setFileSelectionMode(filechooser.FILES_ONLY);
    // default is files only
   Object ref = pd.getValue(FILESELECTIONMODE);
   if(ref!=null){
    String selectmode=ref.toString();
    if (selectmode.equalsIgnoreCase(FILES_AND_DIRECTORIES))
     filechooser.setFileSelectionMode(filechooser.FILES_AND_DIRECTORIES);
    else if (selectmode.equalsIgnoreCase(FILES_ONLY))
     filechooser.setFileSelectionMode(filechooser.FILES_ONLY);
    else if (selectmode.equalsIgnoreCase(DIRECTORIES_ONLY)){
     filechooser.setFileSelectionMode(filechooser.DIRECTORIES_ONLY);
     filechooser.setMultiSelectionEnabled(false);
    }
   }
   // When the label already shows the short description, the tooltip gives the property type's
   // name instead.
   if (labeltext.equals(propertydescriptor.getShortDescription())) {
    btn.setToolTipText(propertydescriptor.getPropertyType().getName());
    line.setToolTipText(propertydescriptor.getPropertyType().getName());
   }
   else {
    btn.setToolTipText(propertydescriptor.getShortDescription());
    line.setToolTipText(propertydescriptor.getShortDescription());
   }
  }
  else {
   readonly=new JLabel();
   if (labeltext.equals(propertydescriptor.getShortDescription()))
    readonly.setToolTipText(propertydescriptor.getPropertyType().getName());
   else readonly.setToolTipText(propertydescriptor.getShortDescription());
   add(readonly);
  }
  try{
   File readparams[] =new File[0];
   // A missing getter or a failing call leaves an empty path in latch.
   latch=(File)propertydescriptor.getReadMethod().invoke(bean,(Object[])readparams);
  }
  catch (Exception exp){
   latch=new File("");
  }
  updateVisuals();
 }

 public void addNotify(){
  // Refreshes from the bean each time the component becomes displayable.
  super.addNotify();
  updateVisuals();
 }

 public Component getTableCellEditorComponent(JTable table,
					      Object value,
					      boolean isSelected, 
					      int row, 
                                              int column){
  // A null value makes updateVisuals change nothing, so the NULL text below replaces whatever path
  // was shown before.
  updateVisuals((File)value);
  // The button copies the renderer label's alignment, the table font and no border, so an edited
  // cell looks like a rendered one.
  btn.setHorizontalAlignment(tablecellrendererlabel.getHorizontalAlignment());
  btn.setFont(UIManager.getFont("Table.font"));
  btn.setBorder(null);
  if (isSelected){
   btn.setBackground(table.getSelectionBackground());
   btn.setForeground(table.getSelectionForeground());
  }
  else {
   btn.setBackground(UIManager.getColor("Table.background"));
   btn.setForeground(UIManager.getColor("Table.foreground"));
  }
  if (value==null){
   btn.setText("NULL");
   btn.setIcon(null);
   int r=(btn.getForeground()).getRed();
   int g=(btn.getForeground()).getGreen();
   int b=(btn.getForeground()).getBlue();
   // Each colour channel moves three quarters of the way to the background so NULL looks faded;
   // black on white gives 0 + (255 - 0) * 3 / 4 = 191 per channel.
   r+=((btn.getBackground()).getRed()-r)*3/4; 
   g+=((btn.getBackground()).getGreen()-g)*3/4; 
   b+=((btn.getBackground()).getBlue()-b)*3/4; 
   btn.setForeground(new Color (r,g,b));
   btn.setHorizontalAlignment(JLabel.CENTER); // center fix
  }
  return btn;
 }

 public Object getCellEditorValue(){
  // Rereads the bean first; if that read fails, the button keeps the text set by the last edit.
  updateVisuals();
  // The result is rebuilt from the button text, so it is the path last shown there.
  return new File(btn.getText());
 }

 public Component getTableCellRendererComponent(JTable table,
                                                Object value,
                                                boolean isSelected,
                                                boolean hasFocus,
                                                int row,
                                                int column){
  // Selected rows take the table's selection colour.
  tablecellrendererlabel.setBackground(isSelected?(table.getSelectionBackground()):(table.getBackground()));
  // A null file leaves the label to updateVisuals' catch, so it is given the editor's placeholder.
  if (value==null) tablecellrendererlabel.setText("NULL");
  updateVisuals((File)value);
  return tablecellrendererlabel;
 }

 public void actionPerformed(ActionEvent e){

  File params[] = new File[1];
  // A null event comes from focusLost; it and Enter in the text field both take the file from the
  // typed text, and blank text means null.
  if (e==null||e.getSource()==line) {
   if (line.getText().trim().length()<1){
    params[0]=null;
   }
   else params[0]=new File (line.getText());
  }
  else {
   // The chooser starts at the path in the text field, else the read-only label, else the renderer
   // label.
   File currentfile=new File(line!=null?line.getText():
		            (readonly!=null?readonly.getText():
                             tablecellrendererlabel.getText()));
   if (propertydescriptor!=null){
    // When the descriptor names no mode, the mode follows the current path: a directory allows
    // only directories, a file only files, and a path that does not exist allows both.
    if (propertydescriptor.getValue(FILESELECTIONMODE)==null){
     if (currentfile.isDirectory()) filechooser.setFileSelectionMode(filechooser.DIRECTORIES_ONLY);
     else if (currentfile.isFile()) filechooser.setFileSelectionMode(filechooser.FILES_ONLY);
     else filechooser.setFileSelectionMode(filechooser.FILES_AND_DIRECTORIES);
    }
   }
   filechooser.setSelectedFile(currentfile);
   // Shows a chooser whose approve button reads ok; only getSelectedFile is read, so one file is
   // taken even with multi-selection.
   int result=filechooser.showDialog(this,"ok");
   if (result==filechooser.APPROVE_OPTION){
    params[0] = filechooser.getSelectedFile();
    setEditPerformed(true);
   }
   // A cancelled chooser leaves the bean's file as it is.
   else if (bean!=null) return;

  }
  // With a bean, the file goes through the setter and the display is refreshed from the getter; a
  // failing setter is ignored and latch keeps its value.
  if (bean!=null){
   try{
    if (propertydescriptor.getWriteMethod()!=null)
     propertydescriptor.getWriteMethod().invoke(bean,(Object[])params);
    latch=params[0];
   }
   catch (Exception e1){
   }
   validate(params[0]);
   updateVisuals();
  }
  else {
   // Without a bean, as in a table cell, the file is shown as it is; a null file, from blank text
   // or a cancelled chooser, leaves the previous text.
   validate(params[0]);
   updateVisuals(params[0]);
   // Browse events finished successfully, since ok or cancel has been
   // pressed.
   fireEditingStoppedEvent();
  }
 }

 public void focusLost(FocusEvent e){
  // Commits the typed text as if Enter were pressed; it is registered only when focus updates are
  // on.
  actionPerformed(null);
 }

 public void focusGained(FocusEvent e){
 }

 public void propertyChange(PropertyChangeEvent evt){
  // Only changes from the edited bean update the display.
  if (evt.getSource()==bean){
   updateVisuals((File)evt.getNewValue());
   validate(evt.getNewValue());
  }
 }
 
 /**
  * A null file throws on getPath, and the catch leaves every component unchanged.
  */
 protected void updateVisuals(File newfile){
  try{
   String path = newfile.getPath();
   if (line!=null){
    line.setText(path);
   }
   if (readonly!=null){
    readonly.setText(path);
   }
   // The path goes to the button and renderer label only when the button has no icon, as in the
   // table cell form.
   if (filechooserimg==null){
    btn.setText(path);
    tablecellrendererlabel.setText(path);
   }
  }
  catch (Exception exp){
  }
 }


 protected void updateVisuals(){
  File params[]=new File[0];
  File ret=null;
  try{
   if (propertydescriptor.getReadMethod()!=null){
    // A failing read leaves the display unchanged and skips validate; a null result still reaches
    // validate.
    ret=((File)propertydescriptor.getReadMethod().invoke(bean,(Object[])params));
    updateVisuals(ret);
    validate(ret);
   }
  }
  catch (Exception e){
  }
 }

}
