// Stand-in for the host's base of local inspections: a LocalInspectionTool.
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.LocalInspectionTool;

public abstract class BaseLocalInspectionTool extends LocalInspectionTool {
}
