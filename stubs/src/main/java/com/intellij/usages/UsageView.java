// Stand-in for the host's usage view; the project uses its data key for find-usages targets.
package com.intellij.usages;

import com.intellij.openapi.actionSystem.DataKey;

public interface UsageView {
    DataKey<UsageTarget[]> USAGE_TARGETS_KEY = DataKey.create("usageTarget");
}
