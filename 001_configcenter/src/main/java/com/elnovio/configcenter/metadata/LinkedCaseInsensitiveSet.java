/*
 * Stores each value under its lower-cased form in a LinkedHashMap. Membership checks use the
 * folded key, while iteration returns the stored spellings in insertion order.
 */
package com.elnovio.configcenter.metadata;

import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Set of Strings compared ignoring case, iterated in insertion order. The spelling first added is
 * the one kept.
 */
public class LinkedCaseInsensitiveSet extends AbstractSet<String> {
  private final LinkedHashMap<String, String> myValues = new LinkedHashMap<String, String>();

  private static String fold(Object value) {
    return value == null ? null : value.toString().toLowerCase();
  }

  @Override
  public boolean add(String value) {
    // Adding "abc" after "ABC" returns false and leaves "ABC" in place.
    if (myValues.containsKey(fold(value))) {
      return false;
    }
    myValues.put(fold(value), value);
    return true;
  }

  @Override
  public boolean contains(Object value) {
    return myValues.containsKey(fold(value));
  }

  @Override
  public boolean remove(Object value) {
    return myValues.remove(fold(value)) != null;
  }

  @Override
  public Iterator<String> iterator() {
    // Removing through this iterator also drops the folded key, since values() is a view of the
    // map.
    return myValues.values().iterator();
  }

  @Override
  public int size() {
    return myValues.size();
  }
}
