// Stand-in for an entity type.
package gw.entity;

import gw.lang.reflect.IType;

import java.util.Collection;
import java.util.List;

public interface IEntityType extends IType {
    List<IEntityType> getImmediateSubtypes();

    Collection<? extends IEntityType> getAllSubtypes();

    boolean isFinal();
}
