// Stand-in for the platform's extended soft wrap model type.
package com.intellij.openapi.editor.ex;

import com.intellij.openapi.editor.SoftWrapModel;

public interface SoftWrapModelEx extends SoftWrapModel {
}
