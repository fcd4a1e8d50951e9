// Stand-in for the platform's Java module type (one shared instance).
package com.intellij.openapi.module;

import javax.swing.*;

public class JavaModuleType extends ModuleType<Object> {
    public static final String JAVA_MODULE = "JAVA_MODULE";
    private static final JavaModuleType INSTANCE = new JavaModuleType();

    public JavaModuleType() {
        super(JAVA_MODULE);
    }

    public static ModuleType getModuleType() {
        return INSTANCE;
    }

    @Override
    public String getName() {
        return "Java Module";
    }

    @Override
    public String getDescription() {
        return "Java modules hold Java sources, resources and tests.";
    }

    @Override
    public Icon getIcon() {
        // This stub uses a Swing look-and-feel icon, not the platform's Java module icon.
        return UIManager.getIcon("FileView.directoryIcon");
    }
}
