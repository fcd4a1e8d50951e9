// The host's store of application settings, as the platform's: the @State of each application service and component
// is read from its storage file when the host makes it and written on Save All and on exit, through the platform's
// XML serializer; $APP_CONFIG$ is the folder the system property idea.config.path names (by default
// ~/.configcenter/config).
package com.intellij.idea;

import com.intellij.configurationStore.ComponentSerializationUtil;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.XmlSerializer;
import org.jdom.Attribute;
import org.jdom.Element;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

final class HostSettings {
    /** By state name: a later start's component takes the place of an earlier one's. */
    private static final Map<String, PersistentStateComponent<?>> ourComponents = new LinkedHashMap<>();

    /** The storage file of the component's state (its first storage). */
    private static File file(State state) {
        Storage storage = state.storages()[0];
        String path = storage.value().isEmpty() ? storage.file() : storage.value();
        String config = System.getProperty("idea.config.path", System.getProperty("user.home") + "/.configcenter/config");
        return new File(config, path.replace("$APP_CONFIG$/", ""));
    }

    /** Gives a component with a @State the state its file keeps under the component's name. */
    static void load(Object instance) {
        State state = instance.getClass().getAnnotation(State.class);
        if (state == null || !(instance instanceof PersistentStateComponent)) {
            return;
        }
        ourComponents.put(state.name(), (PersistentStateComponent<?>) instance);
        File file = file(state);
        if (file.isFile()) {
            Main.run("read " + file, () -> {
                for (Element component : JDOMUtil.load(file).getChildren("component")) {
                    if (state.name().equals(component.getAttributeValue("name"))) {
                        ComponentSerializationUtil.loadComponentState((PersistentStateComponent<?>) instance, component);
                    }
                }
            });
        }
    }

    /** Writes each file with the states of its components, each under the component's name. */
    static void save() {
        Map<File, Element> files = new LinkedHashMap<>();
        for (PersistentStateComponent<?> component : ourComponents.values()) {
            State state = component.getClass().getAnnotation(State.class);
            Object value = component.getState();
            if (value != null) {
                Element element = value instanceof Element ? ((Element) value).clone() : XmlSerializer.serialize(value);
                element.setName("component").getAttributes().add(0, new Attribute("name", state.name()));
                files.computeIfAbsent(file(state), f -> new Element("application")).addContent(element);
            }
        }
        files.forEach((file, application) -> Main.run("write " + file, () -> {
            file.getParentFile().mkdirs();
            JDOMUtil.write(application, file, "\n");
        }));
    }
}
