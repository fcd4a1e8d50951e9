// Stand-in for the platform's language-level data keys (module, IDE view).
package com.intellij.openapi.actionSystem;

import com.intellij.ide.IdeView;
import com.intellij.openapi.module.Module;

public class LangDataKeys extends PlatformDataKeys {
    public static final DataKey<Module> MODULE = DataKey.create("module");
    public static final DataKey<IdeView> IDE_VIEW = DataKey.create("IDEView");
}
