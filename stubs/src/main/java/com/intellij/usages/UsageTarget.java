// Stand-in for the host's "what to find usages of" target.
package com.intellij.usages;

import com.intellij.navigation.NavigationItem;

public interface UsageTarget extends NavigationItem {
}
