/*
 * Provides an abstract Swing panel that edits one property of one bean and serves at once as a
 * table cell editor, a property change listener and a property editor. The three-argument
 * constructor stores the descriptor and bean and registers the widget with the bean for changes of
 * that named property. It does this through PropertyChangeSender, or, when the cast fails, through
 * a reflected addPropertyChangeListener(String, PropertyChangeListener). setNewBean moves that
 * registration to another bean. Values pass through the descriptor's read and write methods in
 * getValue and setValue, with XML bean encoding for the text form. Subclasses redraw in
 * updateVisuals, and validate hands validatorContext to the nearest enclosing BeansUIPanel.
 */
package de.brisarel.ui.beans;

import de.brisarel.util.beans.InterfaceFactory;
import de.brisarel.util.beans.PropertyChangeSender;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.MethodDescriptor;
import java.beans.PropertyChangeListener;
import java.beans.PropertyDescriptor;
import java.beans.PropertyEditor;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.JPanel;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.EventListenerList;

public abstract class BeanCustomizerWidget
extends JPanel
implements CellEditor, PropertyChangeListener, PropertyEditor{
  protected Object bean;
  protected PropertyDescriptor propertydescriptor;
  /**
   * Read by validate; only when true is validation passed on to the enclosing panel.
   */
  protected Boolean editable = true;
  protected EventListenerList listenerlist = new EventListenerList();
  protected int itemcounter;
  /**
   * Decides whether stopCellEditing reports a stop or a cancel to listeners; both paths reset it
   * to false.
   */
  private boolean editPerformed;
  /**
   * Handed to BeansUIPanel.validateBean; holds the current bean under the RuleFORMBEAN key,
   * rewritten whenever the bean is replaced.
   */
  protected Map validatorContext = new HashMap();
  public BeanCustomizerWidget(LayoutManager layout){
  // Runs the no-argument constructor first so the optional border is set before the layout.
  this();
  setLayout(layout);
  }
  public String getShortDescription(){
    return propertydescriptor.getShortDescription();
  }
  public BeanCustomizerWidget(){
    // The etched border appears only when the setting equals "true" in any letter case; the
    // default "false" leaves the panel without a border.
    if (InterfaceFactory.getProperty("javabeansframework.LookAndFeel.BorderForAtoms","false").equalsIgnoreCase("true")){
      this.setBorder(BorderFactory.createEtchedBorder());
    }
  }
  public BeanCustomizerWidget(PropertyDescriptor descriptor){
    if (InterfaceFactory.getProperty("javabeansframework.LookAndFeel.BorderForAtoms","false").equalsIgnoreCase("true")){
      this.setBorder(BorderFactory.createEtchedBorder());
    }
    this.propertydescriptor = descriptor;
  }
  public BeanCustomizerWidget(PropertyDescriptor descriptor,Object bean, Boolean editable){
    if (InterfaceFactory.getProperty("javabeansframework.LookAndFeel.BorderForAtoms","false").equalsIgnoreCase("true")){
      this.setBorder(BorderFactory.createEtchedBorder());
    }
    this.propertydescriptor = descriptor;
    this.bean = bean;
    validatorContext.put("de.brisarel.util.validator.RuleFORMBEAN",this.bean);
    this.editable = editable;
    // This constructor always uses BorderLayout, whatever subclasses set later.
    this.setLayout(new BorderLayout());

    // A bean that does not implement PropertyChangeSender throws ClassCastException here and falls
    // into the reflective path below.
    try{
      ((PropertyChangeSender)bean).addPropertyChangeListener(propertydescriptor.getName(),this);
    }
    catch (ClassCastException ex){
      try{
        BeanInfo bi = Introspector.getBeanInfo(bean.getClass());
        MethodDescriptor mds[] = bi.getMethodDescriptors();
        // Every public addPropertyChangeListener with exactly the parameters (String,
        // PropertyChangeListener) is invoked; other overloads are skipped, and introspection or
        // invocation failures leave the widget unregistered without notice.
        for (int i=0;i< mds.length;i++){
          if (( mds[i].getName()).equals("addPropertyChangeListener")){
            Class paramTypes[] = mds[i].getMethod().getParameterTypes();
            if (paramTypes.length == 2){
              if (paramTypes[0] == String.class && paramTypes[1] == PropertyChangeListener.class){
                Object params[] = new Object[2];
                params[0] = propertydescriptor.getName();
                params[1] = this;
                mds[i].getMethod().invoke(bean,params);
              }
            }
          }
        }
      }
      catch (IllegalAccessException iaex){
        //Noop; silent suppression of errors
      }
      catch (IntrospectionException iex){
        //Noop; silent suppression of errors
      }
      catch (InvocationTargetException itex){
        //Noop; silent suppression of errors
      }
    }
  }

  public void setEditPerformed(boolean aValue) {
    editPerformed = aValue;
  }
  public boolean isEditPerformed() {
    return editPerformed;
  }

  //CellEditor

  public void addCellEditorListener(CellEditorListener cl){
    listenerlist.add(CellEditorListener.class, cl);
  }

  public void cancelCellEditing(){
    ChangeEvent ce = null;
    Object[] listeners = listenerlist.getListenerList();
    // EventListenerList stores class and listener in pairs, so the walk steps by two from the end
    // and the last-added listener hears first; the event is created only if a CellEditorListener
    // is present.
    for (int i = listeners .length - 2; i >= 0; i -= 2) {
      if (listeners[i] == CellEditorListener.class) {
        if (ce == null) {
          ce = new ChangeEvent(this);
        }
        ((CellEditorListener)listeners[i+1]).editingCanceled(ce);
      }
    }
   setEditPerformed(false);
  }

  public Object getCellEditorValue(){
    // Always null; the edited value reaches the bean through setValue's write method instead.
    return null;
  }

  public boolean isCellEditable(EventObject e){
    boolean rv = true;
    if (e instanceof MouseEvent) {
      // Mouse events need a double click; any other event, and null, makes the cell editable.
      final int clickCount = 2;
      rv =((MouseEvent)e).getClickCount() >= clickCount;
    }
    return rv;
  }

  public void removeCellEditorListener(CellEditorListener cl){
    listenerlist.remove(CellEditorListener.class, cl);
  }

  public boolean shouldSelectCell(EventObject e){
    return true;
  }

  public boolean stopCellEditing(){
    // Without a performed edit, stopping becomes a cancel; either way editing is never refused, as
    // true is returned.
    if (isEditPerformed()) {
      ChangeEvent ce = null;
      Object[] listeners = listenerlist.getListenerList();
      for (int i = listeners .length - 2; i >= 0; i -= 2) {
        if (listeners[i] == CellEditorListener.class) {
          if (ce == null) {
            ce = new ChangeEvent(this);
          }
          ((CellEditorListener)listeners[i+1]).editingStopped(ce);
        }
      }
      setEditPerformed(false);
    } else {
      cancelCellEditing();
    }
    return true;
  }

  public void fireEditingStoppedEvent(){
    this.stopCellEditing();
  }

  /**
   * Listener registration moves from the old bean to the new one before the field changes;
   * reflective failures are swallowed, leaving that bean unregistered.
   */
  public void setNewBean(Object newbean){
    //each bean on its own: a sender directly, any other bean through its public listener methods
    try{
      ((PropertyChangeSender)bean).removePropertyChangeListener(propertydescriptor.getName(),this);
    }
    catch (ClassCastException e){
      try{
        // getMethod finds only a public method with exactly these parameter types.
        bean.getClass().getMethod("removePropertyChangeListener",String.class,PropertyChangeListener.class).invoke(bean,propertydescriptor.getName(),this);
      }
      catch (Exception ex){}
    }
    try{
      ((PropertyChangeSender)newbean).addPropertyChangeListener(propertydescriptor.getName(),this);
    }
    catch (ClassCastException e){
      try{
        newbean.getClass().getMethod("addPropertyChangeListener",String.class,PropertyChangeListener.class).invoke(newbean,propertydescriptor.getName(),this);
      }
      catch (Exception ex){}
    }
    this.bean = newbean;
    // Refreshed so validators see the new bean, then the subclass redraws for it.
    validatorContext.put("de.brisarel.util.validator.RuleFORMBEAN",this.bean);
    this.updateVisuals();
  }

  /**
   * Called by setNewBean, and by setValue when the property has no write method.
   */
  protected abstract void updateVisuals();

  //PropertyEditor

  public boolean supportsCustomEditor(){
    return true;
  }
  public boolean isPaintable(){
    return false;
  }
  /**
   * Listeners given through the PropertyEditor interface are ignored; nothing is stored or
   * notified.
   */
  public void removePropertyChangeListener(PropertyChangeListener pcl){
  }
  public void addPropertyChangeListener(PropertyChangeListener pcl){
  }
  public void paintValue(Graphics g,Rectangle rect){
  }
  public Component getCustomEditor(){
    // The widget itself is the custom editor component.
    return this;
  }
  public String getJavaInitializationString(){
    return null;
  }
  public String getAsText(){
    // A null value yields null text; otherwise the value is written with XMLEncoder and the bytes
    // read back as UTF-8.
    Object value = getValue();
    String rv = null;
    if (value != null){
      try{
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        XMLEncoder enc = new XMLEncoder(baos);
        enc.writeObject(value);
        // Closing the encoder flushes the XML into the buffer, which must happen before
        // toByteArray.
        enc.close();
        baos.close();
        rv = new String(baos.toByteArray(), StandardCharsets.UTF_8);
      }
      catch(IOException ex){}
    }
    return rv;
  }
  /**
   * Null text does nothing; otherwise one object is decoded from UTF-8 XML and passed to setValue.
   */
  public void setAsText(String value){
    Object obj = null;
    if (value != null){
      try{
        ByteArrayInputStream bais = new ByteArrayInputStream(value.getBytes(StandardCharsets.UTF_8));
        XMLDecoder dec = new XMLDecoder(bais);
        obj = dec.readObject();
        dec.close();
        bais.close();
        setValue(obj);
      }
      catch(IOException ex){}
    }
  }

  public String[] getTags(){
    return null;
  }
  /**
   * Fallback value, returned when there is no descriptor or read method, or when the read call
   * throws.
   */
  private Object value;
  public Object getValue(){
    Object rv = value;
    // With a read method the bean is the source of truth and the stored value is used only if
    // invocation fails.
    if (this.propertydescriptor != null && this.propertydescriptor.getReadMethod() != null){
      try{
        Object readparams[] = new Object[0];
        rv = this.propertydescriptor.getReadMethod().invoke(bean, readparams);
      }
      catch(Exception e){
      }
    }
    return rv;
  }
  public void setValue(Object thenewvalue){
    value = thenewvalue;
    // With a write method the bean is updated and updateVisuals is not called here; without one
    // the widget redraws directly.
    if (this.propertydescriptor != null && this.propertydescriptor.getWriteMethod() != null){
      try{
        Object writeparams[] = new Object[1];
        writeparams[0] = thenewvalue;
        this.propertydescriptor.getWriteMethod().invoke(bean, writeparams);
      }
      catch(Exception e){
      }
    }
    else{
      updateVisuals();
    }
  }

  protected void validate(Object thevalue) {
   if (editable) {
    //Determine the parent to which the error must be propagated
    //It must be a BeansUIPanel, but since it can be hidden in other
    //bean editors... beware
    Container panel = this.getParent();
    // The widget may sit inside other bean editors, so parents are climbed until a BeansUIPanel is
    // found; with none, nothing is validated.
    while (panel != null && !(panel instanceof BeansUIPanel)) {
      panel = panel.getParent();
    }
    if (panel instanceof BeansUIPanel) {
      ( (BeansUIPanel) panel).validateBean(validatorContext);
    }
   }
  }
}
