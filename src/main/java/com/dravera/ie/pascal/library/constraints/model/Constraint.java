/*
 * JAXB-bound constraint element with field access. name and value map to XML attributes, and the
 * getters and setters are plain, so marshalling reads and writes the fields directly.
 */
package com.dravera.ie.pascal.library.constraints.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * One constraint of a library: a name and its value.
 */
@XmlType(name = "constraint")
@XmlAccessorType(XmlAccessType.FIELD)
public class Constraint {

	/**
	 * required only marks the attribute as required in a generated schema; unmarshalling still
	 * leaves a missing attribute null.
	 */
	@XmlAttribute(required = true)
	private String name;

	@XmlAttribute(required = true)
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
