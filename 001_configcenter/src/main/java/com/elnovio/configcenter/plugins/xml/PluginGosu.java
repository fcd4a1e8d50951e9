package com.elnovio.configcenter.plugins.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p></p>
 * <pre>&lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;group ref="{gw.configcenter}config-param-group-main" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;attribute name="disabled" type="{http://www.w3.org/2001/XMLSchema}boolean" default="false" />
 *       &lt;attribute name="env">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute></pre>
 * <pre>       &lt;attribute name="server">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute></pre>
 * <pre>       &lt;attribute name="gosuclass" use="required">
 *         &lt;simpleType>
 *           &lt;restriction base="{http://www.w3.org/2001/XMLSchema}token">
 *           &lt;/restriction>
 *         &lt;/simpleType>
 *       &lt;/attribute>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType></pre>

 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "param"
})
@XmlRootElement(name = "plugin-gosu")
public class PluginGosu {

  // This field has no annotation, so with FIELD access it maps to repeated child elements named
  // param. Their order comes from propOrder.
  protected List<Param> param;
  // A nullable Boolean keeps an absent attribute apart from an explicit false. setDisabled(null)
  // restores the absent state.
  @XmlAttribute
  protected Boolean disabled;
  // env and server are optional tokens and stay null when the attribute is absent. No default is
  // applied.
  @XmlAttribute
  protected String env;
  @XmlAttribute
  protected String server;
  // JAXB checks required only under schema validation, so gosuclass may still be null after an
  // unmarshal.
  @XmlAttribute(required = true)
  protected String gosuclass;

  /**
   * Gets the value of the param property.
   *
   * <p>
   * This accessor method returns a reference to the live list,
   * not a snapshot. Therefore any modification you make to the
   * returned list will be present inside the JAXB object.
   * This is why there is not a <CODE>set</CODE> method for the param property.</p>
   *
   * <p>
   * For example, to add a new item, do as follows:</p>
   * <pre>
   *    getParam().add(newItem);
   * </pre>


   * <p>
   * Objects of the following type(s) are allowed in the list
   * {@link Param }</p>
   */
  public List<Param> getParam() {
    // The list is created on first access, so a plugin without params gives an empty live list,
    // never null.
    if (param == null) {
      param = new ArrayList<>();
    }
    return this.param;
  }

  /**
   * Gets the value of the disabled property.
   *
   * @return possible object is {@link Boolean }
   */
  public boolean isDisabled() {
    // An absent attribute reads as false, which matches the schema default. Read the field itself
    // to tell absent from false.
    if (disabled == null) {
      return false;
    } else {
      return disabled;
    }
  }

  /**
   * Sets the value of the disabled property.
   *
   * @param value allowed object is {@link Boolean }
   */
  public void setDisabled(Boolean value) {
    this.disabled = value;
  }

  /**
   * Gets the value of the env property.
   *
   * @return possible object is {@link String }
   */
  public String getEnv() {
    return env;
  }

  /**
   * Sets the value of the env property.
   *
   * @param value allowed object is {@link String }
   */
  public void setEnv(String value) {
    this.env = value;
  }

  /**
   * Gets the value of the server property.
   *
   * @return possible object is {@link String }
   */
  public String getServer() {
    return server;
  }

  /**
   * Sets the value of the server property.
   *
   * @param value allowed object is {@link String }
   */
  public void setServer(String value) {
    this.server = value;
  }

  /**
   * Gets the value of the gosuclass property.
   *
   * @return possible object is {@link String }
   */
  public String getGosuclass() {
    return gosuclass;
  }

  /**
   * Sets the value of the gosuclass property.
   *
   * @param value allowed object is {@link String }
   */
  public void setGosuclass(String value) {
    this.gosuclass = value;
  }

}
