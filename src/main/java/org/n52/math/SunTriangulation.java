/*
 * Computes the sun's apparent position for one fixed date and UTC hour, as seen from points on the
 * terrain ellipsoid: zenith angle, azimuth, sun distance, equation-of-time shift and declination.
 * Each is exposed as an Algorithm over latitude and longitude in degrees. The constructor derives
 * the day of year and a fractional-year angle once, and these feed trigonometric series for the
 * equation of time and the declination. The sun vector is rebuilt on each uncached query from the
 * hour angle and declination, using the longitude last stored in the shared TerrainTriangulation,
 * so the terrain must be queried for the same point first. Zenith, azimuth and distance are cached
 * per point through check.
 */
package org.n52.math;

import java.util.GregorianCalendar;

public class SunTriangulation {
	
	// background numbers
	
	final double aSun = 1.4959789E+12;	// m
	final double eSun = 0.017;
	
	
	private double lat = Double.NaN;	// degrees
	private double lon = Double.NaN;
	
	private final double utc;			// time in hours
	private GregorianCalendar calendar;
	private int julianday;
	/**
	 * Fractional-year angle in radians, fixed at construction and shared by the equation-of-time
	 * and declination series.
	 */
	private final double yearFraction;
	
	// other objects
	private TerrainTriangulation terrTriangulation;

	// other fields
	
	private double zenithAngle;				//  in degrees
	private double azimuth;
	private double distance;
	
	 // calculated
	private boolean zenithAngleCalculated;
	private boolean azimuthCalculated;
	private boolean distanceCalculated;
	
	private final static String[] paramNames = {"lat","lon"};
	private final static String[] paramDescr = {"latitude in degrees at terrain location","longitude in degrees at terrain location"};
	
	/*
	 *  Object of Type Satellite stores
	 *  * information directly available from Earth Observation Data
	 *  * E antenna system position and other technical parameters of 
	 *  satellite and antenna system
	 *  * all parameter necessary for calculations
	 */ 
	public SunTriangulation(TerrainTriangulation terrTri, int year, int month, int dayInMonth,double utc) {
		this.terrTriangulation = terrTri;
		this.julianday = this.getJulianDay(year,month,dayInMonth);
		this.utc =utc;
		// Reads the calendar that getJulianDay assigned on the line above, so these two calls must
		// stay in this order.
		this.yearFraction = getYearFraction(year,julianday,utc);
		
		clear();
	}
	
	private int getJulianDay(int yr, int month, int dayInMonth) {
		// GregorianCalendar months are zero-based, hence month-1; DAY_OF_YEAR is 1 on the first
		// day. The calendar is lenient by default, so out-of-range days roll over.
		calendar = new GregorianCalendar(yr, month-1, dayInMonth);
		return calendar.get(GregorianCalendar.DAY_OF_YEAR);
	}

	/**
	 * The angle is 2π·(day-1 + (utc-12)/24)/daysInYear; day 1 at utc 12 gives 0, and a leap year
	 * divides by 366.
	 */
	private double getYearFraction(int year, int julianday, double utc) {
		int daysInYear = 365;
		if (calendar.isLeapYear(year)) daysInYear++;
		return 2 * Math.PI * (julianday-1 + (utc-12)/24.0) / daysInYear;
	}

	/**
	 * Minutes from a two-harmonic series in gamma. At gamma 0 it gives 229.18·(0.000075 + 0.001868
	 * - 0.014615) ≈ -2.90.
	 */
	private double getMinutesShiftFromEquationOfTime(double gamma) {
		double EQT1= 229.18;
		double EQT2= 7.5E-5 ;
		double EQT3= 1.868E-3;
		double EQT4= 3.2077E-2;
		double EQT5= 1.4615E-2;
		double EQT6= 4.0849E-2;
		
		double EquTime =
			EQT1 * (
		
				EQT2
				+ EQT3 * Math.cos(gamma)
				- EQT4 * Math.sin(gamma)
					
				);
				
			double EquT2 = 
				EQT1 * (
					-EQT5 * Math.cos(2 * gamma)
					- EQT6 * Math.sin(2 * gamma)
				);
			EquTime +=EquT2;
			
			return EquTime;

	}

	/**
	 * Minutes since midnight: utc·60 plus the equation-of-time shift minus 4·lam. Example: utc 12,
	 * shift 0 and lam 0 give 720.
	 */
	private double  getTrueSolarTime(double lam,double utc, double eqtime_shift) {
		
		// greenwich/utc +15°->-1h W // -> -4*lam	  // +-180 -> +-12h
		// in minutes: - 4 min each degree: 720(=12*60) min for 180°W : approx. 720(=12*60) min for 180°E
		double time_offset = eqtime_shift - 4*lam;
		return utc * 60 + time_offset;
	}
	
	/**
	 * 720 minutes gives 0, 0 gives -π and 1440 gives +π; inputs outside one day fall beyond that
	 * range.
	 */
	private double getHourAngle(double trueSolarTime) {
		return (trueSolarTime/4.0 - 180) * Math.PI / 180.0;		// -> [-PI .. +PI]
	}
	
	/**
	 * Radians from a three-harmonic series. At gamma 0: 0.006918 - 0.399912 - 0.006758 - 0.002697
	 * = -0.402449, about -23.06°.
	 */
	private double getSunDeclination(double gamma) {
		double DECL1= 0.006918;
		double DECL2= 0.399912;
		double DECL3= 0.070257;
		double DECL4= 0.006758;
		double DECL5= 0.000907;
		double DECL6= 0.002697;
		double DECL7= 0.00148;					
		
		double decli
		= DECL1
		- DECL2 * Math.cos(gamma)
		+ DECL3 * Math.sin(gamma)
		- DECL4 * Math.cos(2 * gamma)
		+ DECL5 * Math.sin(2 * gamma)
		- DECL6 * Math.cos(3 * gamma)
		+ DECL7 * Math.sin(3 * gamma);
		
		return decli;
	}

	
	// julianday 0..365 or ...366
	private double getSunDistance(double julianday) {
		
		double a = aSun;
		double e = eSun;
		
		// Day 1 gives theta 0, and a full 365.25 days is one turn.
		double theta = 2* Math.PI * (julianday - 1)/365.25;
		
		double r=a*(1-e*e)/(1+e* Math.cos(theta));
		
		// get nondimensional factor 
		double E0=1.00011
		+ 0.034221 * Math.cos(theta)
		+ 0.001280 * Math.sin(theta)
		+ 0.000719 * Math.cos(2*theta)
		+ 0.000077 * Math.sin(2*theta);

		// E0 is the inverse-square factor (r0/r)^2, so the distance in AU is its root's inverse.
		r = 1/Math.sqrt(E0);
		// Example: theta 0 gives E0 = 1.00011 + 0.034221 + 0.000719 = 1.03505, so r ≈ 0.983.
		return r;

	}

	/**
	 * Places the sun on a sphere around the earth centre, with the negated hour angle as
	 * longitude, the declination as latitude, and getSunDistance times aSun as radius. lamLocal is
	 * whatever longitude TerrainTriangulation last stored, so every caller queries the terrain for
	 * the current point before this runs.
	 */
	private Vector3D getSunPositionVector() {
		final double eqt = this.getMinutesShiftFromEquationOfTime(this.yearFraction);
		final double lamLocal  = this.terrTriangulation.getLam();
		final double trueSolarT = this.getTrueSolarTime(lamLocal, this.utc, eqt);
		final double sunLam = -this.getHourAngle(trueSolarT);
		final double sunPsi = this.getSunDeclination(this.yearFraction);
		Vector3D vec = new Vector3D();
		double posRadius= this.getSunDistance(this.julianday) * aSun;
		vec.set(0,posRadius*Math.cos(sunLam)*Math.cos(sunPsi)); 
		vec.set(1,posRadius*Math.sin(sunLam)*Math.cos(sunPsi));
		vec.set(2,posRadius*Math.sin(sunPsi));
		return vec;
	}

	private Vector3D getTerrainToSunVector(
			Vector3D vecTerrainPosition, 
			Vector3D vecSunPosition) {
		return vecSunPosition.minus(vecTerrainPosition);
	}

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
	}
	
	private double getZenithAngle(double lat, double lon) {
		check(lat, lon);
		if (!this.zenithAngleCalculated) {
			Vector3D unitV1 = this.terrTriangulation.getUnitVerticalVector(lat, lon);
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			Vector3D posVecSun = getSunPositionVector();
			Vector3D V2 =this. getTerrainToSunVector(posVecTerr,posVecSun);
			Vector3D unitV2 = V2.times(1/V2.normF());
			this.zenithAngleCalculated = true;
			this.zenithAngle = Math.acos(unitV1.dotProduct(unitV2)) * 180.0/Math.PI;
			// acos yields 0 to 180, so this keeps only angles below 90; a sun at or below the
			// horizon gives NaN, which stays cached for the point.
			if (Math.abs(this.zenithAngle) >= 90.0) 
				this.zenithAngle = Double.NaN;
			return this.zenithAngle;
		}
		return this.zenithAngle;
	}

	private double getAzimuth(double lat, double lon) {
		check(lat, lon);
		if (!this.azimuthCalculated) {
			Vector3D unitNorth = this.terrTriangulation.getUnitNorthVector(lat, lon);
			Vector3D unitEast  = this.terrTriangulation.getUnitEastVector(lat, lon);
			Vector3D posVecTerr = this.terrTriangulation.getTerrainPositionVector(lat, lon);
			// Runs after the terrain lookups above, so getLam inside reflects this lon.
			Vector3D posVecSat = getSunPositionVector();
			Vector3D V2 = this.getTerrainToSunVector(posVecTerr,posVecSat);
			Vector3D unitV2 = V2.times(1/V2.normF());
			double nort=unitNorth.dotProduct(unitV2);		// in ebene in richtung nord
			double east=unitEast.dotProduct(unitV2);		// in ebene in richtung ost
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
			Vector3D posVecSat = getSunPositionVector();
			Vector3D V2 = this.getTerrainToSunVector(posVecTerr,posVecSat);
			this.distanceCalculated = true;
			this.distance=V2.length();
			
			// The cached value is getSunDistance for the stored day, a figure near 1, which
			// replaces the vector length computed above.
			this.distance = getSunDistance(julianday);
		}
		return this.distance;
	}
	
	
	/**
	 * Ignores lat and lon: the minutes depend only on the construction date and hour, so every
	 * point gets the same value.
	 */
	private double getEquationOfTimeResult(double lat, double lon) {
		return getMinutesShiftFromEquationOfTime(yearFraction);
	}

	/**
	 * Also independent of the point: radians from the declination series turned into degrees.
	 */
	private double getSunDeclinDegrees(double lat, double lon) {
		return getSunDeclination(yearFraction) * 180.0/Math.PI;
	}

	
	// Algorithms
	
	public Algorithm getZenithAngleAlgorithm() {
		// Each call builds a new Algorithm bound to this instance's cache; calculate reads only
		// params[0] and params[1].
		return new AbstractAlgorithm("Zenith Angle",
				"angle between local vertical and sun direction",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getZenithAngle(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getAzimuthAlgorithm() {
		return new AbstractAlgorithm("Azimuth",
				"angle betw. local North and projected sun direction",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getAzimuth(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getDistanceAlgorithm() {
		return new AbstractAlgorithm("Distance",
				"distance from terrain point to sun (in AU)",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getDistance(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getEquationOfTimeResultAlgorithm() {
		return new AbstractAlgorithm("EqOfTime",
				"deviation in minutes from regular solar position",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getEquationOfTimeResult(params[0], params[1]);
						}
		};
	}
	
	public Algorithm getSunDeclinationAlgorithm() {
		return new AbstractAlgorithm("Declination",
				"declination of sun with r. to earth equator plane",paramNames,paramDescr) {
						public double calculate(double[] params) {
							return  getSunDeclinDegrees(params[0], params[1]);
						}
		};
	}
	
}
