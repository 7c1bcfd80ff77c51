package org.n52.operation.cropmodeling;

/**
 * Weather for one day; values are looked up by attribute name such as "TMax" and "TMin".
 */
public class DayWeatherData extends AttributeData {

	protected JulianTime time;
	
// gets the average temperature over 24 hours including night
	double getDailyAverageTemperature()
	{
		// Daylight is centred on 12:00, so 14 h of daylight gives t1 = 5 and t2 = 19. The midday
		// mean is the midpoint of TMax and TMin, and h is half their range.
		double daylen = time.getDayLength();
		double tavgdaytime = (getAttributeData("TMax")+getAttributeData("TMin"))/2;
		double h = (getAttributeData("TMax")-getAttributeData("TMin"))/2;
		double t1 = 12-daylen/2;
		double t2 = 12+daylen/2;
		double tmdd = Math.PI*(t2-(time.getMiddayToday().getYearHours() % 24))/(t1+10);
		double tdaytime = tavgdaytime + (t2-(time.getMiddayToday().getYearHours() % 24))*h*Math.sin(tmdd)/(daylen*tmdd);
		double tnight = tavgdaytime - h*Math.sin(tmdd)/(Math.PI-tmdd);
		// Weights day and night means by their hours: with 14 h of daylight, (14*tday +
		// 10*tnight)/24.
		double t24h = (tdaytime*daylen+tnight*(24-daylen))/24;
		
		return t24h;
	}
	
// gets the average daytime temperature not including night
	double getDayTimeTemperature()
	{
		double daylen = time.getDayLength();
		double tavgdaytime = (getAttributeData("TMax")+getAttributeData("TMin"))/2;
		double h = (getAttributeData("TMax")-getAttributeData("TMin"))/2;
		double t1 = 12-daylen/2;
		double t2 = 12+daylen/2;
		// The denominator is 24 minus the hour of day of the 14:00 maximum: the 10 of the 24 h
		// average.
		double tmdd = Math.PI*(t2-(time.getMiddayToday().getYearHours() % 24))/(t1+24-(time.getMiddayToday().getYearHours() % 24));
		double tdaytime = tavgdaytime + (t2-(time.getMiddayToday().getYearHours() % 24))*h*Math.sin(tmdd)/(daylen*tmdd);
		
		return tdaytime;
	}

	TimeTemperature[] getTemperatures(int hoursinterval) {
		return null;
	}

	JulianTime getTime() {
		return time;
	}

	public void setTime(JulianTime time)
	{
		this.time = time;
	}

}
