package org.n52.operation.cropmodeling;

import java.util.ArrayList;

/**
 * Contains the C4 crop model.
 * 
 * This class contains the temperature based maximum assimilation rate.
 */
public class C4Crop extends Crop {
	
	/**
	 * Constructor of a c4 crop model.
	 */
	public C4Crop(CropData cropData){
		super(cropData);
	}

	/**
	 * Calculates the maximum rate of assimilation for C4 plants as function of temperature.
	 * 
	 * The temperature and the resulting rate are written to the output of the weather data.
	 * 
	 * @param currentState {@link TemporalEnvironmentState} 
	 * @param Currenttemp The current temperature
	 * 
	 * @return Maximum assimilation rate.
	 */
	@Override
	double getMaximumAssimilationRate(
			TemporalEnvironmentState currentState,
			double Currenttemp
			){

		double tAMax = 0.;

		// get relative development steps
		double RDS = getRelativeDevelopmentStage();

		// Development factor is 1 before stage 0.5, then falls linearly to 0.5 at stage 1.
		if (RDS < 0.5)
			tAMax = 1.;
		else
			tAMax = -1 * RDS + 1.5;

		double amx4 = 0.000002 * Math.pow(Currenttemp, 4);

		double amx3 = 0.0003 * Math.pow(Currenttemp, 3);

		double amx2 = 0.0152 * Math.pow(Currenttemp, 2);

		double amx1 = (0.3525 * Currenttemp);

		double amx0 = 1.9960;

		// Quartic in temperature. At 20 it gives -0.32 + 2.4 - 6.08 + 7.05 - 1.996 = 1.054.
		double amx = -amx4 + amx3 - amx2 + amx1 - amx0;

		double AMax = Math.max(0., amx * tAMax);
		
		/*
		 * Writing temperature and AMax to weather output.
		 */
		ArrayList<Double> list = new ArrayList<Double>();
		// Each call appends a (temperature, AMax) pair at the state's time.
		// CropAssimilationAlgorithm returns this output.
		list.add(Currenttemp);
		list.add(AMax);
		currentState.getCurrentWeather().getWeatherData().writeData(
				currentState.getTime(),
				list
				);

		return AMax;
	}

	/**
	 *  Not used for C4 plants.
	 */
	@Override
	double getMaximumAssimilationRate(double ReferenceTemperature,
			double CurrentTemp) {
		// Only the state-based overload carries the C4 model.
		return 0.;
	} 

	/**
	 * Checks if a C3 plant is used.
	 * 
	 * @return False: is a C4 plant
	 */
	@Override
	public boolean plantIsC3Type(){
		return false;
	}
}
