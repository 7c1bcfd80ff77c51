/*
 * Computes the viewing geometry between a fixed satellite and points on the terrain ellipsoid:
 * zenith angle, azimuth, slant distance and a scaled pixel area. Each result is exposed as an
 * Algorithm that takes latitude and longitude in degrees. The satellite sits on a sphere of radius
 * satOrbitRadius above its own latitude and longitude, and terrain vectors come from the shared
 * TerrainTriangulation. Zenith, azimuth and distance are cached for the last point passed, and
 * check clears them whenever a new point arrives; every returned Algorithm calls back into this
 * instance and shares that cache.
 */
package org.n52.math;

public class SatelliteTriangulation  {
	
	/**
	 * Point the cached results belong to. NaN at start compares unequal to every value, so the
	 * first check always resets the flags.
	 */
	private double lat = Double.NaN;	// degrees
	private double lon = Double.NaN;
	
	/**
	 * Sub-satellite latitude and longitude in radians, converted once in the constructor.
	 */
	private final double satPsi;
	private final double satLam;
	private final double pixelSizeAtNadir;
	
	private final double satOrbitRadius;		// earth center to center of satellite
	/**
	 * Orbit radius minus the ellipsoid equator radius; divisor in the pixel-size scaling.
	 */
	private final double satHeight;
	
	/**
	 * Built lazily by getSatellitePositionVector; the satellite never moves, so it is computed
	 * once.
	 */
	private Vector3D satellitePosition = null;
	
	// other objects
	private TerrainTriangulation terrTriangulation;

	// other fields
	
	private double zenithAngle;				//  in degrees
	private double azimuth;
	private double distance;
	private double pixelSize;				//  in square kilometres
	
	 // calculated
	private boolean zenithAngleCalculated;
	private boolean azimuthCalculated;
	private boolean distanceCalculated;
	private boolean pixelSizeCalculated;
	
	private final static String[] paramNames = {"lat","lon"};
	private final static String[] paramDescr = {"latitude in degrees at terrain location","longitude in degrees at terrain location"};
	
	/*
	 *  Object of Type Satellite stores
	 *  * information directly available from Earth Observation Data
	 *  * E antenna system position and other technical parameters of 
	 *  satellite and antenna system
	 *  * all parameter necessary for calculations
	 */ 
	public SatelliteTriangulation(
									TerrainTriangulation terrTri,
									double satLat,
									double satLon,
									double pixNadir,
									double satOrbitRadius
			) {
		this.terrTriangulation = terrTri;
		this.satPsi =  satLat*Math.PI/180.0;
		this.satLam =  satLon*Math.PI/180.0;
		this.pixelSizeAtNadir=pixNadir;
		this.satOrbitRadius =satOrbitRadius;
		this.satHeight=satOrbitRadius-terrTri.getEquatorRadius();
		clear();
	}
	
	/**
	 * Uses spherical coordinates: x points to longitude 0 on the equator, y to 90° east, z to the
	 * north pole. Example: satPsi 0 and satLam 0 give (satOrbitRadius, 0, 0).
	 */
	private Vector3D getSatellitePositionVector() {
		if (satellitePosition == null) {
			Vector3D vec = new Vector3D();
			double posRadius=satOrbitRadius;
			vec.set(0,posRadius*Math.cos(satLam)*Math.cos(satPsi)); vec.set(1,posRadius*Math.sin(satLam)*Math.cos(satPsi));
			vec.set(2,posRadius*Math.sin(satPsi));
			satellitePosition=vec;
		}
		return satellitePosition;
	}

	private Vector3D getTerrainToSatelliteVector(
			Vector3D vecTerrainPosition, 
			Vector3D vecSatellitePosition) {
		return vecSatellitePosition.minus(vecTerrainPosition);
	}

/**
 * 
 * @param vecTerrVerticalUnitVector -
 * @param vecTerrToSatellite -
 * @return angle between vertical and satellite in radians
 */
	private double getZenithToSatelliteAngle(
			Vector3D vecTerrVerticalUnitVector, 
			Vector3D vecTerrToSatellite) {
		double norm=vecTerrToSatellite.normF();
		Vector3D U2=vecTerrToSatellite.times(1.0/norm);
		return Math.acos(vecTerrVerticalUnitVector.dotProduct(U2));
	}

	private double getDistanceToSatellite(Vector3D vecTerrToSatellite) {
		double norm=vecTerrToSatellite.normF();
		return norm;
	}
	
	/**
	 * When lat or lon differs from the stored point, all flags reset before the new point is
	 * stored; NaN input never matches, so it recomputes every time.
	 */
	private void check(double lat, double lon) {
		if (this.lat != lat || this.lon != lon) {
			clear();
			this.lat = lat;
			this.lon = lon;
		}
	}
	private void clear() {
		this.zenithAngleCalculated = false;
		this.azimuthCalculated = false;
		this.distanceCalculated = false;
		this.pixelSizeCalculated = false;
	}
	
	/**
	 * Degrees from acos of the local vertical dotted with the unit vector toward the satellite: 0
	 * is overhead, above 90 means the satellite is below the local horizon.
	 */
	private double getZenithAngle(double lat, double lon) {
		check(lat, lon);
		if (!this.zenithAngleCalculated) {
			Vector3D unitV1 = this.terrTriangulation.getUnitVerticalVector(lat, lon);
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			Vector3D posVecSat = getSatellitePositionVector();
			Vector3D V2 = this.getTerrainToSatelliteVector(posVecTerr,posVecSat);
			Vector3D unitV2 = V2.times(1/V2.normF());
			this.zenithAngleCalculated = true;
			return this.zenithAngle = Math.acos(unitV1.dotProduct(unitV2)) * 180.0/Math.PI ;
		}
		return this.zenithAngle;
	}

	private double getAzimuth(double lat, double lon) {
		check(lat, lon);
		if (!this.azimuthCalculated) {
			Vector3D unitNorth = this.terrTriangulation.getUnitNorthVector(lat, lon);
			Vector3D unitEast  = this.terrTriangulation.getUnitEastVector(lat, lon);
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			Vector3D posVecSat = getSatellitePositionVector();
			Vector3D V2 = this.getTerrainToSatelliteVector(posVecTerr,posVecSat);
			Vector3D unitV2 = V2.times(1/V2.normF());
			double nort=unitNorth.dotProduct(unitV2);		// in ebene in richtung nord
			double east=unitEast.dotProduct(unitV2);		// in ebene in richtung ost
			// atan2(east, north) counts clockwise from north: a satellite due east gives 90°, due
			// west gives -90, which becomes 270.
			this.azimuth = Math.atan2(east,nort)* 180.0/Math.PI ;  // is between -180 and 180
			if (this.azimuth < 0) this.azimuth += 360.0;    //    and here between 0 and 360
			this.azimuthCalculated = true;
		}
		return this.azimuth;
	}
	
	private double getDistance(double lat, double lon) {
		check(lat, lon);
		if (!this.distanceCalculated) {
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			Vector3D posVecSat = getSatellitePositionVector();
			Vector3D V2 = this.getTerrainToSatelliteVector(posVecTerr,posVecSat);
			this.distanceCalculated = true;
			return this.distance = V2.length() ;
		}
		return this.distance;
	}

	/**
	 * Scales the nadir size by dist/satHeight and by 1/cos(zenith). Example: dist twice satHeight
	 * with cos 0.5 gives four times pixelSizeAtNadir.
	 */
	private double getPixelSize(double lat, double lon) {
		check(lat, lon);
		if (!this.pixelSizeCalculated) {
			Vector3D unitV1 = this.terrTriangulation.getUnitVerticalVector(lat, lon);
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			Vector3D posVecSat = getSatellitePositionVector();
			Vector3D V2 =this. getTerrainToSatelliteVector(posVecTerr,posVecSat);
			double dist = V2.length();
			Vector3D unitV2 = V2.times(1/V2.normF());
			double cosZenithAngle = unitV1.dotProduct(unitV2);
			// Near-horizontal or below-horizon views give NaN instead of a huge or negative area.
			if (cosZenithAngle < 1E-4) {
				this.pixelSize = Double.NaN;
			} else {
				this.pixelSize = this.pixelSizeAtNadir * dist / cosZenithAngle / satHeight;
			}
		}
		return this.pixelSize;
	}
	
	
	

	// Algorithms
	
	public Algorithm getZenithAngleAlgorithm() {
		// Each call builds a new Algorithm bound to this instance; calculate reads only params[0]
		// and params[1], so a shorter array throws ArrayIndexOutOfBoundsException.
		return new AbstractAlgorithm("Zenith Angle",
				"angle between local vertical and satellite direction",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getZenithAngle(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getAzimuthAlgorithm() {
		return new AbstractAlgorithm("Azimuth",
				"angle between local North and projected satellite direction",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getAzimuth(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getDistanceAlgorithm() {
		return new AbstractAlgorithm("Distance",
				"distance from terrain point to satellite",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getDistance(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getPixelSizeAlgorithm() {
		return new AbstractAlgorithm("Pixel Size",
				"area per pixel at location in square km",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getPixelSize(params[0], params[1]);
						}
		};
	}
	
}
