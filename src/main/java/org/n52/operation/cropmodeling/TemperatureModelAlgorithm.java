/*
 * Samples a series of temperatures at a fixed step in minutes, by loading it into a grid weather
 * data set and stepping a time state through that data. Call setLatitude, setResolution and
 * setStartTime before calculate, which reads all three. The shared weatherData object is loaded
 * again on each call.
 */
package org.n52.operation.cropmodeling;

import java.util.Calendar;
import java.util.TimeZone;

import org.n52.math.AlgorithmOnValues;

public class TemperatureModelAlgorithm implements AlgorithmOnValues{
	
	public void  setLatitude(double lat){
		this.lat=lat;
	}
	
	GridWeatherData weatherData = new GridWeatherData();
	protected Calendar cal;
	double resolution;
	double lat;
	
	public void setResolution(double resolution){

		this.resolution=resolution;
		
	}
	
	public void setStartTime(int year, int month, int day, int hours, int minutes){
		TimeZone zone = TimeZone.getTimeZone("GMT+0");
		cal = Calendar.getInstance(zone);
			
        
        // Calendar months count from zero, so the month argument must be 0 for January.
        cal.set(year, month, day, hours, minutes, 0);
		
        // forces the calendar to recompute its fields
        cal.get(Calendar.YEAR); 
		
	}
	
	
	public double[] calculate(double[] temperatures) {
		if (temperatures == null) {
			throw new IllegalArgumentException("Unexpected parameter value");
		}
		JulianTime start = new JulianTime(lat,cal);
		weatherData.setTemperatures(temperatures,start, resolution);
		weatherData.setUseRealData(false);
		JulianTime begin=weatherData.getBeginMeasurements();
		// The walk stops 48 hours before the end of the measurements. This matches the 2880
		// minutes taken off the result length below.
		JulianTime end= JulianTime.subtract(weatherData.getEndMeasurements(),48);
		TemporalEnvironmentState startState =new TemporalEnvironmentState("grid",weatherData,begin);
		TemporalEnvironmentState endState =new TemporalEnvironmentState("grid",weatherData,end);
		// Length is the sample count - 2880/resolution + 1. For example, 1440 samples at resolution
		// 10 give 1440 - 288 + 1 = 1153 slots.
		double[] res=new double[temperatures.length-(int)(2880/resolution)+1];
		
				int i=0;
		// setTime writes into the JulianTime the state was built with, so stepping current also
		// moves the begin object itself.
		TemporalEnvironmentState current=startState;
		// step through the time series in steps of the resolution (minutes)
		while(JulianTime.lesseq(current.getTime(), endState.getTime())){
				// The "grid" type builds an InterpolatedWeather, which supplies the temperature
				// read here.
				double temp=current.getCurrentWeather().getCurrentTemperature(current.getTime());
				res[i++]=temp;
				// The step is resolution/60 hours. For example, a resolution of 10 gives a step of
				// about 0.1667 hours.
				current.setTime(JulianTime.add(current.getTime(),  resolution/60));
			
		}
		
		return res;
	}
	
}
