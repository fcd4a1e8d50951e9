// The host's reader of one META-INF/plugin.xml: its extension points, extensions, actions and components.
// A class the host can't load or create is skipped and logged.
package com.intellij.idea;

import com.intellij.openapi.actionSystem.*;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.extensions.LoadingOrder;
import com.intellij.openapi.fileTypes.FileTypeFactory;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowFactory;
import com.intellij.openapi.wm.ToolWindowManager;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import javax.xml.parsers.DocumentBuilderFactory;
import java.net.URL;
import java.util.*;

final class PluginXml {
    static final List<Object> projectComponents = new ArrayList<>();
    static final Map<String, ToolWindowFactory> toolWindows = new LinkedHashMap<>();

    final String id;
    final Element root;
    final ClassLoader loader;
    final URL url;

    private PluginXml(Element root, ClassLoader loader, URL url) {
        this.root = root;
        this.loader = loader;
        this.url = url;
        this.id = text(first(root, "id"), text(first(root, "name"), "?"));
    }

    /** Every descriptor on the class path, each after the ones it depends on. */
    static List<PluginXml> loadAll(ClassLoader loader) throws Exception {
        List<PluginXml> pending = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/plugin.xml"))) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            pending.add(new PluginXml(factory.newDocumentBuilder().parse(url.toString()).getDocumentElement(), loader, url));
        }
        List<PluginXml> ordered = new ArrayList<>();
        Set<String> known = new HashSet<>();
        while (!pending.isEmpty()) {
            PluginXml next = pending.stream().filter(p -> known.containsAll(p.depends())).findFirst().orElse(pending.get(0));
            // Unlike the platform, which leaves a plug-in with an unmet required dependency
            // unloaded, this reader only logs the missing ids and loads the plug-in anyway, in
            // file order among the rest.
            if (!known.containsAll(next.depends())) {
                Main.log(next.id + ": missing dependencies " + next.depends());
            }
            pending.remove(next);
            ordered.add(next);
            known.add(next.id);
            children(next.root, "module").forEach(m -> known.add(m.getAttribute("value")));
        }
        ordered.forEach(p -> Main.log("plug-in " + p.id));
        List<com.intellij.ide.plugins.IdeaPluginDescriptor> descriptors = new ArrayList<>();
        for (PluginXml plugin : ordered) {
            descriptors.add(plugin.descriptor(plugin.id));
            children(plugin.root, "module").forEach(m -> descriptors.add(plugin.descriptor(m.getAttribute("value"))));
        }
        com.intellij.ide.plugins.PluginManagerCore.setPlugins(descriptors.toArray(new com.intellij.ide.plugins.IdeaPluginDescriptor[0]));
        return ordered;
    }

    /**
     * The plug-in's descriptor under its id or one of its module names, for PluginManager: its path is the class
     * path entry holding its plugin.xml, name, version, vendor and description come from the file.
     */
    private com.intellij.ide.plugins.IdeaPluginDescriptor descriptor(String pluginId) {
        String path = url.getPath().substring(0, url.getPath().length() - "/META-INF/plugin.xml".length());
        if (path.endsWith("!")) {
            path = path.substring(path.indexOf(':') + 1, path.length() - 1); // jar:file:/x.jar!/META-INF/plugin.xml
        }
        java.io.File home = new java.io.File(java.net.URLDecoder.decode(path, java.nio.charset.StandardCharsets.UTF_8));
        return (com.intellij.ide.plugins.IdeaPluginDescriptor) java.lang.reflect.Proxy.newProxyInstance(PluginXml.class.getClassLoader(),
                new Class<?>[]{com.intellij.ide.plugins.IdeaPluginDescriptor.class}, (proxy, m, args) -> {
                    switch (m.getName()) {
                        case "getPluginId":
                            return com.intellij.openapi.extensions.PluginId.getId(pluginId);
                        case "getPath":
                            return home;
                        case "getPluginClassLoader":
                            return loader;
                        case "getName":
                        case "getVersion":
                        case "getVendor":
                        case "getDescription":
                            return text(first(root, m.getName().substring(3).toLowerCase()), m.getName().equals("getName") ? pluginId : null);
                        // Every descriptor reports itself as enabled and bundled, whatever the
                        // plug-in, whereas the platform reports bundled only for plug-ins shipped
                        // with it.
                        case "isEnabled":
                        case "isBundled":
                            return true;
                        case "equals":
                            return proxy == args[0];
                        case "hashCode":
                            return System.identityHashCode(proxy);
                        case "toString":
                            return pluginId + " (" + home + ")";
                        default:
                            Class<?> r = m.getReturnType();
                            return r == boolean.class ? Boolean.FALSE : r == int.class ? 0 : null;
                    }
                });
    }

    List<String> depends() {
        List<String> result = new ArrayList<>();
        if (!"com.intellij".equals(id)) {
            result.add("com.intellij"); // every plug-in loads after the platform's own descriptor
        }
        // Every depends element counts as required here, because the optional and config-file
        // attributes are ignored; the platform loads a plug-in without its optional dependencies.
        children(root, "depends").forEach(d -> result.add(text(d, "")));
        return result;
    }

    void registerExtensionPoints() {
        for (Element eps : children(root, "extensionPoints")) {
            for (Element ep : children(eps, "extensionPoint")) {
                String name = ep.hasAttribute("qualifiedName") ? ep.getAttribute("qualifiedName") : id + "." + ep.getAttribute("name");
                String type = ep.hasAttribute("interface") ? ep.getAttribute("interface") : ep.getAttribute("beanClass");
                ExtensionsArea area = "IDEA_PROJECT".equals(ep.getAttribute("area"))
                        ? Extensions.getArea(Main.project) : Extensions.getRootArea();
                if (area.hasExtensionPoint(name)) {
                    continue;
                }
                try {
                    Class.forName(type, false, loader);
                    area.registerExtensionPoint(name, type, ep.hasAttribute("interface") ? ExtensionPoint.Kind.INTERFACE : ExtensionPoint.Kind.BEAN_CLASS);
                } catch (Throwable t) {
                    Main.log(id + ": extension point " + name + " skipped: " + Main.cause(t));
                }
            }
        }
    }

    void registerExtensions() {
        for (Element group : children(root, "extensions")) {
            String ns = group.hasAttribute("defaultExtensionNs") ? group.getAttribute("defaultExtensionNs") : "com.intellij";
            for (Element ext : children(group, null)) {
                String name = ns + "." + ext.getTagName();
                String className = implementation(ext);
                try {
                    if (name.equals("com.intellij.toolWindow")) {
                        toolWindow(ext, className);
                    } else if (name.equals("com.intellij.applicationService") || name.equals("com.intellij.projectService")) {
                        service(ext, name.endsWith("projectService"));
                    } else {
                        extension(name, ext, className);
                    }
                } catch (Throwable t) {
                    Main.log(id + ": " + name + " " + className + " skipped: " + Main.cause(t));
                }
            }
        }
    }

    private void extension(String name, Element ext, String className) throws Exception {
        ExtensionsArea area = Extensions.getArea(Main.project).hasExtensionPoint(name)
                ? Extensions.getArea(Main.project) : Extensions.getRootArea();
        if (!area.hasExtensionPoint(name)) {
            Class.forName(className, false, loader);
            Main.log(id + ": no extension point " + name + " for " + className);
            return;
        }
        ExtensionPoint<Object> ep = area.getExtensionPoint(name);
        Class<?> type = Class.forName(className, true, loader);
        Object instance = ep.getExtensionClass().isAssignableFrom(type) ? Main.create(type) : bean(ep.getExtensionClass(), ext);
        String order = ext.getAttribute("order");
        ep.registerExtension(instance, order.isEmpty() ? LoadingOrder.ANY : LoadingOrder.readOrder(order));
        if (instance instanceof FileTypeFactory) {
            Main.fileTypes((FileTypeFactory) instance);
        }
        if (instance instanceof gw.plugin.ij.filetypes.IGosuFileTypeProvider) {
            gw.plugin.ij.lang.parser.GosuParserDefinition.PROVIDERS.put(ext.getAttribute("extension"), (gw.plugin.ij.filetypes.IGosuFileTypeProvider) instance);
        }
    }

    /** An extension point of beans (e.g. language and implementation class): the bean with the element's attributes. */
    private Object bean(Class<?> beanClass, Element ext) throws Exception {
        Object bean = Main.create(beanClass);
        for (java.lang.reflect.Field field : beanClass.getFields()) {
            com.intellij.util.xmlb.annotations.Attribute a = field.getAnnotation(com.intellij.util.xmlb.annotations.Attribute.class);
            com.intellij.util.xmlb.annotations.Tag tag = field.getAnnotation(com.intellij.util.xmlb.annotations.Tag.class);
            String attr = a != null && !a.value().isEmpty() ? a.value() : field.getName();
            String child = tag != null && !tag.value().isEmpty() ? tag.value() : field.getName();
            if (field.getType() == String.class && ext.hasAttribute(attr)) {
                field.set(bean, ext.getAttribute(attr));
            } else if (field.getType() == String.class && first(ext, child) != null) {
                field.set(bean, text(first(ext, child), null));
            } else if (field.getType() == boolean.class && ext.hasAttribute(attr)) { // e.g. an inspection's enabledByDefault
                field.setBoolean(bean, Boolean.parseBoolean(ext.getAttribute(attr)));
            }
        }
        if (bean instanceof com.intellij.openapi.extensions.PluginAware) {
            ((com.intellij.openapi.extensions.PluginAware) bean).setPluginDescriptor(new com.intellij.openapi.extensions.DefaultPluginDescriptor(
                    com.intellij.openapi.extensions.PluginId.getId(id), loader));
        }
        return bean;
    }

    @SuppressWarnings("unchecked")
    private void service(Element ext, boolean perProject) throws Exception {
        Class<Object> impl = (Class<Object>) Class.forName(ext.getAttribute("serviceImplementation"), true, loader);
        Class<Object> key = ext.hasAttribute("serviceInterface")
                ? (Class<Object>) Class.forName(ext.getAttribute("serviceInterface"), true, loader) : impl;
        // The service object is created here, at registration, while the platform creates a
        // service lazily on its first request.
        Object instance = Main.create(impl);
        if (perProject) { // by name, where the platform's service lookup finds it
            if (Main.project.getPicoContainer().getComponentInstance(key.getName()) == null) {
                ((com.intellij.mock.MockProject) Main.project).registerService(key, instance);
            }
        } else {
            HostSettings.load(instance);
            Main.service(key, instance);
        }
    }

    private void toolWindow(Element ext, String className) throws Exception {
        ToolWindowFactory factory = (ToolWindowFactory) Main.create(Class.forName(className, true, loader));
        String anchor = ext.getAttribute("anchor");
        // An anchor of top, or any value other than left or bottom, becomes RIGHT here, although
        // the platform also has a TOP anchor.
        ToolWindow window = ToolWindowManager.getInstance(Main.project).registerToolWindow(ext.getAttribute("id"), false,
                "left".equals(anchor) ? ToolWindowAnchor.LEFT : "bottom".equals(anchor) ? ToolWindowAnchor.BOTTOM : ToolWindowAnchor.RIGHT);
        // Content is built at once, during registration, whereas the platform calls
        // createToolWindowContent only when the tool window is first shown.
        factory.createToolWindowContent(Main.project, window);
        toolWindows.put(ext.getAttribute("id"), factory);
    }

    void createComponents(String section, Class<?> kind) {
        for (Element list : children(root, section)) {
            for (Element component : children(list, "component")) {
                String impl = text(first(component, "implementation-class"), "");
                String iface = text(first(component, "interface-class"), impl);
                try {
                    Class<?> type = Class.forName(impl, true, loader);
                    Object instance = Main.create(type);
                    if (kind == com.intellij.openapi.components.ApplicationComponent.class) {
                        HostSettings.load(instance);
                    }
                    register(Class.forName(iface, true, loader), instance, kind == com.intellij.openapi.components.ProjectComponent.class);
                    if (instance instanceof BaseComponent) {
                        ((BaseComponent) instance).initComponent();
                    }
                    if (instance instanceof com.intellij.openapi.components.ProjectComponent) {
                        projectComponents.add(instance);
                    }
                    Main.log(id + ": component " + impl);
                } catch (Throwable t) {
                    Main.log(id + ": component " + impl + " skipped: " + Main.cause(t));
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static void register(Class<?> key, Object instance, boolean perProject) {
        if (perProject) {
            Main.projectService((Class<Object>) key, instance);
        } else {
            Main.service((Class<Object>) key, instance);
        }
    }

    void registerActions(HostActionManager manager) {
        List<Runnable> placements = new ArrayList<>();
        for (Element list : children(root, "actions")) {
            for (Element child : children(list, null)) {
                action(child, null, manager, placements);
            }
        }
        placements.forEach(Runnable::run);
    }

    private void action(Element e, DefaultActionGroup parent, HostActionManager manager, List<Runnable> placements) {
        AnAction action;
        String actionId = e.getAttribute("id");
        try {
            switch (e.getTagName()) {
                case "separator":
                    if (parent != null) {
                        parent.addSeparator();
                    }
                    return;
                case "reference":
                    action = manager.getAction(e.hasAttribute("ref") ? e.getAttribute("ref") : actionId);
                    break;
                case "group":
                    action = e.hasAttribute("class") ? (AnAction) Main.create(Class.forName(e.getAttribute("class"), true, loader))
                            : new DefaultActionGroup();
                    ((ActionGroup) action).setPopup(Boolean.parseBoolean(e.getAttribute("popup")));
                    break;
                case "action":
                    action = (AnAction) Main.create(Class.forName(e.getAttribute("class"), true, loader));
                    break;
                default:
                    return;
            }
        } catch (Throwable t) {
            Main.log(id + ": action " + actionId + " skipped: " + Main.cause(t));
            return;
        }
        if (action == null) {
            return;
        }
        Presentation presentation = action.getTemplatePresentation();
        if ((presentation.getText() == null || presentation.getText().isEmpty()) && e.hasAttribute("text")) {
            presentation.setText(e.getAttribute("text"));
        }
        if (presentation.getDescription() == null && e.hasAttribute("description")) {
            presentation.setDescription(e.getAttribute("description"));
        }
        if (!actionId.isEmpty() && !e.getTagName().equals("reference")) {
            manager.registerAction(actionId, action);
            children(e, "keyboard-shortcut").forEach(k -> HostKeymap.bind(actionId, k.getAttribute("first-keystroke")));
        }
        if (parent != null) {
            parent.add(action, Constraints.LAST, manager);
        }
        if (action instanceof DefaultActionGroup && e.getTagName().equals("group")) {
            for (Element child : children(e, null)) {
                action(child, (DefaultActionGroup) action, manager, placements);
            }
        }
        for (Element add : children(e, "add-to-group")) {
            AnAction target = action;
            placements.add(() -> {
                AnAction group = manager.getAction(add.getAttribute("group-id"));
                if (!(group instanceof DefaultActionGroup)) {
                    Main.log(id + ": no group " + add.getAttribute("group-id") + " for " + actionId);
                    return;
                }
                String anchor = add.getAttribute("anchor");
                Anchor a = anchor.isEmpty() ? Anchor.LAST : Anchor.valueOf(anchor.toUpperCase(Locale.ROOT));
                ((DefaultActionGroup) group).add(target, new Constraints(a, add.getAttribute("relative-to-action")), manager);
            });
        }
    }

    private static String implementation(Element ext) {
        for (String attr : new String[]{"implementation", "implementationClass", "instance", "factoryClass", "serviceImplementation"}) {
            if (ext.hasAttribute(attr)) {
                return ext.getAttribute(attr);
            }
        }
        return text(first(ext, "className"), "");
    }

    static List<Element> children(Element parent, String tag) {
        List<Element> result = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (tag == null || tag.equals(((Element) n).getTagName()))) {
                result.add((Element) n);
            }
        }
        return result;
    }

    static Element first(Element parent, String tag) {
        List<Element> all = children(parent, tag);
        return all.isEmpty() ? null : all.get(0);
    }

    static String text(Element e, String otherwise) {
        return e == null ? otherwise : e.getTextContent().trim();
    }
}
