package org.n52.operation.smac;

import org.n52.math.AbstractAlgorithm;
import org.n52.math.Algorithm;

/**
 * Convert Digital Number to radiance using a slope and an offset. The constructor
 * is only called by another class, e.g. one that reads the prologue with this
 * information.
 *
 */
public class RadianceFromDN extends AbstractAlgorithm implements Algorithm {
	
	private double slope;
	private double offset;
	
	private static final String[] paramNames = {"DN"};
	private static final String[] paramDescr = {"Digital Number"};
	
	/**
	 * Package-private. Only params[0] is read by calculate.
	 */
	RadianceFromDN(double slope, double offset) {
		super("Radiance", "Radiance from DN", paramNames, paramDescr);
		this.slope = slope;
		this.offset = offset;
	}
	/**
	 * Calculate the radiance from a digital number, using the algorithm specific 
	 * values for slope and offset.
	 * 
	 * @param params contains the digital number
	 * @return        the formula is Radiance = offset + DigitalNumber * slope
	 *
	 */	
	public double calculate(double[] params) {
		double dn = params[0];
		// For example, offset 2, slope 0.5 and DN 100 give 2 + 100 * 0.5 = 52.
		double radiance = offset + dn * slope;
		return radiance;
	}

}
