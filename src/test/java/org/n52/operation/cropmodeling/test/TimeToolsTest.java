/*
 * Checks TimeTools.getDayLength in hours on days 172 and 355 of 2001, with the latitude in the
 * coordinate's y. It expects exactly 12 at the equator, and about 16.4 and 7.7 at latitude 52,
 * within 0.3.
 */
package org.n52.operation.cropmodeling.test;

import junit.framework.TestCase;

import org.n52.operation.cropmodeling.JulianTime;
import org.n52.operation.cropmodeling.TimeTools;

import com.vividsolutions.jts.geom.Coordinate;

public class TimeToolsTest extends TestCase {

    public void testDayLength() {
        JulianTime june = new JulianTime(0, 2001, 172 * 24);
        JulianTime december = new JulianTime(0, 2001, 355 * 24);
        assertEquals(12.0, TimeTools.getDayLength(new Coordinate(5, 0), june), 1e-9);
        Coordinate deBilt = new Coordinate(5, 52);
        assertEquals(16.4, TimeTools.getDayLength(deBilt, june), 0.3);
        assertEquals(7.7, TimeTools.getDayLength(deBilt, december), 0.3);
    }
}
