/*
 * Checks the basic 3D vector algebra: equality, dot product, length, addition, subtraction,
 * scaling and cross product. setUp builds three fresh vectors before every test, and each result
 * is compared against hand-computed components. Vector equality is used as the comparison for
 * vector results, while scalar results are compared with a 1e-9 delta.
 */
package org.n52.math.test;

import junit.framework.Assert;
import junit.framework.TestCase;

import org.n52.math.Vector3D;

/**
 * Sample computations for the vector operations. Mainly, test methods for the
 * algebra of the 3d space.
 */
public class Vector3DTest extends TestCase {

    private Vector3D v1;
    private Vector3D v2;
    private Vector3D v3;

    /**
     * JUnit 3 constructor taking the name of the test method to run.
     */
    public Vector3DTest(String name) {
        super(name);
    }

    @Override
    protected void setUp() throws Exception {
        super.setUp();
        this.v1 = new Vector3D(2., 3., 5.);
        this.v2 = new Vector3D(2., 3., 8.);
        this.v3 = new Vector3D(2., 4., -2.);
    }

    @Override
    protected void tearDown() throws Exception {
        super.tearDown();

    }

    public void testEquals() {
        Assert.assertEquals(v1, v1);
        Assert.assertTrue(!v1.equals(v2));
        // Equality against null must return false instead of throwing.
        Assert.assertTrue(!v1.equals(null));
        // The int literal 5 widens to 5.0, so this must equal v1.
        Assert.assertEquals(new Vector3D(2., 3., 5), v1);
    }

    public void testDotProduct1() {
        double out12 = v1.dotProduct(v2);
        // 4 + 9 + 40 = 53.
        Assert.assertEquals(2 * 2 + 3 * 3 + 5 * 8., out12, 1e-9);
    }

    public void testDotProduct2() {
        double out13 = v1.dotProduct(v3);
        Assert.assertEquals(2 * 2 + 3 * 4 - 5. * 2, out13, 1e-9);
    }

    public void testDotProduct3() {
        double out23 = v2.dotProduct(v3);
        // 4 + 12 − 16 = 0, so v2 and v3 are orthogonal.
        Assert.assertEquals(2 * 2 + 3 * 4 - 8. * 2, out23, 1e-9);
    }

    public void testDotProduct4() {
        double out22 = v2.dotProduct(v2);
        Assert.assertEquals(2 * 2 + 3 * 3 + 8 * 8., out22, 1e-9);
    }

    public void testLength() {

        double out22 = v2.length();
        // Length is the square root of the self dot product: √77 ≈ 8.775.
        Assert.assertEquals(Math.sqrt(2 * 2 + 3 * 3 + 8 * 8.), out22, 1e-9);
    }

    public void testPlus1() {
        Vector3D out12 = v1.plus(v2);
        Vector3D v4 = new Vector3D(4., 6., 5. + 8);
        Assert.assertTrue(out12.equals(v4));
        Assert.assertEquals(new Vector3D(4., 6., 5 + 8), out12);
    }

    public void testPlus2() {
        Vector3D out13 = v1.plus(v3);
        Assert.assertEquals(new Vector3D(4., 7., 3.), out13);
        Vector3D out23 = v2.plus(v3);
        Assert.assertEquals(new Vector3D(4., 7., 6.), out23);
        Vector3D out22 = v2.plus(v2);
        Assert.assertEquals(new Vector3D(4., 6., 16.), out22);
    }

    public void testMinus() {
        Vector3D out12 = v1.minus(v2);
        Assert.assertEquals(new Vector3D(0., 0., -3), out12);
        Vector3D out13 = v1.minus(v3);
        Assert.assertEquals(new Vector3D(0., -1., 7), out13);
        Vector3D out23 = v2.minus(v3);
        Assert.assertEquals(new Vector3D(0., -1., 10.), out23);
        Vector3D out22 = v2.minus(v2);
        Assert.assertEquals(new Vector3D(0., 0., 0), out22);
    }

    public void testTimes() {
        Vector3D v4 = new Vector3D(2., 3., -8.5);
        // Each component is scaled: (2, 3, −8.5) × 3 = (6, 9, −25.5), and scaling by 0 must give
        // the zero vector.
        Vector3D out1 = v4.times(3);
        Vector3D v01 = new Vector3D(6., 9., -25.5);
        Assert.assertEquals(v01, out1);

        Vector3D out2 = v4.times(0);
        Vector3D v02 = new Vector3D(0, 0, 0);
        Assert.assertEquals(v02, out2);
    }

    public void testCrossProduct() {
        Vector3D v4 = new Vector3D(2., 3., -8.5);
        Vector3D v5 = new Vector3D(2., 3., 5.);
        Vector3D v6 = new Vector3D(6.28, 9.42, 15.7);

        Vector3D out54 = v5.crossProduct(v4);
        // The z component is 2·3 − 3·2 = 0, giving (−40.5, 27, 0).
        Vector3D v54 = new Vector3D(3 * -8.5 - 5 * 3, 5 * 2 - 2 * -8.5, 0);
        Assert.assertEquals(v54, out54);

        Vector3D out45 = v4.crossProduct(v5);
        // Swapping the operands negates the result to (40.5, −27, 0).
        Vector3D v45 = new Vector3D(5 * 3 - 3 * -8.5, 2 * -8.5 - 5 * 2, 0);
        Assert.assertEquals(v45, out45);

        Vector3D out44 = v4.crossProduct(v4);
        Vector3D v04 = new Vector3D(0, 0, 0);
        Assert.assertEquals(v04, out44);

        // v6 is 3.14 × v5, so the vectors are parallel and the cross product is zero; 3.14
        // multiples are not exact in binary, so this relies on the equality tolerance.
        Vector3D out5_6 = v5.crossProduct(v6);
        Vector3D v56 = new Vector3D(0, 0, 0);
        Assert.assertEquals(v56, out5_6);
    }
}
