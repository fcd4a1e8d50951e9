package com.elnovio.pl.system.integration.plugins.internal;

public interface InternalPlugin {
}
