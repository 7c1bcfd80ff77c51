/*
 * Writes a synthetic prologue to a temporary file and checks that RadianceFromDNforMSG turns a
 * digital number into offset + DN × slope per channel. It then checks the reflectance of a visible
 * channel against the sun's distance and zenith at the same place and time, and the refusal of a
 * channel that is not visible.
 */
package org.n52.operation.smac;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.TestCase;

import org.n52.math.SunTriangulation;
import org.n52.math.TerrainTriangulation;

/**
 * MSG calibration read from a prologue file, and reflectance from radiance.
 */
public class MsgRadianceReflectanceTest extends TestCase {

	public void testRadianceFromPrologue() throws IOException {
		File prologue = File.createTempFile("msg", ".prologue");
		prologue.deleteOnExit();
		DataOutputStream out = new DataOutputStream(new FileOutputStream(prologue));
		// Zero padding, after which the 12 slope and offset pairs follow as big-endian doubles in
		// channel order.
		out.write(new byte[387155]);
		for (int channel = 1; channel <= 12; channel++) {
			out.writeDouble(0.01 * channel);	// slope
			out.writeDouble(-0.5 * channel);	// offset
		}
		out.close();

		RadianceFromDNforMSG msg = new RadianceFromDNforMSG(prologue.getPath());
		// Channel 1: -0.5 + 100 × 0.01 = 0.5; channel 12 below: -6 + 500 × 0.12 = 54.
		assertEquals(-0.5 + 100 * 0.01, msg.getRadianceFromDN(1).calculate(new double[] {100}), 1e-12);
		assertEquals(-6 + 500 * 0.12, msg.getRadianceFromDN(12).calculate(new double[] {500}), 1e-12);
	}

	public void testReflectanceOfVisibleChannel() {
		// The acquisition time as a digit string, the same moment the SunTriangulation below is
		// built for.
		ReflectanceFromRadianceForMSG msg = new ReflectanceFromRadianceForMSG("200510161000");
		SunTriangulation sun = new SunTriangulation(
				new TerrainTriangulation(6378137.0, 298.257223563), 2005, 10, 16, 10.0);
		double[] latlon = {52., 5.};
		double d = sun.getDistanceAlgorithm().calculate(latlon);
		double zenith = Math.toRadians(sun.getZenithAngleAlgorithm().calculate(latlon));

		double reflectance = msg.getReflectanceAlgorithm(1).calculate(new double[] {50., 52., 5.});
		// The zenith comes in degrees and is converted before the cosine; the radiance is 50 at
		// latitude 52, longitude 5.
		assertEquals(50. * d * d / (20.76 * Math.cos(zenith)), reflectance, 1e-12);

		try {
			msg.getReflectanceAlgorithm(4);
			fail("channel 4 is not visible");
		} catch (IllegalArgumentException e) {
			assertEquals("Only visible channels allowed", e.getMessage());
		}
	}
}
