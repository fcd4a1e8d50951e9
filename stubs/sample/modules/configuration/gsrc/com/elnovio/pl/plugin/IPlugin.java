package com.elnovio.pl.plugin;

public interface IPlugin {
}
