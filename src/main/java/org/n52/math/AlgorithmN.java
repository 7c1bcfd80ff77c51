package org.n52.math;

/**
 * Batch form: one array of arguments in, one array of results out.
 */
public interface AlgorithmN {

	/*
	 *  Array in, Array out:
	 *  This is meant to execute multiple calculations at once. 
	 */
	public double[] calculate(double[] args);

}
