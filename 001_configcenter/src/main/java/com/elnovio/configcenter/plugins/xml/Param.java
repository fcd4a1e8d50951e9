package com.elnovio.configcenter.plugins.xml;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * The "param" element of a plugin: a name and value, optionally limited to an environment and a
 * server. env and server stay null when the attribute is absent.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
@XmlRootElement(name = "param")
public class Param {

  @XmlAttribute(required = true)
  protected String name;
  @XmlAttribute(required = true)
  protected String value;
  @XmlAttribute
  protected String env;
  @XmlAttribute
  protected String server;

  public String getName() {
    return name;
  }

  public void setName(String value) {
    this.name = value;
  }

  public String getValue() {
    return value;
  }

  public void setValue(String value) {
    this.value = value;
  }

  public String getEnv() {
    return env;
  }

  public void setEnv(String value) {
    this.env = value;
  }

  public String getServer() {
    return server;
  }

  public void setServer(String value) {
    this.server = value;
  }
}
