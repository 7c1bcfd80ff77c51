/*
 * Checks that TerrainTriangulation turns geographic latitude/longitude in degrees into Cartesian
 * position vectors and unit vertical vectors, on both a unit sphere and the WGS84 ellipsoid. Each
 * test calls a vector method first and then reads getLam and getPhi, so it also expects those
 * getters to hold the longitude and latitude of the last call in radians. Expected vectors are
 * compared through Vector3D equality, which uses the tolerance set in setUp.
 */
package org.n52.math.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.n52.math.TerrainTriangulation;
import org.n52.math.Vector3D;

/**
 * For locations on the earth with known (latitude/longitude) coordinates, the
 * triagulation object is obtained and compared with vectors (in cartesian
 * coordinates). The vector comparison is done in the numerical limit given by
 * the epsilon set in setUp.
 */
public class TerrainTriangulationTest extends TestCase {

    /**
     * Rebuilt by setUp before every test, so the lam/phi a test reads come only from its own
     * calls.
     */
    private TerrainTriangulation wgs84;
    private TerrainTriangulation unitSphere;

    /**
     * WGS84 equatorial radius in metres; the second constructor argument is the inverse
     * flattening, so the polar radius is 6378137 × (1 − 1/298.257223563) ≈ 6356752.3142.
     */
    private final double EQRADIUSWGS84 = 6378137.0;
    private final double INVFWGS84 = 298.257223563;

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        wgs84 = new TerrainTriangulation(EQRADIUSWGS84, INVFWGS84);
        // An infinite inverse flattening makes 1/f zero, so polar and equatorial radii are both 1
        // and the ellipsoid is a unit sphere.
        unitSphere = new TerrainTriangulation(1, Double.POSITIVE_INFINITY);
        // Set before every test because it is called on the class rather than on an instance; it
        // governs each later Vector3D equality check.
        Vector3D.setEpsilon(1e-5);

    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();
    }

    public void testSphereTerrainPositionVector00() {
        Vector3D vec00 = unitSphere.getTerrainPositionVector(0., 0.);
        // Longitude 0° and latitude 0° put the point on the x axis at the equatorial radius.
        Assert.assertEquals(unitSphere.getLam(), 0.);
        Assert.assertEquals(unitSphere.getPhi(), 0.);
        Assert.assertEquals(vec00, new Vector3D(1.0, 0.0, 0.0));
    }

    public void testSphereTerrainPositionVectorNorthPole() {
        Vector3D vecNorthPole = unitSphere.getTerrainPositionVector(90., 0.);
        Assert.assertEquals(unitSphere.getLam(), 0.);
        Assert.assertEquals(unitSphere.getPhi(), Math.PI / 2.);
        Assert.assertEquals(vecNorthPole, new Vector3D(0.0, 0.0, 1.0));
    }

    public void testWgs84TerrainPositionVector00() {
        Vector3D vec00 = wgs84.getTerrainPositionVector(0., 0.);
        Assert.assertEquals(wgs84.getLam(), 0.);
        Assert.assertEquals(wgs84.getPhi(), 0.);
        Assert.assertEquals(vec00, new Vector3D(EQRADIUSWGS84, 0.0, 0.0));
    }

    public void testWgs84TerrainPositionVectorNorthPole() {
        // At latitude 90° the point lies on the z axis at the polar radius, not the equatorial
        // one.
        Vector3D vecNorthPole = wgs84.getTerrainPositionVector(90., 0.);
        Assert.assertEquals(wgs84.getLam(), 0.);
        Assert.assertEquals(wgs84.getPhi(), Math.PI / 2.);
        Assert.assertEquals(vecNorthPole, new Vector3D(0.0, 0.0,
                6356752.314245179));
    }

    public void testWgs84TerrainPositionVectorSouthPole() {
        Vector3D vecSouthPole = wgs84.getTerrainPositionVector(-90., 0.);
        Assert.assertEquals(wgs84.getLam(), 0.);
        Assert.assertEquals(wgs84.getPhi(), -Math.PI / 2.);
        Assert.assertEquals(vecSouthPole, new Vector3D(0.0, 0.0,
                -6356752.314245179));
    }

    public void testWgs84TerrainPositionVectorEnschede() {
        Vector3D vecNorthPole = wgs84.getTerrainPositionVector(52.24, 6.91);
        // 6.91° × π/180 ≈ 0.1206 rad for lam, and 52.24° × π/180 ≈ 0.9118 rad for phi.
        Assert
                .assertEquals(wgs84.getLam(), 0.12060225131280816);
        Assert
                .assertEquals(wgs84.getPhi(), 0.9117600012418378);
        Assert.assertEquals(vecNorthPole,
                new Vector3D(3885453.456566, 470879.617127, 5019200.2857124));
    }

    public void testWgs84TerrainPositionVectorAntipod() {
        // Negating the latitude and shifting the longitude by 180° (6.91 − 180 = −173.09) gives
        // the antipode, and the ellipsoid's symmetry through its centre makes the expected vector
        // the exact negation of the Enschede one.
        Vector3D vecSouthPole = wgs84.getTerrainPositionVector(-52.24, -173.09);
        Assert.assertEquals(wgs84.getLam(), -3.0209904022769853);
        Assert.assertEquals(wgs84.getPhi(), -0.9117600012418378);
        Assert.assertEquals(vecSouthPole, new Vector3D(-3885453.456566,
                -470879.617127, -5019200.2857124));
    }

    public void testWgs84UnitVerticalVectorEnschede() {
        Vector3D vecEnschede = wgs84.getUnitVerticalVector(52.24, 6.91);
        Assert
                .assertEquals(wgs84.getLam(), 0.12060225131280816);
        Assert
                .assertEquals(wgs84.getPhi(), 0.9117600012418378);
        // Expects the normal (cos lam · cos phi, sin lam · cos phi, sin phi) built from the same
        // radian angles, so it has length 1 regardless of the ellipsoid radii.
        Assert.assertEquals(vecEnschede, new Vector3D(Math
                .cos(0.12060225131280816)
                * Math.cos(0.9117600012418378), Math
                .sin(0.12060225131280816)
                * Math.cos(0.9117600012418378), Math
                .sin(0.9117600012418378)));
    }

    public void testWgs84UnitVerticalVectorAntipod() {
        Vector3D vecSouth = wgs84.getUnitVerticalVector(-52.24, -173.09);
        Assert
                .assertEquals(wgs84.getLam(), -3.0209904022769853);
        Assert
                .assertEquals(wgs84.getPhi(), -0.9117600012418378);
        // Same formula at the antipode, so each component is the negation of the Enschede
        // vertical.
        Assert.assertEquals(vecSouth, new Vector3D(Math
                .cos(-3.0209904022769853)
                * Math.cos(-0.9117600012418378), Math
                .sin(-3.0209904022769853)
                * Math.cos(-0.9117600012418378), Math
                .sin(-0.9117600012418378)));
    }
}
