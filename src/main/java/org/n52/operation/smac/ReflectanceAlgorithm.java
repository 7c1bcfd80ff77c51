package org.n52.operation.smac;

import org.n52.math.AbstractAlgorithm;
import org.n52.math.Algorithm;
import org.n52.math.SunTriangulation;
import org.n52.math.TerrainTriangulation;

public class ReflectanceAlgorithm extends AbstractAlgorithm implements Algorithm {

    /**
     * Extraterrestrial top of atmosphere radiance at mean sun earth distance.
     */
    private final double rtoa;

    private static final String[] paramNames = {"radiance", "lat", "lon"};
    private static final String[] paramDescr =
            {
                    "radiance",
                    "latitude in degrees at terrain location",
                    "longitude in degrees at terrain location"
            };

    private final Algorithm distance;
    private final Algorithm zenithAngle;

    /**
     * Constructor for a reflectance algorithm on the WGS 1984 ellipsoid.
     * @param rtoa top of the atmosphere extra terrestrial radiance.
     */
    ReflectanceAlgorithm(int year, int month, int day, int hours, int min, double rtoa) {
        // These are the WGS 1984 semi-major axis in metres and its inverse flattening.
        this(6378137.0, 298.257223563, year, month, day, hours, min, rtoa);
    }

    /**
     * WGS 1984 defines the Earth geometric parameters as a = 6378137.0 m,
     * inverse flattening = 298.257223563.
     * @param a semi-major axis of the Earth ellipsoid
     * @param fInv inverse flattening of the Earth ellipsoid
     * @param year
     * @param month
     * @param day
     * @param hours
     * @param min
     * @param rtoa TOA radiance is need, to find reflectance from radiance and
     * the distance from the Earth to the sun.
     */
    ReflectanceAlgorithm(
            double a, double fInv,
            int year, int month, int day,
            int hours, int min,
            double rtoa) {

        super("Reflectance","Reflectance based on radiance and position of earth", paramNames, paramDescr);
        TerrainTriangulation terrtria = new TerrainTriangulation(a,fInv);
        this.rtoa = rtoa;

        // Minutes become a fraction of an hour, so 13:30 gives 13.5.
        double time = hours + min / 60.0;
        SunTriangulation sunangle = new SunTriangulation(terrtria, year, month, day, time);
        distance = sunangle.getDistanceAlgorithm();
        zenithAngle = sunangle.getZenithAngleAlgorithm();
    }

    /**
     * Reflectance = Radiance * dist^2 / (rtoa * cos(zenithAngle)).
     * @param params an array of radiance, latitude and longitude inputs.
     */
    public double calculate(double[] params) {
        double radiance = params[0];
        double lat = params[1];
        double lon = params[2];

        // The distance and zenith algorithms take only latitude and longitude.
        double[] pars = new double[2];
        pars[0] = lat;
        pars[1] = lon;

        double sundist = distance.calculate( pars );
        // The zenith algorithm returns degrees, and Math.cos needs radians.
        double zenan = zenithAngle.calculate( pars ) * Math.PI / 180.0;  // in radians
        double nominator = radiance * sundist * sundist;
        // The cosine approaches zero as the zenith nears 90 degrees, so reflectance grows without
        // bound, and beyond 90 degrees it turns negative. For example, radiance 10, distance 1,
        // rtoa 20 and zenith 60 degrees give 10 / (20 * 0.5) = 1.0.
        double denominator = rtoa * Math.cos(zenan);

        double reflectance = nominator / denominator;
        return reflectance;
    }


}
