// Stand-in for the host's start-up cache updater interface; the project only passes it around.
package com.intellij.ide.caches;

public interface CacheUpdater {
}
