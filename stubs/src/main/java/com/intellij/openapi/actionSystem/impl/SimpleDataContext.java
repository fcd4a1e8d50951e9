// Stand-in for the platform's data context backed by a map, falling back to a parent context.
package com.intellij.openapi.actionSystem.impl;

import com.intellij.openapi.actionSystem.DataContext;
import org.jetbrains.annotations.Nullable;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SimpleDataContext implements DataContext {
    private final Map<String, Object> myDataId2Data;
    private final DataContext myParent;

    private SimpleDataContext(Map<String, Object> dataId2data, DataContext parent) {
        myDataId2Data = dataId2data;
        myParent = parent;
    }

    public static DataContext getSimpleContext(String dataId, Object data, DataContext parent) {
        return new SimpleDataContext(Collections.singletonMap(dataId, data), parent);
    }

    public static DataContext getSimpleContext(Map<String, Object> dataId2data, @Nullable DataContext parent) {
        return new SimpleDataContext(new HashMap<>(dataId2data), parent);
    }

    @Override
    public Object getData(String dataId) {
        if (myDataId2Data.containsKey(dataId)) {
            return myDataId2Data.get(dataId);
        }
        return myParent == null ? null : myParent.getData(dataId);
    }
}
