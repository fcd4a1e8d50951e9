// Stand-in for the platform's memory monitor: reclaiming memory drops the cached metadata and asks the JVM
// to collect garbage.
package com.elnovio.util;

import gw.config.IMemoryMonitor;

public class PLMemoryMonitor implements IMemoryMonitor {
}
