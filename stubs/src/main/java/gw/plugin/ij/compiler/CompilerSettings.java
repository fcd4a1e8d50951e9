// Stand-in for the script plug-in's compiler settings: an application service whose state the host's settings
// store keeps under $APP_CONFIG$.
package gw.plugin.ij.compiler;

import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import org.jdom.Element;

@State(name = "CompilerSettings", storages = @Storage(file = "$APP_CONFIG$/gosu_compiler.xml"))
public class CompilerSettings implements PersistentStateComponent<Element> {
    private int _externalCompilerMemory = 5120;
    private int _externalToIncrementalCompilerLimit = 200;

    public static CompilerSettings getInstance() {
        return ServiceManager.getService(CompilerSettings.class);
    }

    public Element getState() {
        return new Element("CompilerSettings")
                .setAttribute("ExternalCompilerMemory", String.valueOf(_externalCompilerMemory))
                .setAttribute("ExternalToIncrementalCompilerLimit",
                        String.valueOf(_externalToIncrementalCompilerLimit));
    }

    public void loadState(Element state) {
        _externalCompilerMemory = Integer.parseInt(
                state.getAttributeValue("ExternalCompilerMemory", String.valueOf(_externalCompilerMemory)));
        _externalToIncrementalCompilerLimit = Integer.parseInt(state.getAttributeValue(
                "ExternalToIncrementalCompilerLimit", String.valueOf(_externalToIncrementalCompilerLimit)));
    }

    /** Heap of the external compiler process, in MB. */
    public int getExternalCompilerMemory() {
        return _externalCompilerMemory;
    }

    public void setExternalCompilerMemory(int megabytes) {
        _externalCompilerMemory = megabytes;
    }

    /** Above this many changed files the external compiler is used instead of the incremental one. */
    public int getExternalToIncrementalCompilerLimit() {
        return _externalToIncrementalCompilerLimit;
    }

    public void setExternalToIncrementalCompiler(int limit) {
        _externalToIncrementalCompilerLimit = limit;
    }
}
