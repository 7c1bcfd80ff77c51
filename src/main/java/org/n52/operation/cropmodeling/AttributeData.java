/*
 * Keeps attribute values in a map keyed by name. Reads give NaN for anything absent, so callers
 * test with Double.isNaN rather than for null. getAttributes splits one reader line into fields
 * and turns I/O failures into unchecked exceptions.
 */
package org.n52.operation.cropmodeling;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.HashMap;

/**
 * Named set of attributes: values by attribute name and, for weather data, day data by half-day
 * index.
 */
public class AttributeData {

	protected String name;
	protected HashMap<Object, Object> attributes = new HashMap<Object, Object>();

	/**
	 * NaN for an attribute that is not held.
	 */
	public double getAttributeData(String attributeName) {
		Object value = attributes.get(attributeName);
		// Values stored through setAttributeData are autoboxed to Double and always pass this
		// test.
		return value instanceof Double ? (Double) value : Double.NaN;
	}

	public void setAttributeData(String attributeName, double value) {
		attributes.put(attributeName, value);
	}

	/**
	 * Subclasses hold the indexed attributes; here none is held.
	 */
	public double getIndexedAttribute(String attributeName, int index) {
		return Double.NaN;
	}

	/**
	 * The fields of the next line, split at white space; null at the end of the input.
	 */
	String[] getAttributes(BufferedReader reader) {
		try {
			String line = reader.readLine();
			// Trimming first stops leading blanks from giving an empty first field; a blank line
			// still yields one empty string.
			return line == null ? null : line.trim().split("\\s+");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
