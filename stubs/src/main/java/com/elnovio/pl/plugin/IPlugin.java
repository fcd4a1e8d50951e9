// Stand-in for the platform's marker interface of customer plugin interfaces.
package com.elnovio.pl.plugin;

public interface IPlugin {
}
