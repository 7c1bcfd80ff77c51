package org.n52.math;

/**
 * Bundles several Algorithm instances. Parameter indices cover the parameters of all bundled
 * algorithms, so getNrParams is their sum, and getAlgorithm counts from 0.
 */
public interface  AlgorithmOnList extends AlgorithmN {

	/**
	 * Number of parameters that are needed to do the calculations. 
	 * It is derived from the sum of all parameters of all algorithms.
	 */
	public int getNrParams();
	
	/**
	 * Returns the name of the parameter.
	 * @throws IndexOutOfBoundsException if no parameter with such n exists
	 */
	public String getParamName(int n) throws IndexOutOfBoundsException;
	/**
	 * Returns the description of the parameter.
	 * @throws IndexOutOfBoundsException if no parameter with such n exists
	 */
	public String getParamDescription(int n) throws IndexOutOfBoundsException;

	/**
	 * How many algorithms are available.
	 */
	public int getNrAlgorithms();
	
	/**
	 * Returns a reference to the i-th algorithm if existing and null otherwise.
	 * In order to be a possible future part of this list, algorithm has to be not null and
	 * included in method getNrAlgorithms
	 */
	public Algorithm getAlgorithm(int i);
}
