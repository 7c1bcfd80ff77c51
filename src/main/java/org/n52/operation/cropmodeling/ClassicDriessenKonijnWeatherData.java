package org.n52.operation.cropmodeling;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * The class information class for all environmental parameters and extended environment data.
 * 
 * The information is not referenced by equation and used for medeling of crop growth.
 * It also has environment parameters and extended environment data attributes, which are
 * not referenced by equation.
 * The weather data and crop state data has references to this class and they can only be proceed
 * together.
 */
public class ClassicDriessenKonijnWeatherData extends WeatherData{
	/**
	 * Time of the first day record.
	 */
	private JulianTime beginMeasurements;

	/**
	 * Constructor of a grid cells environmental parameters.
	 */
	public ClassicDriessenKonijnWeatherData(String dataFileName) {
		
		InputStream input = null;
		try {
			input = new FileInputStream(dataFileName);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("No weather data file " + dataFileName, e);
		}

		BufferedReader fileReader = new BufferedReader(new InputStreamReader(input));
		try {
			// First record is the station header, read before any day record.
			String [] parts = getAttributes(fileReader);
		
			/*
			 * Header of the weather data: latitude is the mean of the
			 * second and fourth field, longitude the third field.
			 */
			latitude = (Double.parseDouble(parts[1]) + Double.parseDouble(parts[3])) / 2.0;
			longitude = Double.parseDouble(parts[2]);
			parts = getAttributes(fileReader);
		
			while(parts != null){
				// First field is the day number.
				JulianTime julianTime = new JulianTime(latitude, 2000, Double.parseDouble(parts[0]) * 24); 
				if (beginMeasurements == null)
					beginMeasurements = julianTime;
				// Keyed by half-day index, so a repeated day replaces the earlier entry.
				attributes.put(julianTime.getHalfDayIndex(), new ClassicDriessenDayWeatherData(parts, julianTime));
			
				parts = getAttributes(fileReader);
				// A record with fewer than 8 fields ends reading. The first day record is not
				// length-checked.
				if(parts != null)
					if(parts.length < 8) parts = null;
			}
		} finally {
			try {fileReader.close();} catch (IOException e) {}
		}
}

	JulianTime getBeginMeasurements() {
		return beginMeasurements;
	}
}
