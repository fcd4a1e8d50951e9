/*
 * Gives Gosu code injected into PCF files the type-uses map from PCFClassMapImpl, so its imports
 * resolve like PCF code.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.PCFClassMapImpl;

import gw.lang.parser.ITypeUsesMap;
import gw.plugin.ij.lang.psi.impl.AbstractGosuClassFileImpl;
import gw.plugin.ij.lang.psi.impl.InjectionGosuParserConfigurer;

public class PCFGosuParserConfigurer extends InjectionGosuParserConfigurer {

  public ITypeUsesMap getTypeUsesMap(AbstractGosuClassFileImpl file) {
    return PCFClassMapImpl.getTypeUsesMap();
  }
}
