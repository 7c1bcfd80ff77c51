/*
 * Runs GrowthProcess on the sample crop and weather files over days 90 to 129 of 2000 and rechecks
 * its daily crop states against values worked out here from the same files. Further tests cover
 * the reporting of missing files, maintenance respiration in a single step, and the ten-day
 * reference temperature.
 */
package org.n52.operation.cropmodeling;

import junit.framework.TestCase;

/**
 * Growth simulations on the sample crop and weather files, one per photosynthesis type.
 */
public class GrowthProcessTest extends TestCase {

	private static final String CROPS = "data/cropmodeling/crops.crp";
	private static final String WEATHER = "data/cropmodeling/weather.dcl";
	private static final int YEAR = 2000;
	private static final int FIRST_DAY = 90;
	private static final int END_DAY = 130;

	public void testC4CropGrowsDayByDay() {
		assertGrowsDayByDay("MAIZE (sample C4)");
	}

	public void testC3CropGrowsDayByDay() {
		assertGrowsDayByDay("WINTER WHEAT (sample C3)");
	}

	private static GrowthParameters parameters(String cropName) {
		GrowthParameters gp = new GrowthParameters();
		gp.setCropDataSource(CROPS);
		gp.setCrop(cropName);
		gp.setWeatherDataSourceType("Driessen&Konijn");
		gp.setWeatherDataSource(WEATHER);
		gp.setWeatherMethod("daily");
		gp.setYear(YEAR);
		// The period is given in hours, day * 24: 2160 to 3120.
		gp.setBeginSimulationPeriod(FIRST_DAY * 24);
		gp.setEndSimulationPeriod(END_DAY * 24);
		// An empty type matches neither "CGMS" nor "Raster" in
		// SpatialLocationCellCollection.create, which then gives no cells.
		gp.setSpatialDataType("");
		return gp;
	}

	/**
	 * Each day of the period holds its own state, none outside it, and the development stage
	 * rises by that day's mean temperature above the crop's threshold.
	 */
	private void assertGrowsDayByDay(String cropName) {
		GrowthProcess process = new GrowthProcess(parameters(cropName));
		process.RunSimulation();

		WeatherData weather = new ClassicDriessenKonijnWeatherData(WEATHER);
		double lat = weather.getLatitude();
		CropData cropData = new CropData(CROPS, cropName);
		// Day 89 and day 130 lie outside the period, so no state is kept for them: the end bound
		// is exclusive.
		assertNull(process.getCrop(new JulianTime(lat, YEAR, (FIRST_DAY - 1) * 24)));
		assertNull(process.getCrop(new JulianTime(lat, YEAR, END_DAY * 24)));

		double previousStage = 0;
		boolean belowThreshold = false;
		for (int day = FIRST_DAY; day < END_DAY; day++) {
			JulianTime time = new JulianTime(lat, YEAR, day * 24);
			Crop crop = process.getCrop(time);
			assertNotNull("state of day " + day, crop);
			// For example, a mean of 18, a threshold of 10 and a requirement of 1600 would add
			// 0.005.
			double rise = (weather.getDayWeatherData(time).getDailyAverageTemperature()
					- cropData.getAttributeData("ThresholdTemperature"))
					/ cropData.getAttributeData("HeatRequirement");
			// Records whether any day fell below the threshold, so the maize check proves the
			// clamp at zero was reached.
			belowThreshold |= rise < 0;
			assertEquals("stage of day " + day, previousStage + Math.max(0, rise),
					crop.getRelativeDevelopmentStage(), 1e-12);
			previousStage = crop.getRelativeDevelopmentStage();
		}
		// Forty days must add more than 0.01 in total, so a crop that never develops fails.
		assertTrue(previousStage > 0.01);
		if (cropName.startsWith("MAIZE"))
			assertTrue("the period holds days too cold for maize", belowThreshold);
	}

	public void testMissingFilesAreReported() {
		GrowthParameters gp = parameters("MAIZE (sample C4)");
		gp.setCropDataSource("data/cropmodeling/missing.crp");
		try {
			// Missing crop data must already fail in the constructor.
			new GrowthProcess(gp);
			fail("a process without crop data must not be built");
		} catch (IllegalArgumentException e) {
		}
		gp = parameters("MAIZE (sample C4)");
		gp.setWeatherDataSource("data/cropmodeling/missing.dcl");
		try {
			// A missing weather file only surfaces in RunSimulation, as an IllegalStateException
			// wrapping the IllegalArgumentException.
			new GrowthProcess(gp).RunSimulation();
			fail("a run without weather must not pass as done");
		} catch (IllegalStateException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	public void testMaintenanceRespirationOfPreviousMass() {
		CropData cropData = new CropData(CROPS, "MAIZE (sample C4)");
		Crop previous = new C4Crop(cropData);
		previous.getOrgan(PlantOrgan.OrganName.Leaves).setDryMass(100);
		Crop crop = new C4Crop(cropData);
		crop.setPreviousCropState(previous);
		crop.calculateCropState(new TemporalEnvironmentState("daily",
				new ClassicDriessenKonijnWeatherData(WEATHER), YEAR, FIRST_DAY * 24));
		// Without living leaf mass nothing is assimilated, so the leaves lose their respiration.
		int leaves = PlantOrgan.OrganName.Leaves.ordinal();
		// Expected mass is 100 × (1 − respiration × efficiency); coefficients of 0.03 and 0.7
		// would leave 97.9.
		assertEquals(100 * (1 - cropData.getIndexedAttribute("MaintenanceRespiration", leaves)
				* cropData.getIndexedAttribute("ConversionEfficiency", leaves)),
				crop.getOrgan(PlantOrgan.OrganName.Leaves).getDryMass(), 1e-9);
	}

	public void testReferenceTemperatureAveragesPrecedingTenDays() {
		WeatherData data = new ClassicDriessenKonijnWeatherData(WEATHER);
		double lat = data.getLatitude();
		double sum = 0;
		for (int day = 190; day < 200; day++) {
			double average = data.getDayWeatherData(new JulianTime(lat, YEAR, day * 24))
					.getDailyAverageTemperature();
			// A day whose mean is not strictly between 15 and 30 counts as 15, so a mean of
			// exactly 30 also counts as 15.
			sum += average > 15 && average < 30 ? average : 15;
		}
		assertEquals(sum / 10,
				new Weather(data).getReferenceTemperature(new JulianTime(lat, YEAR, 200 * 24)), 1e-12);
	}
}
