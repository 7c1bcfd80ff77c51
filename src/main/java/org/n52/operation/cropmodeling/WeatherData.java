package org.n52.operation.cropmodeling;

//----------------------------------------------------------------------------
/// base weatherData class stores local weather weatherData of (raster)cell
public class WeatherData extends AttributeData{

	//-----------------------------------------------------------------------------
	protected double latitude;
	protected double longitude;
	protected String outputName; 
	protected boolean useRealData=false;
	
	
	/**
	 * \brief get the weather data stored for the half day of the given time
	 * @param time  => get the data for this time.
	 * @return the weather data of the corresponding half day
	 */
	public DayWeatherData getDayWeatherData(JulianTime time) {
		// Times in the same half-day share one index, so they read and write the same entry.
		return (DayWeatherData) attributes.get(time.getHalfDayIndex());
	}
	/**
	 * \brief store the weather data for the half day of the given time
	 * @param time  => set the data for this time.
	 * @param newData  data that are written at the time point 
	 */
	public void setDayWeatherData(JulianTime time, DayWeatherData newData ){
		attributes.put(time.getHalfDayIndex(), newData);
	}


	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	TimeTemperature[] getTemperatures(JulianTime now){
		return null;
	}

	void writeData(JulianTime time, Object data) {

	}


	/**
	 * Matching ignores case. An unknown source returns null, and a null source throws
	 * NullPointerException.
	 */
	static WeatherData create(GrowthParameters gp, SpatialLocationCell cell) {
		String source = gp.getWeatherDataSourceType();
		if (source.equalsIgnoreCase("CGMS")) {
			// The cell's string form must parse as an int, or NumberFormatException is thrown.
			return new CGMSWeatherData(Integer.parseInt(cell.toString()), gp.getWeatherDataSource());
		}
		if (source.equalsIgnoreCase("Driessen&Konijn"))
			return new ClassicDriessenKonijnWeatherData(gp.getWeatherDataSource());
		if (source.equalsIgnoreCase("Wageningen"))
			return new WageningenWeatherData(gp.getYear(), gp.getWeatherDataSource());
		if (source.equalsIgnoreCase("Grid"))
			return new GridWeatherData();
		return null;
	}

	void Update() {

	}

	/**
	 * The base class returns null. Callers such as Weather.getReferenceTemperature dereference the
	 * result.
	 */
	JulianTime getBeginMeasurements() {
		return null;
	}

	JulianTime getEndMeasurements() {
		return null;
	}

	double[] getDailyDiffuseRadiations(JulianTime now) {
		return null;
	}

	double[] getDailyDirectRadiations(JulianTime now) {
		return null;
	}

	/**
	 * Output ranges from 0.7096·dwdsa outside the window up to 1.3696·dwdsa when the sine reaches
	 * 1.
	 */
	double getWindSpeed(double hour, double daylength, double dwdsa) {
		double wdsrng = 0.66;
		// Hours since sunrise, wrapped into 0 to 24: sunrise is at 12 - daylength/2.
		double srhour = (hour + 12.0 + 0.5 * daylength) % 24.0;
		double sshour = srhour - daylength;

		// dwdsa=daily average windspeed at height of 2 m m/ s
		// wdsrng=ratio of max wind speed to average wind speed

		if (srhour >= 0.1 && srhour < daylength + 2.0) {
			return (dwdsa * (1.0 - 0.44 * wdsrng + wdsrng
					* Math.sin(Math.PI * (srhour - 1) / (daylength + 1))));
			// wind speed between sunrise and sunset

		} else {
			return (dwdsa * (1.0 - 0.44 * wdsrng));
			// wind speed outside the above intervall
		}

	}
	
	/**
	 * Inquieres the local temperature at the specified time
	 * @param time current time in the simulation
	 * @return temperature in [°C]
	 */
	double getCurrentTemperatureFromData(JulianTime	 time){
		// Without an override, every time reports absolute zero in °C.
		return -273.15;
	}
	
	
	/**
	 * \brief sets the outputName to newName
	 * @param newName
	 */
	public void setOutputDataTable(String newName) {
		outputName=newName;
	}
	public boolean isUseRealData() {
		return useRealData;
	}
	public void setUseRealData(boolean useRealData) {
		this.useRealData = useRealData;
	}

}
