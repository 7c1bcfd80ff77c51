package org.n52.operation.smac;

import org.n52.math.Algorithm;

public class ReflectanceFromRadianceForMSG {

	private final int year;
	private final int month;
	private final int day;
	private final int hours;
	private final int mins;

	/**
	 * Position is channel minus 1. Entries of -1 mark channels that getReflectanceAlgorithm
	 * rejects.
	 */
	private final double [] rtoaArray = {
			20.76, 23.24, 19.85, -1, -1, -1, -1, -1, -1, -1, -1, 25.11
	};
	
	/** 
	 * Remember the snapshot date-time for computing the sun-earth distance.
	 * @param timeStamp a snapshot has a fixed time stamp.
	 */
	public ReflectanceFromRadianceForMSG(String timeStamp) {
		// The first 12 characters must be digits in the order year (4), month, day, hour, minute.
		// A shorter string throws StringIndexOutOfBoundsException, and non-digits throw
		// NumberFormatException.
		year =  Integer.parseInt(timeStamp.substring(0,4));
		month = Integer.parseInt(timeStamp.substring(4,6));
		day =   Integer.parseInt(timeStamp.substring(6,8));
		hours = Integer.parseInt(timeStamp.substring(8,10));
		mins =  Integer.parseInt(timeStamp.substring(10,12));
		
	}
	
	/**
	 * Release a calculator for a channel number. Will throw an exception for
	 * illegal values, i.e. only the visible channels are allowed.
	 * @param channel the MSG channel number
	 */
	public Algorithm getReflectanceAlgorithm(int channel) {
		int index = channel-1;
		double rtoa = rtoaArray[index];
		// Only channels 1, 2, 3 and 12 pass. Channels outside 1 to 12 throw
		// ArrayIndexOutOfBoundsException before reaching this check.
		if ( rtoa <=  0 ) {
			throw new IllegalArgumentException("Only visible channels allowed");
		}
		return new ReflectanceAlgorithm(year,month,day,hours,mins,rtoa);
		
	}
	
}
