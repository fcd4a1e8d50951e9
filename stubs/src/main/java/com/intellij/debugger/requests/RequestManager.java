// Stand-in for the debugger's JDI request factory.
package com.intellij.debugger.requests;

import com.sun.jdi.request.ClassPrepareRequest;

public interface RequestManager {
    ClassPrepareRequest createClassPrepareRequest(ClassPrepareRequestor requestor, String pattern);
}
