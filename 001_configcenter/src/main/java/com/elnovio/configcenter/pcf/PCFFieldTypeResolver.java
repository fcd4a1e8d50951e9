/*
 * Gives the declared type of a named variable on a PCF type by scanning only the direct children
 * of its config for a VariableTypeConfig whose name equals the given one. The first match wins,
 * and non-PCF types or no match return null.
 */
package com.elnovio.configcenter.pcf;

import com.elnovio.pl.web.config.IPCFType;
import com.elnovio.pl.web.config.PCFElementConfig;
import com.elnovio.pl.web.symbol.VariableTypeConfig;

import gw.lang.reflect.IType;
import gw.plugin.ij.lang.psi.custom.FieldTypeResolver;

public class PCFFieldTypeResolver implements FieldTypeResolver {

  public IType resolve(IType type, String name) {
    if (type instanceof IPCFType) {
      PCFElementConfig config = ((IPCFType) type).getConfig();
      for (PCFElementConfig e : config.getChildren()) {
        if (e instanceof VariableTypeConfig) {
          VariableTypeConfig var = (VariableTypeConfig) e;
          if (var.getName().equals(name)) {
            return var.getType();
          }
        }
      }
    }
    return null;
  }
}
