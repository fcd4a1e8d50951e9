// Stand-in for the platform's marker of metadata nodes that know whether they come from a customer extension.
package com.elnovio.commons.metadata.internal.loader2;

public interface ExtensionAware {
    boolean isCustomerExtension();

    void setCustomerExtension(boolean customerExtension);
}
