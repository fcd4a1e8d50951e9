/*
 * Pairs a general acceptance check with an editability check.
 */
package com.elnovio.configcenter.metadata;

public interface ActionPredicate
{
  boolean accept();
  boolean isEditable();
}
