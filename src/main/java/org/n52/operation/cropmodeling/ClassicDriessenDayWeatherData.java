package org.n52.operation.cropmodeling;

/**
 * The weather class of all environmental parameters and extended environment data.
 * 
 * The information is not referenced by equation and used for modeling of crop growth.
 * It also has environment parameters and extended environment data attributes, which are
 * not referenced by equation.
 * The weather data and crop state data has references to this class and they can only be proceed
 * together.
 */
public class ClassicDriessenDayWeatherData extends DayWeatherData {

	/**
	 * Constructor of a grid cells environmental parameters of one day.
	 */
	ClassicDriessenDayWeatherData(String [] parts, JulianTime time) {

		setTime(time);

		// parts[0] holds the day number and is used by the caller. Fields 1 to 6 must be numeric,
		// or parseDouble throws NumberFormatException.
		attributes.put("TMax", Double.parseDouble(parts[1]));
		attributes.put("TMin", Double.parseDouble(parts[2]));
		attributes.put("Precipitation", Double.parseDouble(parts[3]));
		attributes.put("RelativeHumidity", Double.parseDouble(parts[4]));
		attributes.put("PotentialRateEvaporation", Double.parseDouble(parts[5]));
		attributes.put("Sunhours", Double.parseDouble(parts[6]));
	} 
}
