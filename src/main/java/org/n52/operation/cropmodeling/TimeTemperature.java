/*
 * Pairs a JulianTime with a temperature. A null time or a NaN temperature marks the pair as unset,
 * and isValid checks for both.
 */
package org.n52.operation.cropmodeling;

import java.text.NumberFormat;

public class TimeTemperature {
	JulianTime time;
	double temperature;
	
	TimeTemperature(){
		time = null;
		temperature = Double.NaN;
	}
	
	public String toString(){
		// The number format uses the default locale, so the result depends on where it runs. For
		// example, 12.345678 prints as "[time=12.3457]".
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMaximumFractionDigits(4);
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		if(time == null)
			buf.append("<null>");
		else
			buf.append(time.toString());
		buf.append("=");
		if(Double.isNaN(temperature))
			buf.append("NaN");
		else
			buf.append(format.format(temperature));
		buf.append("]");
		return buf.toString();
	}
	
	TimeTemperature(JulianTime T, double temp){
		// shallow copy
		this.time = T;
		this.temperature = temp;
	}

	public double getTemperature() {
		return temperature;
	}
	
	public void setTemperature(double temperature){
		this.temperature = temperature;
	}
	
	public JulianTime getTime() {
		return time;
	}
	
	public void setTime(JulianTime time){
		this.time = time;
	}
	
	public boolean isValid() {
		if(this.time != null && !Double.isNaN(temperature))
			return true;
		else
			return false;
	}


}
