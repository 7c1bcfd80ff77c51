/*
 * Holds one point in simulated time, together with the weather and radiation models built from a
 * WeatherData for that time. increment and setTime move a state forward in place instead of making
 * a new one.
 */
package org.n52.operation.cropmodeling;

/**
 *  \brief TemporalEnvironmentState is used for the definition of the current environment state(with respect to time)
 *///-------------------------------------------------------------------------
public class TemporalEnvironmentState {
//-------------------------------------------------------------------------
	private Weather weather;
	private Radiation radiations;
	private JulianTime time;
	/**
	 * Defaults to 24 hours. In the code shown it is only read and written through its accessors.
	 */
	private double timeResolution=24; //hours
	
	public TemporalEnvironmentState(){
}
	
	
	public TemporalEnvironmentState(String type,WeatherData weatherData, JulianTime time){

	this.time=time;
	this.weather=Weather.create(type, weatherData);
	// Radiation takes the weather object, so the weather must be built first.
	this.radiations=new Radiation(this.time,this.weather);
	}

	 public TemporalEnvironmentState(String type, WeatherData weatherData,int year, double time) {
   		this.time=new JulianTime(weatherData.getLatitude(), year,time);
   		this.weather=Weather.create(type, weatherData);
   		this.radiations=new Radiation(this.time,this.weather);
	
	}

	 /**
	  * \brief advance the state by one day (24 hours)
	  * @param state
	  * @return the new State
	  */
    public static TemporalEnvironmentState increment(TemporalEnvironmentState state) {

		// This changes the state that was passed in and returns that same instance.
		state.setTime(JulianTime.add(state.time,24.0));
		return state;
	}
	
	public JulianTime getTime() {
		return time;
	}

	public void setTime(JulianTime time){
		// Only the numeric value is copied into the held JulianTime, so anything sharing that
		// object sees the new time. The time must already be set by one of the constructors that
		// take arguments.
		this.time.currentJulianTime=time.currentJulianTime;
	}
	
	public double getTimeResolution() {
		return timeResolution;
	}

	public void setTimeResolution(double timeResolution) {
		this.timeResolution = timeResolution;
	}
	public Radiation getCurrentRadiations() {
		return radiations;
	}
	public Weather getCurrentWeather() {
		return weather;
	}


}
