/*
 * Computes NDVI as (high - low) / (high + low) from two band values and clamps the result to the
 * range 0 to 1.
 */
package org.n52.operation;

import org.n52.math.AbstractAlgorithm;
import org.n52.math.Algorithm;

/**
 * Returns Normalized Difference Vegetation Index remote sensing value.
 */
public class NdviAlgorithm extends AbstractAlgorithm implements Algorithm {

	/*(non-Javadoc)
	 * @see org.n52.math.Algorithm#getVersion()
	 */
	@Override
	public String getVersion() {
		return "1.0";
	}

	/**
	 * Array order sets the index each band has in the params array passed to calculate.
	 */
	private static final String[] paramNames = {
		"low",
		"high"};

	private static final String[] paramDescr = {
		"low frequency band",
		"high frequency band"};

	/**
	 * Instantiates a new NDVI algorithm.
	 */
	public NdviAlgorithm() {
		super("NDVI", "Normalized Difference Vegetation Index", paramNames, paramDescr);
	}

	/* (non-Javadoc)
	 * @see org.n52.math.Algorithm#calculate(double[])
	 */
	public double calculate(double[] params) {
		double low = params[0];
		double high = params[1];
		double sum = high + low;
		// A zero or negative band sum returns 0 before the division is made.
		if (sum <= 0)
			return 0;
		double ndvi = (high - low) / sum;
		// For example, low 0.6 and high 0.2 give -0.4 / 0.8 = -0.5, which is returned as 0.
		if (ndvi < 0)
			return 0;
		// This only happens when low is negative, for example low -0.1 and high 0.5 give 0.6 / 0.4
		// = 1.5, which is returned as 1.
		if (ndvi > 1.0)
			return 1.0;
		return ndvi;
	}
}
