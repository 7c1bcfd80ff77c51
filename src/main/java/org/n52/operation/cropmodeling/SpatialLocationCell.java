/*
 * Keeps one location object of any type, returned as stored.
 */
package org.n52.operation.cropmodeling;

public class SpatialLocationCell {
	Object location;
	
	SpatialLocationCell(Object loc){
		location = loc;
	}

	public Object getLocation() {
		return location;
	}
	
}
