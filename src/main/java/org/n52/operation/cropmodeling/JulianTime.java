/*
 * Represents a moment as a year plus fractional hours counted from 1 January 00:00 GMT of that
 * year, tied to a latitude, and derives solar timing from it. Day length, sunrise and sunset come
 * from the solar declination of the current day index. Each day is split at sunrise and at 14:00
 * into half-day legs; getHalfDayIndex numbers these legs and getTimeIntervalBoundaries bounds
 * them. Static helpers build new instances for arithmetic and compare by year first, then by
 * hours. The non-strict and equality checks allow a one-second tolerance. Arithmetic never changes
 * the year, so hours may run below 0 or past the year's end.
 */
package org.n52.operation.cropmodeling;

import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class JulianTime implements Cloneable {
	private int currentYear;	
	/**
	 * Hours since 1 January 00:00 GMT of currentYear; fractional, and not limited to one year.
	 */
	protected double currentJulianTime;
	/**
	 * Degrees; converted to radians before use in the sun formulas.
	 */
	private double currentLatitude;

	/**
	 * Pair of moments bounding one half-day leg, as built by getTimeIntervalBoundaries.
	 */
	class JulianPeriod {
		JulianTime beginTime;
		JulianTime endTime;
		@Override
		public String toString() {
			return beginTime.toString() + "," + endTime.toString();
		}
		public JulianPeriod (JulianTime begin, JulianTime end){ 
			beginTime = begin;
			endTime = end;
		}
		public JulianTime getBeginTime() {
			return beginTime;
		}
		public void setBeginTime(JulianTime beginTime) {
			this.beginTime = beginTime;
		}
		public JulianTime getEndTime() {
			return endTime;
		}
		public void setEndTime(JulianTime endTime) {
			this.endTime = endTime;
		}		
	}
	
	/**
	 * Sunset hour angle turned into hours of daylight. At the equator the ratio from getSSCC is 0,
	 * which gives 12 hours. When the ratio leaves [-1, 1] (polar day or night), Math.asin yields
	 * NaN.
	 */
	public double getDayLength() {
		double DayLength = 12 * (Math.PI + 2 * Math.asin(getSSCC())) / Math.PI;
		return DayLength;
	}
	/**
	 * Declination in degrees is -23.45·cos(2π(day+10)/365): -23.45 on day 355 and about +23.45
	 * near day 172. This method returns the product of the latitude and declination cosines.
	 */
	double getCCos() {
		double Rad = 2 * Math.PI / 360;
		double Dec = -23.45 * Math.cos(2 * Math.PI * (getCurrentJulianDay() + 10) / 365);
		return Math.cos(currentLatitude * Rad) * Math.cos(Dec * Rad); 
	}
	/**
	 * Uses the same declination as getCCos but multiplies the sines. The result is positive when
	 * latitude and declination share a hemisphere.
	 */
	double getSSin() {
		double Rad = 2 * Math.PI / 360;
		double Dec = -23.45 * Math.cos(2 * Math.PI * (getCurrentJulianDay() + 10) / 365);
		return Math.sin(currentLatitude * Rad) * Math.sin(Dec * Rad); 
	}
	/**
	 * Feeds asin in getDayLength and sqrt(1 - x²) in Radiation; undefined where getCCos is 0, at
	 * the poles.
	 */
	double getSSCC() { return getSSin() / getCCos(); }
	
	public JulianTime(double latitude, int year, double time) {
		currentLatitude = latitude;
		currentJulianTime = time;
		currentYear = year;
	}
	
	/**
	 * The year is read from dt in dt's own time zone, while hours are counted from 1 January 00:00
	 * GMT of that year.
	 */
	public JulianTime(double latitude, Calendar dt) {
		currentLatitude = latitude;
		currentYear = dt.get(Calendar.YEAR);
		
		TimeZone zone = TimeZone.getTimeZone("GMT+0");
		Calendar cal = Calendar.getInstance(zone);
		cal.set(currentYear, 0, 1, 0, 0, 0);
		cal.getTimeInMillis();
		// whole hours since the epoch (integer division)
		double hr1 = dt.getTimeInMillis() / 3600000L;
		double hr2 = cal.getTimeInMillis() / 3600000L;
		// Both counts are truncated first, so minutes are dropped: 1 January 01:45 GMT gives 1.0.
		this.currentJulianTime = hr1 - hr2;  
	}
	
	@Override
	public JulianTime clone() {
		// Builds a new instance from the three values instead of using Object.clone.
		return new JulianTime(this.getAtLatitude(), this.getYear(), this.getYearHours());
	}

	/**
	 * add, subtract and divide return new instances with the same latitude and year and leave the
	 * operand unchanged.
	 */
	public static JulianTime add(JulianTime time1, double time2) {
		return new JulianTime(time1.getAtLatitude(), time1.getYear(), time1.getYearHours() + time2);
	}

	public static JulianTime subtract(JulianTime time1, double time2) {
		return new JulianTime(time1.getAtLatitude(), time1.getYear(), time1.getYearHours() - time2);
	}
	
	public static JulianTime divide(JulianTime time1, double divider) {
		return new JulianTime(time1.getAtLatitude(), time1.getYear(), time1.getYearHours() / 					divider);
	}
	
	/**
	 * The year decides first, so any hours in an earlier year count as less. Hours are compared
	 * exactly only within one year.
	 */
	public static boolean less(JulianTime time1, JulianTime time2) {
		if (time1.getYear() < time2.getYear()) 
			return true;
		else if (time1.getYear() == time2.getYear()){
			if (time1.getYearHours() < time2.getYearHours())
				return true;
			else 	
				return false;
		} else 
			return false;
	}
	
	/**
	 * Same-year hours within 1/3600 hour (one second) count as equal before the <= check; moreeq
	 * mirrors this.
	 */
	public static boolean lesseq(JulianTime time1, JulianTime time2) {
		if (time1.getYear() < time2.getYear()) 
			return true;
		else if (time1.getYear() == time2.getYear()){
			if (Math.abs(time1.getYearHours() - time2.getYearHours()) < 1/3600.0)
				return true;
			else if (time1.getYearHours() <= time2.getYearHours())
				return true;
			else 
				return false;	
		} else 
			return false;
	}
	
	public static boolean more(JulianTime time1, JulianTime time2) {
		if (time1.getYear() > time2.getYear()) 
			return true;
		else if (time1.getYear() == time2.getYear()){
			if (time1.getYearHours() > time2.getYearHours())
				return true;
			else 	
				return false;
		} else 
			return false;
	}

	public static boolean moreeq(JulianTime time1, JulianTime time2) {
		if (time1.getYear() > time2.getYear()) 
			return true;
		else if (time1.getYear() == time2.getYear()){
			if (Math.abs(time1.getYearHours() - time2.getYearHours()) < 1/3600.0)
				return true;
			else if (time1.getYearHours() >= time2.getYearHours())
				return true;
			else 	
				return false;
		} else 
			return false;
	}
	
	/**
	 * Equal means same year and hours within one second; ineq is its exact negation.
	 */
	public static boolean eq(JulianTime time1, JulianTime time2) {
		if (time1.getYear() != time2.getYear()) 
			return false;
			if (Math.abs(time1.getYearHours() - time2.getYearHours()) < 1/3600.0)
				return true;
			else 	
				return false;
	}
	
	public static boolean ineq(JulianTime time1, JulianTime time2) {
		if (time1.getYear() != time2.getYear()) 
			return true;
			if (Math.abs(time1.getYearHours() - time2.getYearHours()) >= 1/3600.0)
				return true;
			else 	
				return false;
	}
	
	/**
	 * Unlike eq, this needs exactly equal hours, so 10.0 and 10.0001 pass eq but not equals.
	 */
	@Override
	public boolean equals(Object obj) {
		JulianTime time = (JulianTime)obj;
		if ((this.getYearHours() == time.getYearHours()) && time.getYear() == (this.getYear()))  
			return true;
		else
			return false;
	}

	@Override
	public int hashCode() {
		// Built from the same year and hours that equals compares.
		return 31 * getYear() + Double.hashCode(getYearHours());
	}	

	/**
	 * Zero-based day of the year: hours 0 to 23.99 are day 0 and hour 50 is day 2. Negative hours
	 * truncate toward zero, so -5 is also day 0.
	 */
	public int getCurrentJulianDay() { 
		return (int)(currentJulianTime / 24); 
	}

	public double getAtLatitude() { return currentLatitude; }
	
	public void setAtLatitude(double newLat) { currentLatitude = newLat; }

	public int getHalfDayIndex() {
		int index;
		/*
		 * The index must ascend in a metrical way: like 1, 2, 3, 4,  ...
		 * It must also only be unique for one "twelve-hours leg".
		 * In other words, it must increase in steps of 1 going through 
		 * the day.  AND the next "twelve-hours leg", which maybe starts 
		 * the next day has to start with an increment of +1 the old one.
		 */ 
		JulianTime tSunRise = getSunRiseToday();
		// With sunrise at 06:00 on day 3: 03:00 gives 6, 10:00 gives 7 and 20:00 gives 8. 03:00 on
		// day 4 also gives 8, so an afternoon and the following night share one index.
		if (less(this, tSunRise)) {
			index = 2 * getCurrentJulianDay();
		} else if (less(this, getMiddayToday())) {
			index = 2 * getCurrentJulianDay() + 1;
		} else {
			index = 2 * getCurrentJulianDay() + 2;
		}
		return index;
	}

	public double getYearHours() { return currentJulianTime; }

	public void setYearHours(double newTime) { currentJulianTime = newTime; }
	
	public int getYear() { return currentYear; }
	
	public void setYear(int newYear) { currentYear = newYear; }

	/**
	 * Yesterday's sunrise is (day-1)·24 + 12 minus half of yesterday's day length, so each day
	 * uses its own length. Today's sunrise is returned only once it is strictly past.
	 */
	JulianTime getMostRecentSunRise() {
		JulianTime sameTimeYesterday = new JulianTime(currentLatitude, currentYear, currentJulianTime - 24.);
		double dayLengthYesterday = sameTimeYesterday.getDayLength();
		double sunRiseTimeYesterday = (getCurrentJulianDay() * 24.) - 12. - (dayLengthYesterday / 2);
		double sunRiseTimeToday = (getCurrentJulianDay() * 24.) + 12. - (getDayLength() / 2.);
		if (sunRiseTimeToday < currentJulianTime)  
			return new JulianTime(currentLatitude, currentYear, sunRiseTimeToday);
		else
			return new JulianTime(currentLatitude, currentYear, sunRiseTimeYesterday);
	}

	/**
	 * Sunrise and sunset lie symmetrically around 12:00 of the current day: day 3 with 12 hours of
	 * daylight gives 78.0 and 90.0.
	 */
	JulianTime getSunRiseToday() {
		double sunRiseTimeToday = (getCurrentJulianDay() * 24.) + 12. - (getDayLength() / 2.);
		return new JulianTime(currentLatitude, currentYear, sunRiseTimeToday);
	}

	JulianTime getSunSetToday() {
		double sunSetTimeToday = (getCurrentJulianDay() * 24.) + 12. + (getDayLength() / 2.);
		return new JulianTime(currentLatitude, currentYear, sunSetTimeToday);
	}
	
	/**
	 * Returns 14:00 today once that is strictly past, otherwise 14:00 yesterday (day·24 - 10).
	 */
	JulianTime getMostRecent2oClockPM() {
		double twoPMYesterday = ((int)currentJulianTime/24) * 24 - 10.;
		double twoPM = ((int)currentJulianTime / 24) * 24 + 14.;
		if (twoPM < currentJulianTime) { 
			return new JulianTime(currentLatitude, currentYear, twoPM);
		}
		else {
			return new JulianTime(currentLatitude, currentYear, twoPMYesterday);
		}
	}

	/**
	 * Returns hour 0 of the current day.
	 */
	JulianTime Get12pmYesterday() {
		double twelvePMY = ((int)currentJulianTime / 24) * 24 + 0.;
		return new JulianTime(currentLatitude, currentYear, twelvePMY);
	}

	/**
	 * Returns hour 0 of the following day.
	 */
	JulianTime get12pmToday() {
		double twelvePMToday = ((int)currentJulianTime / 24) * 24 + 24.;
		return new JulianTime(currentLatitude, currentYear, twelvePMToday);
	}

	/**
	 * The leg boundary at 14:00 of the current day; same value as getTwoPmToday.
	 */
	JulianTime getMiddayToday() {
		double twoPM = ((int)currentJulianTime / 24) * 24 + 14.;
		return new JulianTime(currentLatitude, currentYear, twoPM);
	}

	JulianTime getTwoPmToday() {
		double twoPM = ((int)currentJulianTime / 24) * 24 + 14.;
		return new JulianTime(currentLatitude, currentYear, twoPM);
	}

	/**
	 * Returns a moment one hour off a 14:00 boundary that lies inside the following leg. Before
	 * sunrise this is 13:00 today, in the morning leg 15:00 today, and after 14:00 it is 13:00
	 * tomorrow.
	 */
	JulianTime getTimeInNextInterval() {
		JulianTime timeInNextInterval;
		JulianTime tSunRise = getSunRiseToday();
		if (less(this, tSunRise)) {
			timeInNextInterval = subtract(getMiddayToday(), 1.);
		} else if (less(this, getMiddayToday())) {
			timeInNextInterval = add(getMiddayToday(), 1.);
		} else {
			timeInNextInterval = add(getMiddayToday(), 23);
		}
		return timeInNextInterval;
	}

	/**
	 * Before sunrise this gives 13:00 yesterday, inside yesterday's morning leg. In the morning
	 * leg it gives one hour before today's sunrise; after 14:00 it gives 13:00 today.
	 */
	JulianTime getTimeInPreviousInterval() {
		JulianTime timeInPreviousInterval;
		JulianTime tSunRise = getSunRiseToday();
		if (less(this, tSunRise)) {
			timeInPreviousInterval = subtract(getMiddayToday(), 25.);
		} else if (less(this, getMiddayToday())) {
			timeInPreviousInterval = subtract(tSunRise, 1.);
		} else {
			timeInPreviousInterval = subtract(getMiddayToday(), 1.);
		}
		return timeInPreviousInterval;
	}

	/**
	 * Hours are turned into milliseconds and truncated to long before being added to the GMT year
	 * start.
	 */
	public Date getCurrentDateTime() {
		TimeZone zone = TimeZone.getTimeZone("GMT+0");
		Calendar cal = Calendar.getInstance(zone);
		// Hours are laid after 1 January 00:00 of the year, so leap days and negative hours fall
		// on their own dates.
		long millis= (long) (this.getYearHours() * 3600000);
		cal.clear();
		cal.set(this.currentYear, 0, 1);
		cal.setTimeInMillis(cal.getTimeInMillis() + millis);
		return cal.getTime();
	}

	/**
	 * Before sunrise the leg is [14:00 yesterday, today's sunrise]; in the morning, [sunrise,
	 * 14:00]; afterwards, [14:00, tomorrow's sunrise].
	 */
	JulianPeriod getTimeIntervalBoundaries() {

		JulianTime juSun = getSunRiseToday();
		JulianTime ju2pm = getMiddayToday();
		JulianTime tomorrow = JulianTime.add(getSunRiseToday(), 24.);
		JulianTime firstMoment, secondMoment;
		if (JulianTime.less(this, juSun)) {
			firstMoment = JulianTime.subtract(ju2pm, 24.); 
			secondMoment = juSun; 
		}
		else if (JulianTime.less(this, ju2pm)) {
			firstMoment = juSun; 
			secondMoment = ju2pm; 
		}
		else {
			firstMoment = ju2pm; 
			// tomorrow lies 24 hours after today's sunrise, so its day index is the next day and
			// its sunrise uses that day's length.
			secondMoment = tomorrow.getSunRiseToday();
		}
		return new JulianPeriod(firstMoment, secondMoment);
	}
	
	/**
	 * Formats year-day-hourOfDay with up to three fraction digits in the default locale: year 2010
	 * at hour 50.5 gives "2010-2-2.5".
	 */
	@Override
	public String toString() {
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(3);
		return  new StringBuilder(Integer.toString(currentYear)).append("-").append(Integer.toString((int)(currentJulianTime / 24.))).append("-").append(format.format(currentJulianTime - (((int)currentJulianTime)/24) * 24.)).toString(); 
	}
}
