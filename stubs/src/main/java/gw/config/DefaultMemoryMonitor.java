// Plain memory monitor: asks the JVM to collect garbage.
package gw.config;

public class DefaultMemoryMonitor implements IMemoryMonitor {
}
