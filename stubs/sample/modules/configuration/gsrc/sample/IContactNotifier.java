package sample;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

public interface IContactNotifier extends InternalPlugin {
    void contactChanged(String name);
}
