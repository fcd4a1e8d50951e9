// Stand-in for the platform's module source folder description.
package com.elnovio.modules;

public interface IModuleSrcSpec {
}
