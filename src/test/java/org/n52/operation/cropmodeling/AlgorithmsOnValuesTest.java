/*
 * Runs one synthetic temperature series through TemperatureModelAlgorithm alone and through
 * CropAssimilationAlgorithm, which is given its own temperature model. Checks cover result
 * lengths, daily extremes, the refusal of gaps at either end, and the C4 rate per step.
 */
package org.n52.operation.cropmodeling;

import java.util.Arrays;

import junit.framework.TestCase;

/**
 * The temperature model and the crop assimilation on ten days of a daily sine, sampled every 10
 * minutes: lowest 10 degrees at 02:00, highest 20 at 14:00.
 */
public class AlgorithmsOnValuesTest extends TestCase {

	/**
	 * Minutes per sample, so 144 samples make a day and the 1440 samples span ten days.
	 */
	private static final double RESOLUTION = 10;
	/**
	 * The model returns 2880 / 10 = 288 fewer results than it gets, plus one: 1440 - 288 + 1 =
	 * 1153.
	 */
	private static final int STEPS = 1440 - (int) (2880 / RESOLUTION) + 1;

	private static double[] dailySine() {
		double[] temperatures = new double[1440];
		for (int i = 0; i < temperatures.length; i++)
			temperatures[i] = 15 + 5 * Math.sin(2 * Math.PI * (i / 6.0 - 8) / 24);
		return temperatures;
	}

	private static TemperatureModelAlgorithm temperatureModel() {
		TemperatureModelAlgorithm model = new TemperatureModelAlgorithm();
		model.setLatitude(52);
		model.setResolution(RESOLUTION);
		model.setStartTime(2006, 6, 10, 0, 0);
		return model;
	}

	public void testTemperatureModelFollowsDailyCourse() {
		double[] result = temperatureModel().calculate(dailySine());
		assertEquals(STEPS, result.length);
		for (int day = 1; day < 7; day++) {
			int midnight = day * 144;
			// Offset 24 is 04:00 and offset 90 is 15:00. There the input is about 10.7 and 19.8,
			// inside the 1-degree tolerance.
			double beforeSunrise = result[midnight + 24];
			double afternoon = result[midnight + 90];
			assertTrue("day " + day + " warms up", afternoon > beforeSunrise + 8);
			assertEquals(10, beforeSunrise, 1);
			assertEquals(20, afternoon, 1);
		}
		for (double temperature : result)
			assertTrue(temperature > 9 && temperature < 21);
	}

	public void testTemperatureModelFollowsSeriesLength() {
		// copyOf keeps only the first 720 samples, five days.
		double[] fiveDays = Arrays.copyOf(dailySine(), 720);
		double[] result = temperatureModel().calculate(fiveDays);
		// 720 - 288 + 1 = 433 results, so index 432 is the last one. It falls at hour 72, a
		// midnight, where the sine gives about 10.7.
		assertEquals(720 - (int) (2880 / RESOLUTION) + 1, result.length);
		assertEquals(15 + 5 * Math.sin(2 * Math.PI * (432 / 6.0 - 8) / 24), result[432], 1.5);
	}

	/**
	 * A gap that runs to either end of the series leaves no temperatures to interpolate from.
	 */
	public void testTemperatureModelRefusesGapAtEitherEnd() {
		double[] endGap = dailySine();
		// Fills indices 1040 to 1439, the last 400 samples; startGap below fills 0 to 299.
		Arrays.fill(endGap, 1040, 1440, Double.NaN);
		double[] startGap = dailySine();
		Arrays.fill(startGap, 0, 300, Double.NaN);
		for (double[] temperatures : new double[][] {endGap, startGap}) {
			// Only IllegalArgumentException counts as a refusal; any other exception fails the
			// test.
			try {
				temperatureModel().calculate(temperatures);
				fail("a gap to the end of the series must not be modelled");
			} catch (IllegalArgumentException e) {
			}
		}
	}

	/**
	 * Expected rate before the development factor. At 20 degrees it gives about 1.054, at 10
	 * degrees about 0.289.
	 */
	private static double quartic(double t) {
		return -0.000002 * Math.pow(t, 4) + 0.0003 * Math.pow(t, 3) - 0.0152 * t * t
				+ 0.3525 * t - 1.9960;
	}

	public void testC4AssimilationRatePerStep() {
		double[] modelled = temperatureModel().calculate(dailySine());
		CropAssimilationAlgorithm assimilation = new CropAssimilationAlgorithm();
		assimilation.setLatitude(52);
		assimilation.setResolution(RESOLUTION);
		assimilation.setStartTime(2006, 6, 10, 0, 0);
		assimilation.setCropdataFile("data/cropmodeling/crops.crp");
		assimilation.setCropType("MAIZE (sample C4)");
		assimilation.setTemperatureModel(temperatureModel());
		// The raw series goes in, so each result is compared with the quartic of modelled[i] from
		// a separate model with identical settings.
		double[] result = assimilation.calculate(dailySine());

		// Unlike the model, the assimilation gives one entry per input sample; entries from STEPS
		// on are NaN.
		assertEquals(1440, result.length);
		// C4Crop's AMax is the quartic of the temperature times a development factor that
		// starts at 1 and falls towards 0.5 as the crop develops.
		double previousFactor = 1;
		assertEquals(1, result[0] / quartic(modelled[0]), 1e-12);
		for (int i = 0; i < STEPS; i++) {
			double factor = result[i] / quartic(modelled[i]);
			// The factor never rises from one step to the next and never drops below 0.5; the
			// 1e-12 slack absorbs rounding in the division.
			assertTrue("step " + i, factor >= 0.5 - 1e-12 && factor <= previousFactor + 1e-12);
			previousFactor = factor;
		}
		assertTrue(previousFactor < 1);
		for (int i = STEPS; i < result.length; i++)
			assertTrue("step " + i, Double.isNaN(result[i]));
	}
}
