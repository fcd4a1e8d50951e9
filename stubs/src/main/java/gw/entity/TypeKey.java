// Stand-in for a typelist's type key.
package gw.entity;

import com.elnovio.commons.metadata.i18n.config.GWLocale;

public interface TypeKey {
    String getCode();

    String getName();

    String getDescription();

    String getDisplayName(GWLocale locale);

    boolean isRetired();
}
