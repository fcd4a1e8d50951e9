package sample;

import com.elnovio.pl.plugin.IPlugin;

public interface IContactExporter extends IPlugin {
    void export(String name, String address);
}
