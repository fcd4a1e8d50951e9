package com.elnovio.configcenter.plugins.xml;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the com.elnovio.configcenter.plugins.xml package.
 * <p>An ObjectFactory allows you to programatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

  /**
   * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: com.elnovio.configcenter.plugins.xml
   */
  public ObjectFactory() {
  }

  /**
   * Create an instance of {@link Plugin}.
   *
   * @return an instance of {@link Plugin}
   */
  public Plugin createPlugin() {
    // Each factory method returns a new, empty instance. List properties stay null until their
    // getter is first called, and then the getter creates them.
    return new Plugin();
  }

  /**
   * Create an instance of {@link Param}.
   *
   * @return an instance of {@link Param}
   */
  public Param createParam() {
    return new Param();
  }

  /**
   * Create an instance of {@link PluginGosu}.
   *
   * @return an instance of {@link PluginGosu}
   */
  public PluginGosu createPluginGosu() {
    return new PluginGosu();
  }

  /**
   * Create an instance of {@link PluginJava}.
   *
   * @return an instance of {@link PluginJava}
   */
  public PluginJava createPluginJava() {
    return new PluginJava();
  }

  /**
   * Create an instance of {@link PluginOsgi}.
   *
   * @return an instance of {@link PluginOsgi}
   */
  public PluginOsgi createPluginOsgi() {
    // PluginOsgi, PluginJava and PluginGosu are the three element types Plugin's mixed child list
    // may hold. A new kind needs a factory here and a mapping in Plugin.
    return new PluginOsgi();
  }
}
