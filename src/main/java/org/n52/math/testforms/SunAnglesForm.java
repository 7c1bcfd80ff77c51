/*
 * Opens an AlgorithmsForm window that evaluates sun zenith angle, azimuth, distance, equation of
 * time and declination for a fixed date and hour.
 */
package org.n52.math.testforms;

import javax.swing.JFrame;

import org.n52.math.SunTriangulation;
import org.n52.math.TerrainTriangulation;

/**
 * Test of SunTriangulation by combining of SunTriangulation and AlgorithmsForm
 */
public class SunAnglesForm {

	public static void main(String[] args) {
		SunCalculations();
	}

	private static void SunCalculations() {
		GenericAlgorithms algs = new GenericAlgorithms();

		// Semi-major axis in metres and inverse flattening of the WGS84 ellipsoid.
		TerrainTriangulation terrTria = new TerrainTriangulation(6378137.000,
				298.257223563);
		SunTriangulation sunAngle = new SunTriangulation(terrTria, 2005, 8, 26,
				15);

		algs.add(sunAngle.getZenithAngleAlgorithm());
		algs.add(sunAngle.getAzimuthAlgorithm());
		algs.add(sunAngle.getDistanceAlgorithm());
		algs.add(sunAngle.getEquationOfTimeResultAlgorithm());
		algs.add(sunAngle.getSunDeclinationAlgorithm());

		// Two initial input values for the form's parameter fields.
		double[] defaults = { 0, 0 };

		JFrame frame = new AlgorithmsForm(algs, defaults);

		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Sun Calculations");
		frame.setVisible(true);
	}
}
