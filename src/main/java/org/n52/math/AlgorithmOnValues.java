package org.n52.math;

/**
 * Adds nothing to AlgorithmN so far; it only marks a separate kind of calculation.
 */
public interface AlgorithmOnValues extends AlgorithmN {
	// TODO: define a possible interface to handle algorithms that calculate on values only!
	// e.g. prediction of weather, linearization to datasets that cover value range and area, ...
	
}
