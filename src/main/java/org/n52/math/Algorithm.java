package org.n52.math;

/**
 * Single-valued calculation that describes its own parameters. Indices for getParamName and
 * getParamDescription run from 0 to getNrParams()-1 and match the positions in the array passed to
 * calculate.
 */
public interface Algorithm {

	/**
	 * Shortcut name of the algorithm
	 */
	public String getName();

	/**
	 * A longer description explaining in a few words what the algorithm does
	 */
	public String getDescription();

	/**
	 * A link to documentation of this algorithm
	 * (e.g. github wiki, hard/soft-copy of article, webpage of thesis,...)
	 */
	public String getDocURL();

	/**
	 * Version of the algorithm
	 */
	public String getVersion();

	/*
	 *  Array in, Result out:
	 *  Returns the calculated result for given parameters. 
	 *  The order of the parameters is defined by implementation. 
	 *  At least the number of parameters has to be the same 
	 *  as getNrParams delivers. If more parameters are provided 
	 *  the final parameters have to be ignored. 
	 */
	public double calculate(double[] params);
	
	/*
	 *  Length of Array of parameters
	 */
	public int getNrParams();
	
	/*
	 *  Names of individual parameter as short string (e.g. latitude)
	 * @throws IndexOutOfBoundsException
	 */
	public String getParamName(int n);

	/*
	 *  Descriptions of individual parameter words 
	 *  (e.g. latitude in degrees)
	 * @throws IndexOutOfBoundsException
	 */
	public String getParamDescription(int n);

}
