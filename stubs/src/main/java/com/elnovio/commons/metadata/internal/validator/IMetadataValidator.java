// Stand-in for the platform's metadata validator: checks one node (an entity or a typelist) and records
// the errors on it.
package com.elnovio.commons.metadata.internal.validator;

import gw.xml.parser2.PLXMLNode;

public interface IMetadataValidator<T extends PLXMLNode> {
    /** Checks {@code node} and answers the errors found (empty when none). */
    java.util.List<ValidationErrorInfo> validate(T node);

    /** Global switches of the validators. */
    final class Util {
        private Util() {
        }

        /** Validation problems are recorded and never thrown (the editors keep working on broken files). */
        public static void setErrorTolerant() {
        }
    }
}
