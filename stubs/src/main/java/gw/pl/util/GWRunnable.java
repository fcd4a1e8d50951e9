// Stand-in for the platform's runnable that may throw.
package gw.pl.util;

public interface GWRunnable {
}
