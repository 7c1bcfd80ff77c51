/*
 * Opens an AlgorithmsForm window that evaluates satellite zenith angle, azimuth, distance and
 * pixel size on an ellipsoid terrain model.
 */
package org.n52.math.testforms;

import javax.swing.JFrame;

import org.n52.math.SatelliteTriangulation;
import org.n52.math.TerrainTriangulation;

/**
 * Test of SatelliteTriangulation by using AlgorithmsForm.
 */
public class SatelliteAnglesForm {

	public static void main(String[] args) {
		SatelliteCalculations();
	}

	private static void SatelliteCalculations() {
		GenericAlgorithms algs = new GenericAlgorithms();
		// Semi-major axis in metres and inverse flattening of the WGS84 ellipsoid.
		TerrainTriangulation terrTria = new TerrainTriangulation(6378137.000,
				298.257223563);

		SatelliteTriangulation satAngle = new SatelliteTriangulation(terrTria,
				0, 0, 1, 42163968);

		algs.add(satAngle.getZenithAngleAlgorithm());
		algs.add(satAngle.getAzimuthAlgorithm());
		algs.add(satAngle.getDistanceAlgorithm());
		algs.add(satAngle.getPixelSizeAlgorithm());

		// Two initial input values for the form's parameter fields.
		double[] defaults = { 0, 0 };

		JFrame frame = new AlgorithmsForm(algs, defaults);

		// Closing the window ends the whole program.
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("Satellite Calculations");
		frame.setVisible(true);
	}
}
