// Stand-in for the platform's friend access to a type key's internals (its typecode metadata node).
package com.elnovio.commons.typelist;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;

public final class TypeKeyImplAccessor {
    /** What a friend may do with a type key. */
    public interface FriendAccess {
        TypecodeNode getMetadata(TypeKeyImpl key);
    }

    /** Hands out the friend access. */
    public static final class Accessor {
        private final FriendAccess _access = TypeKeyImpl::getMetadata;

        private Accessor() {
        }

        public Object access() {
            return _access;
        }
    }

    public static final Accessor FRIEND_ACCESSOR = new Accessor();

    private TypeKeyImplAccessor() {
    }
}
