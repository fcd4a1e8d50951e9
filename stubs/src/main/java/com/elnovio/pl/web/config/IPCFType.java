// Stand-in for the platform's type of a PCF element (pcf.Id): a type backed by the element's config.
package com.elnovio.pl.web.config;

import gw.lang.reflect.IType;

public interface IPCFType extends IType {
    PCFElementConfig getConfig();
}
