/*
 * Stores entries in a LinkedHashMap keyed by the lower-cased key, each value being an entry that
 * holds the original key and the value. Every lookup folds its argument the same way, and entrySet
 * walks those stored entries, so iteration follows first insertion.
 */
package com.elnovio.configcenter.metadata;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Map with String keys compared ignoring case, iterated in insertion order. The key first used
 * for an entry is the one kept.
 */
public class LinkedCaseInsensitiveMap<V> extends AbstractMap<String, V> {
  private final LinkedHashMap<String, Map.Entry<String, V>> myEntries = new LinkedHashMap<String, Map.Entry<String, V>>();

  /**
   * A null key folds to null, which LinkedHashMap accepts as an ordinary key.
   */
  private static String fold(Object key) {
    return key == null ? null : key.toString().toLowerCase();
  }

  @Override
  public V put(String key, V value) {
    Map.Entry<String, V> entry = myEntries.get(fold(key));
    if (entry != null) {
      // Putting "NAME" after "Name" only replaces the value and returns the old one; the entry
      // keeps "Name" and its place in the order.
      return entry.setValue(value);
    }
    myEntries.put(fold(key), new SimpleEntry<String, V>(key, value));
    return null;
  }

  @Override
  public V get(Object key) {
    Map.Entry<String, V> entry = myEntries.get(fold(key));
    return entry == null ? null : entry.getValue();
  }

  @Override
  public boolean containsKey(Object key) {
    return myEntries.containsKey(fold(key));
  }

  @Override
  public V remove(Object key) {
    Map.Entry<String, V> entry = myEntries.remove(fold(key));
    return entry == null ? null : entry.getValue();
  }

  @Override
  public int size() {
    return myEntries.size();
  }

  @Override
  public void clear() {
    myEntries.clear();
  }

  @Override
  public Set<Map.Entry<String, V>> entrySet() {
    return new AbstractSet<Map.Entry<String, V>>() {
      public Iterator<Map.Entry<String, V>> iterator() {
        // The entries returned carry the original key spelling, and removing through this iterator
        // deletes from the backing map.
        return myEntries.values().iterator();
      }

      public int size() {
        return myEntries.size();
      }
    };
  }
}
