// Stand-in for the debugger's mapping between source positions and JDI locations and classes.
package com.intellij.debugger;

import com.intellij.debugger.requests.ClassPrepareRequestor;
import com.sun.jdi.Location;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.request.ClassPrepareRequest;
import java.util.List;

public interface PositionManager {
    SourcePosition getSourcePosition(Location location) throws NoDataException;

    List<ReferenceType> getAllClasses(SourcePosition classPosition) throws NoDataException;

    List<Location> locationsOfLine(ReferenceType type, SourcePosition position) throws NoDataException;

    ClassPrepareRequest createPrepareRequest(ClassPrepareRequestor requestor, SourcePosition position)
            throws NoDataException;
}
