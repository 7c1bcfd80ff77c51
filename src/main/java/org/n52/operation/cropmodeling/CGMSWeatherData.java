package org.n52.operation.cropmodeling;

/**
 * Environmental parameters of a grid cell from the CGMS data.
 *
 * The connection to the CGMS database is not implemented.
 */
public class CGMSWeatherData extends WeatherData {

	/**
	 * Constructor of a grid cells environmental parameters from the CGMS data.
	 */
	public CGMSWeatherData(int gridNr, String dataBaseName){ 
	}
}
