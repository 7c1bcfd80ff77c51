/*
 * Converts geodetic latitude and longitude in degrees into vectors for an ellipsoid with equator
 * radius a and flattening 1/fInv: the local unit up, north and east vectors, and the surface
 * position at zero height. setLatLon caches the trigonometric values of the last point, so
 * repeated calls for the same point skip the sine and cosine work. getPhi and getLam report that
 * last point in radians and return 0 before any vector method has run.
 */
package org.n52.math;

public class TerrainTriangulation {
	
	private double lat = Double.NaN;	// degrees
	private double lon = Double.NaN;
	private double phi;
	private double lam;
	private double sinphi;
	private double cosphi;
	private double sinlam;
	private double coslam;

	private final double a; 	// equator radius
	private final double f; 	// flattening
	
	
	public TerrainTriangulation(double a,double fInv) {
		this.a = a;
		this.f = 1/fInv;
	}
	
	public double getEquatorRadius()	{
		return a;
	}
	
	public double getPhi() {
		return phi;
	}
	
	public double getLam() {
		return lam;
	}
	
	private void setLatLon(double lat, double lon) {
		if (this.lat != lat || this.lon != lon) {
			this.lat = lat;
			this.lon = lon;
			this.phi=lat*Math.PI/180.0;
			this.lam=lon*Math.PI/180.0;
			this.sinphi=Math.sin(phi);
			this.cosphi=Math.cos(phi);
			this.sinlam=Math.sin(lam);
			this.coslam=Math.cos(lam);
		}
	}
	
	public Vector3D getUnitVerticalVector(
			double lat, 
			double lon) {
		setLatLon(lat, lon);
		Vector3D u = new Vector3D();
		
		u.set(0,coslam*cosphi); u.set(1,sinlam*cosphi);u.set(2,sinphi);
		return u;
	}
	
	public Vector3D getUnitNorthVector(
			double lat, 
			double lon) {
		setLatLon(lat, lon);
		Vector3D u = new Vector3D();
		
		u.set(0,-sinphi*coslam);u.set(1,-sinphi*sinlam);u.set(2,cosphi);
		return u;
	}

	public Vector3D getUnitEastVector(
			double lat, 
			double lon) {
		setLatLon(lat, lon);
		Vector3D u = new Vector3D();
		
		u.set(0,-sinlam);u.set(1,coslam);u.set(2,0);
		return u;
	}

	public Vector3D getTerrainPositionVector(
			double lat, 
			double lon) {
		setLatLon(lat, lon);
		Vector3D vec = new Vector3D();
	
		double e2 = 2*f-f*f;
		// N is the prime-vertical radius; where e2 is 0 it equals a and the position lies on a
		// sphere.
		double N = a/Math.sqrt(1-e2*sinphi*sinphi);
		vec.set(0,N*coslam*cosphi); vec.set(1,N*sinlam*cosphi);
		vec.set(2,N*(1-e2)*sinphi);
		return vec;
	}

}
