package org.n52.operation.cropmodeling;

import java.util.ArrayList;
import java.util.List;

/**
 * Specialized subclass of WeatherData serving to read/write single-line
 * temperatures to/from a temperature grid (1D).
 */
public class GridWeatherData extends WeatherData {

	/** Array of temperatures stored in the grid */
	private double[] temperatures = null;
	/** Year of the temperatures grid */
	private int year;
	/** Beginning time of the temperature grid */
	private JulianTime startTime;
	/** Minutes between measurements */
	private double timeResolution=15.0;

	/**
	 * Both output grids match the temperature grid in length and stay NaN until written.
	 */
	private double[] outputData;
	private double[] outputTemperatures;
	
	/**
	 * Creates a Grid weather data object. setTemperatures() must be called before this can be used.
	 */
	public GridWeatherData() {
		// This runs before setTemperatures, so year is still 0 here. Day entries go at year hour
		// 1, then at 12 and 27, 36 and 51, and so on, stepping 24 h until Julian day 365.
		JulianTime jt1jan = new JulianTime(0, year, 1);
		setDayWeatherData(jt1jan, new GridDayWeatherData(jt1jan));
		JulianTime jt = new JulianTime(0, year, 12);
		while(jt.getCurrentJulianDay()<365 )
		{
			setDayWeatherData(jt, new GridDayWeatherData(jt));
			JulianTime jt2 = JulianTime.add(jt, 15);
			setDayWeatherData(jt2, new GridDayWeatherData(jt2));
			
			jt=JulianTime.add(jt, 24);
		}
	}
	/**
	 * Sets the temperature grid, its start time and its time resolution, and resets the output grids
	 * @param temperatures Grid of temperature values
	 * @param startTime Time of first item in the grid
	 * @param timeresolution Time resolution in minutes
	 */
	public void setTemperatures(double[] temperatures, JulianTime startTime, double timeresolution)
	{
		this.temperatures = temperatures;
		this.startTime = startTime;
		this.timeResolution = timeresolution;
		// Year and latitude follow startTime, so JulianTime values built later agree with the
		// grid.
		year = startTime.getYear();
		setLatitude(startTime.getAtLatitude());
		// Output grids are reallocated to the new length, which drops earlier writes.
		initializeOutput();
	}
	/**
	 * Returns the data written through writeData(); entries never written are NaN.
	 */
	public double[] getOutputData()
	{
		return outputData;
	}
	/**
	 * Returns the temperatures written through writeData(); entries never written are NaN.
	 */
	public double[] getOutputTemperatures()
	{
		return outputTemperatures;
	}
	private void initializeOutput()
	{
		outputData = new double[temperatures.length];
		outputTemperatures = new double[temperatures.length];
		for(int i=0; i<outputData.length; ++i)
		{
			outputData[i]=Double.NaN;
			outputTemperatures[i]=Double.NaN;
		}
	}
	/**
	 * Returns the grid temperatures within the time interval containing the given time
	 */
	TimeTemperature[] getTemperatures(JulianTime jt)
	{
		List<TimeTemperature> temps = new ArrayList<TimeTemperature>();
		JulianTime.JulianPeriod period = jt.getTimeIntervalBoundaries();
		JulianTime jt1 = period.getBeginTime().clone(); // time of the measurement
		
		// The index is hours since start times 60 over the resolution, truncated. At 15 min, 2.6 h
		// gives 10.4, which becomes index 10.
		double hcess = period.getBeginTime().getYearHours()-startTime.getYearHours();
		// An interval that begins before the grid is clipped to its first sample, with the time
		// stamp moved to the start.
		if(hcess<0) {
			hcess=0;
			jt1 = startTime.clone();
		}
		
		double idoublecess = hcess*60/timeResolution;
		int icess = (int) idoublecess;

		hcess = period.getEndTime().getYearHours()-startTime.getYearHours();
		idoublecess = hcess*60/timeResolution;
		// The end index is exclusive. Adding 1 keeps the sample at the truncated end, and the
		// result is capped at the grid length.
		int idend = 1+(int) idoublecess;	//add interval to accommodate for rounding
		idend = Math.min(idend, temperatures.length);
		for(int i=icess;i<idend; ++i)
		{
			TimeTemperature tt = new TimeTemperature();
			tt.setTime(jt1);
			tt.setTemperature(temperatures[i]);
			// NaN samples are skipped but time still advances, so later stamps stay aligned with
			// their indices.
			if(!Double.isNaN(tt.getTemperature()))
				temps.add(tt);
			jt1 = JulianTime.add(jt1, timeResolution/60);
		}
		
		
		return temps.toArray(new TimeTemperature[0]);
	}

	/**
	 * Returns temperature from grid data. Ignores JulianTime to MeasurementGrid index (rounding).
	 */
	double getCurrentTemperatureFromData(JulianTime jt) {
		double hcess = jt.getYearHours()-startTime.getYearHours();
		double idoublecess = hcess*60/timeResolution;
		int icess = (int) idoublecess;
		// Truncation goes toward zero, so a time less than one step before the start gives index 0
		// rather than an error.
		if(icess<0 || icess>=temperatures.length)
			throw new IndexOutOfBoundsException("Trying to access temperatures out of range");
		return temperatures[icess];
	}
	
	/**
	 * Serves to write data into a grid at proper place with respect to start time and time resolution.
	 * Expects to receive List &lt;Double&gt; with two items:
	 * <ol>
	 *   <li>Temperature to put into a grid</li>
	 *   <li>Data to put into the grid</li>
	 * </ol>
	 */
	void writeData(JulianTime jt, Object objlist)
	{
        // Both list items must be Double or the cast fails. A time outside the grid throws
        // ArrayIndexOutOfBoundsException.
        List lst = (List) objlist;
		double hcess = jt.getYearHours()-startTime.getYearHours();
		double idoublecess = hcess*60/timeResolution;
		// Rounded to the nearest sample: times stepped by the resolution drift below it.
		int icess = (int) Math.round(idoublecess);
		
		this.outputTemperatures[icess] = (Double) lst.get(0);
		this.outputData[icess] = (Double) lst.get(1);
	}

	/**
	 * JulianTime of the first source measurement 
	 */
	JulianTime getBeginMeasurements() {
		return startTime.clone(); 
	}

	/**
	 * JulianTime one time step after the last source measurement 
	 */
	JulianTime getEndMeasurements() {
		
		// Grid length times resolution, in hours: 96 samples at 15 min end 24 h after the start.
		double hcess = temperatures.length*timeResolution/60;
		JulianTime jt = new JulianTime(getLatitude(), year, hcess+startTime.getYearHours());
		return jt; 
	}
}
