/*
 * Runs SMAC with one coefficient file on a fixed clear-day input. It checks the surface
 * reflectance result and the range check of each parameter, which must raise
 * IllegalArgumentException with a message starting with the parameter's label.
 */
package org.n52.operation.smac;

import junit.framework.TestCase;

/**
 * SMAC on the shipped METOP AVHRR visible band coefficients, continental aerosol.
 */
public class SmacAlgorithmTest extends TestCase {

	private SmacAlgorithm smac;

	protected void setUp() throws Exception {
		smac = new SmacAlgorithm("data/smac/coef_METOP_AVHRR_VIS_CONT.dat");
	}

	private static double[] clearDay() {
		// reflectance, optical depth, water vapour, ozone, pressure, sun zenith and azimuth,
		// view zenith and azimuth
		return new double[] {0.2, 0.2, 2, 0.3, 1013, 30, 0, 10, 90};
	}

	public void testSurfaceReflectanceNearTopOfAtmosphere() {
		// A surface value within 0.01 of 0.21 for an input reflectance of 0.2.
		assertEquals(0.21, smac.calculate(clearDay()), 0.01);
	}

	public void testRangeChecks() {
		assertRejected(1, 0.9, "Optical depth");
		assertRejected(2, 6.5, "Vapour");
		assertRejected(3, -0.1, "Ozone");
		assertRejected(4, 700, "Surface pressure");
		assertRejected(5, 400, "Solar Zenith");
		assertRejected(6, -400, "Solar Azimuth");
		assertRejected(7, 361, "Satellite Zenith");
		assertRejected(8, 720, "Satellite Azimuth");
	}

	private void assertRejected(int index, double value, String message) {
		// A fresh clear-day array each time, so only the index under test is out of range.
		double[] params = clearDay();
		params[index] = value;
		try {
			smac.calculate(params);
			fail(message + " accepted " + value);
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage(), e.getMessage().startsWith(message));
		}
	}
}
