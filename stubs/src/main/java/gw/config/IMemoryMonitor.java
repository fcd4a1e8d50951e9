// Stand-in for the runtime's memory monitor service.
package gw.config;

public interface IMemoryMonitor {
}
