// Stand-in for the platform's marker interface of platform-internal plugin interfaces.
package com.elnovio.pl.system.integration.plugins.internal;

public interface InternalPlugin {
}
