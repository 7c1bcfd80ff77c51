package org.n52.operation.cropmodeling;

import java.util.Calendar;
import java.util.TimeZone;

import org.n52.math.AlgorithmOnValues;

/**
 * The AlgorithmOnValues {@link CropAssimilationAlgorithm} models the growth of 
 * a crop and controls the input data from {@link TemperatureModelAlgorithm}.
 * 
 * Crop assimilation based on temperature prediction. Returns the output
 * data of the weather data object.
 */
public class CropAssimilationAlgorithm implements AlgorithmOnValues {
	
	protected Calendar cal; 
	double resolution; // minutes
	double lat;
	private String cropdataFile;
	private String cropType;
	private TemperatureModelAlgorithm temperatureModel;

	public void setLatitude(double lat) {
		this.lat = lat;
	}

	GridWeatherData weatherData = new GridWeatherData();

	public void setResolution(double resolution) {
		this.resolution = resolution;
	}

	public void setStartTime(int year, int month, int day, int hours, int minutes){
		// Calendar in GMT. Month follows java.util.Calendar, so 0 is January.
		TimeZone zone = TimeZone.getTimeZone("GMT+0");
		cal = Calendar.getInstance(zone);
		cal.set(year, month, day, hours, minutes, 0);
		// Forces the calendar fields to be computed.
		cal.get(Calendar.YEAR);
	}
	
	/**
	 * Path of CropmodelData file.
	 * @param cropdataFile
	 */
	public void setCropdataFile(String cropdataFile) {
		this.cropdataFile = cropdataFile;
	}

	/**
	 * Name of the crop in the CropModelData file.
	 * @param cropType
	 */
	public void setCropType(String cropType) {
		this.cropType = cropType;
	}
	
	/**
	 * Output of the temperature model is input of the crop algorithm
	 * @param tempo
	 */
	public void setTemperatureModel (TemperatureModelAlgorithm tempo){
		this.temperatureModel = tempo;
	}

    /* (non-Javadoc)
     * @see org.n52.math.AlgorithmOnValues#calculate(double[])
     */
    public double[] calculate(double[] temperatures) {
		// Only null is rejected; an empty array passes.
		if (temperatures == null){
			throw new IllegalArgumentException("Unexpected parameter value");
		}
		// setStartTime must have run first; otherwise cal is null.
		JulianTime start = new JulianTime(lat, cal);

		// Transfer temperatures to weather data object.
		weatherData.setTemperatures(
				temperatures, 
				start, 
				resolution);
		weatherData.setUseRealData(false);
		
		CropData cropData = new CropData(cropdataFile, cropType);

		// Always a C4 crop, whose assimilation call writes the output returned at the end.
		Crop crop = new C4Crop(cropData);

		JulianTime begin = weatherData.getBeginMeasurements();

		// Simulation ends two days before the last measurement.
		JulianTime end = JulianTime.subtract(weatherData.getEndMeasurements(), 2 * 24.) ;

		TemporalEnvironmentState startState = new TemporalEnvironmentState(
				"grid",  // Regionname (only one location for that domain i.e.  grid name)
				weatherData, 
				begin);
		
		TemporalEnvironmentState endState = new TemporalEnvironmentState(
				"grid",  // Regionname (only one location for that domain i.e.  grid name)
				weatherData, 
				end);
		
		/*
		 * Simulated temperatures
		 */
        double tempSimulated[] = null;
        // setTemperatureModel must have been called, and its output must supply one value per step
        // between begin and end.
        tempSimulated = temperatureModel.calculate(temperatures);

        /*
         * Integration of crop growth during simulation time.
         */
        TemporalEnvironmentState current = startState;
        int i = 0;
		while (JulianTime.lesseq(current.getTime(), endState.getTime())){

			// One simulated temperature per step of resolution minutes. The assimilation call
			// below runs only for its output side effect.
			double temp = tempSimulated[i ++];
			// Temperature dependent assimilation rate to temperature index.
			crop.getMaximumAssimilationRate(current, temp);

			// Connect current crop state at time t propagated from previous state.
			crop.setPreviousCropState(crop);
			// The crop is its own previous state, so the stage accumulates across steps.
			crop.increaseDevelopmentStage(current, temp);
			
			// Advance by the time resolution (minutes converted to hours).
			current.setTime(JulianTime.add(current.getTime(), resolution / 60.));
		}
		// Holds the (temperature, AMax) pairs that C4Crop wrote at each step.
		return weatherData.getOutputData();
     }
}
