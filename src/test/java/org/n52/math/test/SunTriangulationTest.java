package org.n52.math.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.n52.math.Algorithm;
import org.n52.math.SunTriangulation;
import org.n52.math.TerrainTriangulation;

/**
 * Testing the triagulation of the sun relative to some location on earth:
 * distance, declination and zenith angle.
 */
public class SunTriangulationTest extends TestCase {

	private double epsilon = 1.e-10;

	/**
	 * @param epsilon the epsilon to set
	 */
	private void setEpsilon(double epsilon) {
		this.epsilon = epsilon;
	}

	private final double EQRADIUSWGS84 = 6378137.0;
	private final double INVFWGS84 = 298.257223563;

	private SunTriangulation sep21_2005;
	private SunTriangulation jan1_2005_0am;
	private SunTriangulation jan1_2005_12am;
	private SunTriangulation oct16_2005_10am;
	private TerrainTriangulation wgs84;

	@Override
	protected void setUp() throws Exception {
		super.setUp();
		wgs84 = new TerrainTriangulation(EQRADIUSWGS84, INVFWGS84);
		// The last argument is the time in hours, matching the field names: 12. for noon and 0.
		// for midnight.
		sep21_2005 = new SunTriangulation(wgs84, 2005, 9, 21, 12.);
		jan1_2005_0am = new SunTriangulation(wgs84, 2005, 1, 1, 0.);
		jan1_2005_12am = new SunTriangulation(wgs84, 2005, 1, 1, 12.);
		oct16_2005_10am = new SunTriangulation(wgs84, 2005, 10, 16, 10.);

		setEpsilon(1e-5);
	}

	@Override
	protected void tearDown() throws Exception {
		super.tearDown();
	}

	public void testSunDistanceAtOct16_10hrsNorth() {
		Algorithm distAlg = oct16_2005_10am.getDistanceAlgorithm();
		// Coordinates are {latitude, longitude} in degrees.
		double[] latlon = { 72., 6. };
		double r = 1. / Math.sqrt(1.0064);
		Assert.assertEquals(r, distAlg.calculate(latlon), epsilon);
	}

	public void testSunDistanceAtOct16_10hrsEquator() {
		Algorithm distAlg = oct16_2005_10am.getDistanceAlgorithm();
		double[] latlon = { 0., 0. };
		// Same expected value as the northern point. The distance depends only on date and hour,
		// not location. 1/sqrt(1.0064) ≈ 0.996815.
		double r = 1. / Math.sqrt(1.0064);
		Assert.assertEquals(r, distAlg.calculate(latlon), epsilon);
	}
	
	public void testDeclinationAtOct16_10hrsDeBilt(){
		Algorithm zenAngleAlg = oct16_2005_10am.getSunDeclinationAlgorithm();
		double[] latlon = { 52., 6. };
		double zA = -8.67;
		// The reference is given to about two decimals and the series used is no ephemeris.
		setEpsilon(0.5);
		Assert.assertEquals(zA, zenAngleAlg.calculate(latlon), epsilon);
	}
	public void testDeclinationAtOct16_10hrsBuenosAires(){
		Algorithm zenAngleAlg = oct16_2005_10am.getSunDeclinationAlgorithm();
		double[] latlon = { -40., -58.29 };
		// Same declination as De Bilt, because declination depends on the time and not on the
		// place.
		double zA = -8.67;
		// The reference is given to about two decimals and the series used is no ephemeris.
		setEpsilon(0.5);
		Assert.assertEquals(zA, zenAngleAlg.calculate(latlon), epsilon);
	}
	
	public void testZenithAngleAtOct16_10hrsDeBilt(){
		Algorithm zenAngleAlg = oct16_2005_10am.getZenithAngleAlgorithm();
		double[] latlon = { 52., 5. };
		double zA = 63.6666;
		// The reference is given to about two decimals and the series used is no ephemeris.
		setEpsilon(0.5);
		Assert.assertEquals(zA, zenAngleAlg.calculate(latlon), epsilon);
	}

}
