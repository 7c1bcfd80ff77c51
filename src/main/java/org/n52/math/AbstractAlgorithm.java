/*
 * Stores an algorithm's self-description once at construction and answers the descriptive getters
 * of Algorithm from it. Parameter lookups index straight into the arrays handed to the
 * constructor.
 */
package org.n52.math;

/**
 * Base of the algorithms that describe themselves by name, description and parameter names; a
 * subclass supplies only calculate.
 */
public abstract class AbstractAlgorithm implements Algorithm {

	private final String name;
	private final String description;
	private final String[] paramNames;
	private final String[] paramDescriptions;

	/**
	 * The arrays are kept, not copied, so a caller who later changes them changes what this
	 * algorithm reports.
	 */
	protected AbstractAlgorithm(String name, String description, String[] paramNames,
			String[] paramDescriptions) {
		this.name = name;
		this.description = description;
		this.paramNames = paramNames;
		this.paramDescriptions = paramDescriptions;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	/**
	 * No documentation link is known by default.
	 */
	public String getDocURL() {
		return null;
	}

	public String getVersion() {
		return "1.0";
	}

	/**
	 * Counts only the names, so paramDescriptions needs at least as many entries, or
	 * getParamDescription throws for the last indices.
	 */
	public int getNrParams() {
		return paramNames.length;
	}

	public String getParamName(int n) {
		return paramNames[n];
	}

	public String getParamDescription(int n) {
		return paramDescriptions[n];
	}
}
