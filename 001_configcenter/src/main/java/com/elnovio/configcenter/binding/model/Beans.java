/*
 * Wraps Commons BeanUtils and reflection to read and write bean properties by name and to attach
 * or detach property change listeners. Every checked failure is rethrown wrapped in a
 * RuntimeException.
 */
package com.elnovio.configcenter.binding.model;

import java.beans.PropertyChangeListener;
import java.lang.reflect.Method;

import org.apache.commons.beanutils.BeanUtils;

public class Beans {
  public static String get(Object bean, String propertyName) {
    try {
      // BeanUtils.getProperty converts the value to a String, so callers compare and display
      // string forms.
      return BeanUtils.getProperty(bean, propertyName);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void set(Object bean, String propertyName, Object value) {
    try {
      // BeanUtils.setProperty converts the value to the property's type, which lets text be
      // written into numeric properties.
      BeanUtils.setProperty(bean, propertyName, value);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void addPropertyChangeListenerReflectively(Object object, PropertyChangeListener listener) {
    try {
      // The target needs a public addPropertyChangeListener(PropertyChangeListener); otherwise the
      // lookup failure is wrapped and rethrown.
      Method addMethod = object.getClass().getMethod("addPropertyChangeListener", PropertyChangeListener.class);
      addMethod.invoke(object, listener);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }

  public static void removePropertyChangeListenerReflectively(Object object, PropertyChangeListener listener) {
    try {
      Method removeMethod = object.getClass().getMethod("removePropertyChangeListener", PropertyChangeListener.class);
      removeMethod.invoke(object, listener);
    } catch (Exception e) {
      throw new RuntimeException(e);
    }
  }
}
