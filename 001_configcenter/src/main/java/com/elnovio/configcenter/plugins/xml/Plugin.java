package com.elnovio.configcenter.plugins.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p></p>
 * <pre>&lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{gw.configcenter}plugin-group"/>
 *       &lt;attribute name="name" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NCName">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute></pre>
 * <pre>       &lt;attribute name="interface">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}NCName">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType></pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "pluginJavaOrPluginGosuOrPluginOsgi"
})
@XmlRootElement(name = "plugin")
public class Plugin {

  // JAXB picks the Java type from each child's element name, and the list keeps document order. A
  // child element with a name not mapped here does not become an entry.
  @XmlElements({
      @XmlElement(name = "plugin-osgi", type = PluginOsgi.class),
      @XmlElement(name = "plugin-java", type = PluginJava.class),
      @XmlElement(name = "plugin-gosu", type = PluginGosu.class)
  })
  protected List<Object> pluginJavaOrPluginGosuOrPluginOsgi;
  // JAXB checks required only when a schema is used for validation, so a plain unmarshal can leave
  // name null.
  @XmlAttribute(required = true)
  protected String name;
  // interface is a Java keyword, so the field carries an underscore and the XML attribute name is
  // given explicitly.
  @XmlAttribute(name = "interface")
  protected String _interface;

  /**
   * Gets the value of the pluginJavaOrPluginGosuOrPluginOsgi property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the pluginJavaOrPluginGosuOrPluginOsgi property.</p>
   *
   * <p>
   * For example, to add a new item, do as follows:</p>
   * <pre>
   *    getPluginJavaOrPluginGosuOrPluginOsgi().add(newItem);
   * </pre>


   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link PluginOsgi }
   * {@link PluginJava }
   * {@link PluginGosu }</p>
   */
  public List<Object> getPluginJavaOrPluginGosuOrPluginOsgi() {
    // The list is created lazily, so a plugin with no children still yields an empty mutable list
    // instead of null. Callers add to this live list directly.
    if (pluginJavaOrPluginGosuOrPluginOsgi == null) {
      pluginJavaOrPluginGosuOrPluginOsgi = new ArrayList<>();
    }
    return this.pluginJavaOrPluginGosuOrPluginOsgi;
  }

  /**
   * Gets the value of the name property.
   *
   * @return possible object is {@link String }
   */
  public String getName() {
    return name;
  }

  /**
   * Sets the value of the name property.
   *
   * @param value allowed object is {@link String }
   */
  public void setName(String value) {
    this.name = value;
  }

  /**
   * Gets the value of the interface property.
   *
   * @return possible object is {@link String }
   */
  public String getInterface() {
    return _interface;
  }

  /**
   * Sets the value of the interface property.
   *
   * @param value allowed object is {@link String }
   */
  public void setInterface(String value) {
    this._interface = value;
  }

}
