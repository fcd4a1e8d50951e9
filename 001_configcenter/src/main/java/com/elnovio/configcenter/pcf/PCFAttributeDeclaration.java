/*
 * Finds the XMLAttributeDeclaration with a given attribute name on a class by scanning the class's
 * public static fields. Results are cached per class and per name. get is the entry point, and
 * getImpl does the reflective scan, returning null when no declaration matches.
 */
package com.elnovio.configcenter.pcf;

import com.google.common.collect.Maps;

import gw.lang.reflect.Modifier;
import gw.xml.parser2.XMLAttributeDeclaration;

import java.lang.reflect.Field;
import java.util.Map;

public class PCFAttributeDeclaration {
  private static final Map<Class<?>, Map<String, XMLAttributeDeclaration<?>>> attributeCache = Maps.newHashMap();

  private static XMLAttributeDeclaration<?> getImpl(Class<?> klass, String attributeName) {
    // getFields includes inherited public fields, so declarations from superclasses are found too.
    // The first static field whose declaration name matches is returned.
    for (Field field : klass.getFields()) {
      if (Modifier.isStatic(field.getModifiers())) {
        Class<?> fieldType = field.getType();
        if (XMLAttributeDeclaration.class.isAssignableFrom(fieldType)) {
          try {
            // The field is static, so get takes a null receiver. Any reflective failure is
            // printed, and the scan moves on to the next field.
            XMLAttributeDeclaration decl = (XMLAttributeDeclaration) field.get(null);
            if (decl.getAttributeName().equals(attributeName)) {
              return decl;
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return null;
  }

  public static XMLAttributeDeclaration<?> get(Class<?> klass, String attributeName) {
    Map<String, XMLAttributeDeclaration<?>> map = attributeCache.get(klass);
    if (map == null) {
      map = Maps.newHashMap();
      attributeCache.put(klass, map);
    }
    // A null result from getImpl is also stored, but the next map.get returns null again, so a
    // name with no declaration is rescanned on every call.
    XMLAttributeDeclaration<?> decl = map.get( attributeName );
    if( decl == null )
    {
      decl = getImpl(klass, attributeName);
      map.put(attributeName, decl);
    }
    return decl;
  }
}
