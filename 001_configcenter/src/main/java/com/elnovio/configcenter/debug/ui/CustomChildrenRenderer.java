package com.elnovio.configcenter.debug.ui;

import com.google.common.collect.Sets;
import com.intellij.debugger.ui.tree.render.ClassRenderer;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.sun.jdi.Method;
import com.sun.jdi.Type;

import java.util.Set;

import org.jdom.Element;

/**
 * Base for debugger child renderers. It is always enabled, persists no settings, and leaves
 * per-type applicability to subclasses.
 */
public abstract class CustomChildrenRenderer extends ClassRenderer {

  private static Set<String> SUPPRESSED_PROPERTIES = Sets.newHashSet( "Class", "IntrinsicType" );

  /**
   * The id is the lowercased simple class name, so two subclasses with the same simple name would
   * share one id.
   */
  public String getUniqueId() {
    return getClass().getSimpleName().toLowerCase();
  }

  public String getName() {
    return getClass().getSimpleName();
  }

  public boolean isEnabled() {
    return true;
  }

  public void setEnabled(final boolean enabled) {
  }

  public void readExternal(final Element element) throws InvalidDataException {
  }

  public void writeExternal(final Element element) throws WriteExternalException {
  }

  /**
   * Returns whether this renderer is applicable for a given debugger type
   *
   * @param type The type being considered
   * @return true if this renderer should be used during debugging
   */
  public abstract boolean isApplicable( Type type );

  /**
   * Return  the name a getter Method represents; null if the Method is not a getter.
   * <p/>
   * Methods with no arguments named "get*" or "is*" are considered getters. The properties
   * "Class" and "IntrinsicType" are excluded.
   *
   * @param method
   * @return the property name
   */
  public static String getPropertyName( Method method ) {
    final String name = method.name();
    // A zero-argument "getFoo" or "isFoo" maps to "Foo" with its capital kept. A bare "get" or
    // "is" yields the empty name.
    if( name.startsWith( "get" ) && method.argumentTypeNames().size() == 0 ) {
      return filter( name.substring( 3 ) );
    }
    else if( name.startsWith( "is" ) && method.argumentTypeNames().size() == 0 ) {
      return filter( name.substring( 2 ) );
    }
    return null;
  }

  /**
   * Suppressed names come back as null, so getClass and getIntrinsicType are treated like
   * non-getters.
   */
  private static String filter( String propertyName ) {
    return SUPPRESSED_PROPERTIES.contains( propertyName ) ? null : propertyName;
  }
}
