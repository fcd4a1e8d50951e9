/**
 * Places this package's elements in the messaging-config namespace, with child elements qualified.
 */
@XmlSchema(namespace = "http://elnovio.com/messaging-config", elementFormDefault = XmlNsForm.QUALIFIED)
package com.elnovio.configcenter.messaging.xml;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
