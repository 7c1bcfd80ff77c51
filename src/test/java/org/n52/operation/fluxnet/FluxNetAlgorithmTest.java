/*
 * Loads the demo network and its XML configuration in setUp, so every test starts from a fresh
 * FluxNetAlgorithm. Checks cover the parameter and output names read from the configuration, a
 * failing load, and agreement between the combined calculation and each output's own.
 */
package org.n52.operation.fluxnet;

import junit.framework.TestCase;

import org.n52.math.Algorithm;

/**
 * The shipped demonstration network with its configuration.
 */
public class FluxNetAlgorithmTest extends TestCase {

	/**
	 * Fourteen inputs, one per parameter, from AirTemperature at index 0 to Radiation at index 13.
	 */
	private static final double[] INPUT = {270.05, 0.954, 5.0, 0.397, 1, 56.3, 0.107, 4.1,
			219.9, 0.97, 27.67, 0.17, 6.647, 6306.54};

	private FluxNetAlgorithm net;

	protected void setUp() {
		net = new FluxNetAlgorithm("data/fluxnet/fluxnet_demo.net",
				"data/fluxnet/fluxnet_demo.xml");
	}

	public void testLoadsNetworkAndConfiguration() {
		assertEquals(14, net.getNrParams());
		assertEquals("AirTemperature", net.getParamName(0));
		assertEquals("Radiation", net.getParamName(13));
		assertEquals(2, net.getNrAlgorithms());
		assertEquals("GPP", net.getAlgorithm(0).getName());
		assertEquals("NEE", net.getAlgorithm(1).getName());
	}

	public void testMissingNetworkFileFailsConstruction() {
		try {
			new FluxNetAlgorithm("data/fluxnet/missing.net", "data/fluxnet/fluxnet_demo.xml");
			fail("a network that cannot be read must not give an algorithm");
		} catch (IllegalArgumentException e) {
			// The loader's FileNotFoundException must stay reachable as the cause.
			assertTrue(e.getCause() instanceof java.io.FileNotFoundException);
		}
	}

	public void testOutputsScaledAndPerAlgorithm() {
		// Each call gets its own clone, so an algorithm that changes its input cannot affect the
		// next call.
		double[] result = net.calculate(INPUT.clone());
		assertEquals(2, result.length);
		// logistic outputs lie in 0..1, scaled by offset and slope
		assertTrue(result[0] > 0 && result[0] < 20);
		assertTrue(result[1] > -10 && result[1] < 10);
		for (int i = 0; i < 2; i++) {
			Algorithm output = net.getAlgorithm(i);
			assertEquals(result[i], output.calculate(INPUT.clone()), 1e-12);
		}
	}
}
