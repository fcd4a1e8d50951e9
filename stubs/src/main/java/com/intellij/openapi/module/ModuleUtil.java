// Stand-in for the platform's module helpers; the core class already has the ones used here.
package com.intellij.openapi.module;

public class ModuleUtil extends ModuleUtilCore {
}
