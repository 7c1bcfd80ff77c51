package org.n52.operation.cropmodeling;

/**
 *  \brief Is used as a default interpolation method. Interploation is done, while not measured values are used!
 * 
 * It follows that no spatialy continuous or temporal continuous functions can be computed
 */
//-----------------------------------------------------------------------------
public class Weather {

//-----------------------------------------------------------------------------
	
	protected WeatherData weatherData;
	
	DayWeatherData getWeatherData( JulianTime	 time)
	{
	return(weatherData.getDayWeatherData(time));
	}
	
	double getWeatherData( JulianTime time, String attributeName)
	{
	// Throws NullPointerException when no entry exists for that half-day.
	return weatherData.getDayWeatherData(time).getAttributeData(attributeName);
	}
	
	Weather(WeatherData d){

	weatherData=d;

	}
	/**
	 * \brief Get the average of the current day's temperature!!! Measured or calculated
	 */
	 double getCurrentTemperature(JulianTime	 time)
	{
		DayWeatherData data =weatherData.getDayWeatherData(time);
		
		return data.getDailyAverageTemperature();
	}
	
	 /**
	  * \brief get the current temperature form the data source of the impelementation!
	  *  Measured or 0.5*(maxTemp + minTemp)
	  */
	double getCurrentTemperatureFromData( JulianTime	 time)
	{
	return weatherData.getCurrentTemperatureFromData(time);
	}

	double getAverageIntervalTemperature(double MinTemp, double MaxTemp)
	{

		// TODO: Implement getAverageIntervalTemperature.
		return 0.0;
	}
	
	/**
	 * Above the reference the factor doubles per 10 °C; at or below it, it is linear. Both meet at
	 * 1 when the two are equal. For example, 25 against 15 gives 2, and 12 against 15 gives 0.8.
	 */
	double getTemperatureCorrectionFactor(JulianTime time){
		DayWeatherData data =weatherData.getDayWeatherData(time);
		double dailyAverageTemperature = data.getDailyAverageTemperature();
		double tMain = getReferenceTemperature(time);  
		if(dailyAverageTemperature > tMain)
			return Math.pow(2,(dailyAverageTemperature - tMain)/10);
		else 
			return dailyAverageTemperature/tMain;
	}
	
	double getReferenceTemperature(JulianTime	 time){
		int currentDay = time.getCurrentJulianDay();
		JulianTime begin = weatherData.getBeginMeasurements();
		int interval = 10;
		// For example, current day 50 averages days 40 to 49. Current day 35 with begin day 30
		// shrinks the window to days 30 to 34, and the begin day itself leaves no days to average.
		int beginInterval = currentDay - interval;
		if (beginInterval < begin.getCurrentJulianDay()) { // limit to the begin of measurements
			interval = interval + beginInterval - begin.getCurrentJulianDay();
			beginInterval = begin.getCurrentJulianDay();
		}
		double average = 0;
		int count=0;
		for (int day = beginInterval; day < beginInterval + interval; day++) {
			JulianTime intervalTime = new JulianTime(time.getAtLatitude(),
					time.getYear(), day * 24.0);
			DayWeatherData data = weatherData.getDayWeatherData(intervalTime);
			if (data != null) {
				double dailyAverageTemperature = data
						.getDailyAverageTemperature();
				if (dailyAverageTemperature > 15 && dailyAverageTemperature < 30) {
					average = average + dailyAverageTemperature;
				} else {
					// Days outside (15, 30) count as 15, so a result from found days is never
					// below 15.
					average = average + 15;
				}
				count++;
			}
			}
		if (count > 0) {
			return average / count;
		}else{
			// Used when no day in the window has data.
			return weatherData.getDayWeatherData(time).getDailyAverageTemperature();
		}
	}
	
	static Weather create(String type, WeatherData wd){
		// Matching is case-sensitive. "wageningen" and "grid" both give InterpolatedWeather, and
		// any other string, or null, gives a plain Weather.
		if("wageningen".equals(type)){
			
			return new InterpolatedWeather(wd);
			
		}
		if("grid".equals(type)){
			return new InterpolatedWeather(wd);
		}else{
			return new Weather(wd);
		}
	}

	/**
	 * \brief DailyDiffuseRadiation
	 * @return MJ * day^-1 *m^-2
	 */
	double getDailyDiffuseRadiation( JulianTime time) {
		double[] radiation = weatherData.getDailyDiffuseRadiations(time);
		double DailyDiffuseRadiation = 0;
		for (int i = 0; i < radiation.length; i++) {
			if (radiation[i] > 0)
				DailyDiffuseRadiation += radiation[i] * 10.0 * 60.0 / 1000000.0;
		}
		return (DailyDiffuseRadiation);
	}

	double getDailyDirectRadiation(JulianTime time) {
		// The base WeatherData returns null here, and the loop then throws NullPointerException.
		double[] radiation = weatherData.getDailyDirectRadiations(time);
		double DailyDirectRadiation = 0;
		for (int i = 0; i < radiation.length; i++) {
			if (radiation[i] > 0)
				DailyDirectRadiation += radiation[i] * 10.0 * 60.0 / 1000000.0;
		}
		return (DailyDirectRadiation);
	}
	
	 /**
	  * allows to manipulate the weatherData
	  * for some special cases (e. g. fixing the daily average temperatures)
	  * @return the weatherData
	  */
	 WeatherData getWeatherData() {
			return weatherData;
		}
}
