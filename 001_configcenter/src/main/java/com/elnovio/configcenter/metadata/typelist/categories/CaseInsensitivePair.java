/*
 * A pair of strings whose equality and hash ignore letter case, used as a map key for (typelist,
 * category) names.
 */
package com.elnovio.configcenter.metadata.typelist.categories;

import gw.util.Pair;

public class CaseInsensitivePair extends Pair<String, String>
{
  public CaseInsensitivePair(String first, String second) {
    super(first, second);
  }

  /**
   * Accepts any Pair as the other side. Each element is compared through its toString with
   * equalsIgnoreCase, and a null element matches only a null element.
   */
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Pair)) {
      return false;
    }
    Pair pair = (Pair) o;
    String thisFirst = getFirst();
    String thisSecond = getSecond();
    Object otherFirst = pair.getFirst();
    Object otherSecond = pair.getSecond();

    if (thisFirst != null ? otherFirst == null || !thisFirst.equalsIgnoreCase(otherFirst.toString()) : otherFirst != null) {
      return false;
    }

    if (thisSecond != null ? otherSecond == null || !thisSecond.equalsIgnoreCase(otherSecond.toString()) : otherSecond != null) {
      return false;
    }

    return true;
  }

  /**
   * Hashes the lowercased elements so that pairs equal ignoring case, such as ("Foo","A") and
   * ("foo","a"), get the same hash. A null element contributes 0.
   */
  public int hashCode() {
    String first = getFirst();
    String second = getSecond();
    int result = first != null ? first.toLowerCase().hashCode() : 0;
    result = 31 * result + (second != null ? second.toLowerCase().hashCode() : 0);
    return result;
  }

}
