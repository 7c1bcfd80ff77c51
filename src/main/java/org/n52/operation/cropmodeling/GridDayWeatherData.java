/*
 * Holds one day's attributes, fixes its time at construction, and prints them as a bracketed
 * key=value list.
 */
package org.n52.operation.cropmodeling;

import java.text.NumberFormat;

public class GridDayWeatherData extends DayWeatherData {

	GridDayWeatherData(JulianTime time) {
		this.time = time;
	}

	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		for(Object key : attributes.keySet())
		{
			// Above 1 means an entry already follows the bracket.
			if(buf.length()>1)
				buf.append(",");
			Object val = attributes.get(key);
			buf.append(key.toString());
			buf.append("=");
			if(val instanceof Double){
				// Uses default-locale formatting, at most two fraction digits.
				NumberFormat f = NumberFormat.getNumberInstance();
				f.setMaximumFractionDigits(2);
				buf.append(f.format( ((Double)val).doubleValue()));
			}
			else
				buf.append(val.toString());
		}
		buf.append("]");
		return buf.toString();
	}
}
