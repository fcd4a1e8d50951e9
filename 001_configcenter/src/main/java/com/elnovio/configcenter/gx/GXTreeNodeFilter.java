/*
 * Decides whether a tree node matches a lowercase substring filter, looking along the node's dot
 * path and down through its children up to a depth limit. matches(node) checks the first _depth
 * path segments. When the path is shorter, the remaining depth is spent on descendants, where
 * getMatchDepthForNode returns how many levels down the nearest matching name lies, or
 * Integer.MAX_VALUE. Results for nodes without a subtype are cached per base type name as hits
 * with a depth, or as misses. setFilterCriteria keeps or clears those caches depending on how the
 * new string relates to the old one.
 */
package com.elnovio.configcenter.gx;

import com.elnovio.configcenter.gx.tree.TreeNodeFilter;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class GXTreeNodeFilter implements TreeNodeFilter<GXModellerTreeNode> {
  private String _filterString = "";
  private int _depth;
  private Map<String, Integer> _hitCache = new HashMap<String, Integer>();
  private Set<String> _missCache = new HashSet<String>();
  private boolean _truncated;

  public void setFilterCriteria(String filterString, int depth) {
    // A shorter string keeps hits, because a name containing "abc" also contains "ab"; a longer
    // string keeps misses, because a name lacking "ab" also lacks "abc".
    if (!filterString.equals(_filterString)) {
      if (!_filterString.contains(filterString)) {
        _hitCache.clear();
      }
      if (!filterString.contains(_filterString)) {
        _missCache.clear();
      }
    }

    _filterString = filterString.toLowerCase();
    _depth = depth;
  }

  private int getMatchDepthForNode(GXModellerTreeNode node, int depthRemaining) {
    // Each top-level search starts with its own set of visited types.
    return getMatchDepthForNode(node, new HashSet<String>(), depthRemaining);
  }

  private int getMatchDepthForNode(GXModellerTreeNode node, Set<String> usedTypeCache, int depthRemaining) {
    // Only the last dot segment is compared; for example, "a.b.Name" tests "Name".
    String name = node.getFullDotPath();
    int idx = name.lastIndexOf('.');
    if (idx >= 0) {
      name = name.substring(idx + 1);
    }
    if (name.toLowerCase().contains(_filterString)) {
      return 0;
    }
    String type = node.getSpec().getBaseType().getName();
    Integer depth = null;
    if (node.getSubtype() == null) {
      // A subtype-free base type seen earlier in the same search ends that branch as a miss and
      // marks it truncated, which stops endless descent through self-referencing types.
      if (usedTypeCache.contains(type)) {
        _truncated = true;
        return Integer.MAX_VALUE;
      } else {
        usedTypeCache.add(type);
      }
      if (_missCache.contains(type)) {
        return Integer.MAX_VALUE;
      } else {
        depth = _hitCache.get(type);
      }
    }
    if (depth == null) {
      depth = Integer.MAX_VALUE;
      // The outer flag is saved and reset so that only this node's own subtree decides whether its
      // result is cached; it is merged back afterwards.
      boolean outerTruncated = _truncated;
      _truncated = false;
      if (--depthRemaining > 0) {
        for (GXModellerTreeNode child : node.getChildren()) {
          // Subtracting before adding avoids overflow: starting at MAX, a child returning 0 gives
          // min(0, MAX-1)+1 = 1, and a later child returning MAX keeps min(MAX, 0)+1 = 1; if no
          // child matches, the value stays MAX.
          depth = Math.min(getMatchDepthForNode(child, usedTypeCache, depthRemaining), depth - 1) + 1;
        }
        // Only nodes without a subtype are cached, keyed by base type name, and only after their
        // children were searched in full.
        if (node.getSubtype() == null && !_truncated) {
          if (depth == Integer.MAX_VALUE) {
            _missCache.add(type);
          } else {
            _hitCache.put(type, depth);
          }
        }
      } else {
        // The depth ran out before the children were searched, so the result must not be cached.
        _truncated = true;
      }
      _truncated |= outerTruncated;
    }
    return depth;
  }

  private boolean matches(GXModellerTreeNode node, int depthRemaining) {
    for (GXModellerTreeNode child : node.getChildren()) {
      // A match counts only when it lies less than depthRemaining levels below the child; with
      // depthRemaining 1, only the child's own name qualifies.
      if (getMatchDepthForNode(child, depthRemaining) < depthRemaining) {
        return true;
      }
    }
    return false;
  }

  public boolean matches(GXModellerTreeNode node) {
    if (_filterString.length() == 0) {
      return true;
    }

    String[] parts = node.getFullDotPath().split("\\.");
    for (int i = 0; i < _depth; i++) {
      // For example, with _depth 3 and path "a.b", neither segment matches, so the children are
      // searched with 1 level left.
      if (i >= parts.length) {
        return matches(node, _depth - i);
      } else if (parts[i].toLowerCase().contains(_filterString)) {
        return true;
      }
    }
    // A _depth of 0 with a non-empty filter also ends here.
    return false;
  }

}
