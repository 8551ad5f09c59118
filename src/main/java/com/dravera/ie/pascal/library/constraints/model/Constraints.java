/*
 * JAXB root of a constraints file. Each constraint child element becomes one Constraint in the
 * list, in document order.
 */
package com.dravera.ie.pascal.library.constraints.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The root of a constraints file.
 */
@XmlRootElement(name = "constraints")
@XmlAccessorType(XmlAccessType.FIELD)
public class Constraints {

	/**
	 * Stays null when the file has no constraint element at all.
	 */
	@XmlElement(name = "constraint")
	private List<Constraint> constraint;

	public List<Constraint> getConstraint() {
		return constraint;
	}

	public void setConstraint(List<Constraint> constraint) {
		this.constraint = constraint;
	}
}
