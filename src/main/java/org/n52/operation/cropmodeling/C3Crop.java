package org.n52.operation.cropmodeling;

/**
 * Contains the C3 crop model.
 * 
 * This class contains the temperature based maximum assimilation rate. This 
 * rate is based on the reference temperature as function of astronomical and 
 * meteorological conditions.
 */
public class C3Crop extends Crop {
	
	/**
	 * Constructor of a c3 crop model.
	 */
	public C3Crop(CropData cropData){
		super(cropData);
	}

	/**
	 * Calculates the maximum rate of assimilation for C3 plants as function of
	 * the reference temperature and the current average temperature of the
	 * weather data.
	 * 
	 * @param currentState {@link TemporalEnvironmentState} 
	 *
	 * @param Currenttemp The current temperature (not used)
	 *
	 * @return Maximum assimilation rate.
	 */
	@Override
	double getMaximumAssimilationRate(
			TemporalEnvironmentState currentState,
			double Currenttemp) {
		
		// Both temperatures are read from the weather at the state's time; the Currenttemp
		// argument is ignored.
		double ReferenceTemperature = currentState.getCurrentWeather().getReferenceTemperature(
				currentState.getTime());
		double AvTemp = currentState.getCurrentWeather().getCurrentTemperature(
				currentState.getTime());
		
		double DeltaTemp = ReferenceTemperature - AvTemp;

		double AMAX;
		// Example: reference 20 and average 16 give 1.8*20 - 0.15*16 = 33.6. The result is clamped
		// at 0 when the quadratic penalty exceeds it.
		AMAX = (1.8 *  ReferenceTemperature - 0.15 * (DeltaTemp * DeltaTemp));

		AMAX = Math.max(0., AMAX);

		return AMAX;

	}

	/**
	 * Checks if a C3 plant is used.
	 * 
	 * @return True: is a C3 plant
	 */
	@Override
	public boolean plantIsC3Type(){
		return true;
	}
}
