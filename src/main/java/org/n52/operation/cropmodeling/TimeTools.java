/*
 * Gives solar geometry for a latitude and a Julian day. The sun's declination in degrees is
 * -23.45·cos(2π(day+10)/365). Day length comes from the ratio of the sine and cosine products, and
 * sunrise and sunset are placed symmetrically around noon, at hour 12 of the day.
 */
package org.n52.operation.cropmodeling;

import com.vividsolutions.jts.geom.Coordinate;

public class TimeTools {

	/**
	 * The protected constructor stops instantiation outside the package and subclasses, since
	 * every method is static.
	 */
	protected TimeTools() {
	}

	static double getCCos(double latitude, JulianTime time) {

		double Rad = Math.PI / 180.0;
		// For example, day 0 gives -23.45·cos(2π·10/365) ≈ -23.1 degrees.
		double Dec = -23.45 * Math.cos(2.0 * Math.PI
				* (time.getCurrentJulianDay() + 10.0) / 365.0);
		return Math.cos(latitude * Rad) * Math.cos(Dec * Rad);
	}

	static double getSSin(double latitude, JulianTime time) {
		double Rad = Math.PI / 180.0;
		double Dec = -23.45 * Math.cos(2.0 * Math.PI
				* (time.getCurrentJulianDay() + 10.0) / 365.0);
		return Math.sin(latitude * Rad) * Math.sin(Dec * Rad);
	}

	static double getSSCC(double latitude, JulianTime time) {
		double Rad = Math.PI / 180.0;
		double Dec = -23.45 * Math.cos(2.0 * Math.PI
				* (time.getCurrentJulianDay() + 10.0) / 365.0);
		double coscos = Math.cos(latitude * Rad) * Math.cos(Dec * Rad);
		double sinsin = Math.sin(latitude * Rad) * Math.sin(Dec * Rad);
		// Near the poles this ratio can exceed 1 in magnitude. Math.asin then returns NaN, and so
		// does the day length.
		return sinsin / coscos;
	}

	public static JulianTime getSunRiseToday(Coordinate coord, JulianTime time) {
		// The result counts hours from the start of the year: day·24 plus noon, minus half the day
		// length.
		double sunRiseTimeToday = time.getCurrentJulianDay() * 24.0 + 12.0
				- getDayLength(coord, time) / 2.0;
		return new JulianTime(0, time.getYear(), sunRiseTimeToday);
	}

	public static JulianTime getSunSetToday(Coordinate coord, JulianTime time) {
		double sunSetTimeToday = time.getCurrentJulianDay() * 24.0 + 12.0
				+ getDayLength(coord, time) / 2.0;
		return new JulianTime(0, time.getYear(), sunSetTimeToday);
	}

	/**
	 * calculate the day length at the coordinate and time
	 * 
	 * @param coord
	 *            location, its y value is used as latitude
	 * @param time
	 *            current time
	 * @return the day length in hours
	 */
	public static double getDayLength(Coordinate coord, JulianTime time) {
		// For example, at latitude 0 the sine product is 0, so the day length is 12·π/π = 12
		// hours.
		double latitude = coord.y;
		double DayLength = 12.0
				* (Math.PI + 2.0 * Math.asin(getSSCC(latitude, time)))
				/ Math.PI;

		return DayLength;
	}

}
