package com.elnovio.configcenter.metadata;

import java.util.TreeMap;

/**
 * Map with String keys compared ignoring case, iterated in case-insensitive key order.
 */
public class CaseInsensitiveMap<V> extends TreeMap<String, V> {
  public CaseInsensitiveMap() {
    super(String.CASE_INSENSITIVE_ORDER);
  }
}
