package org.n52.operation.cropmodeling;

/**
 * Stores no data, so every lookup uses the WeatherData defaults.
 */
public class WageningenWeatherData extends WeatherData {

	// the parameters are currently not used, no data is read
	public WageningenWeatherData(int year,String dataBaseName) {
	}

}
