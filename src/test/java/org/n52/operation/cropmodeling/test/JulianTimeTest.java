/*
 * Tests JulianTime construction from latitude, year and hours or from a Calendar, along with its
 * equality, ordering, hour arithmetic and conversion back to a Date. setUp builds a shared time at
 * latitude 52, year 2001, 4392 hours, and a GMT calendar used by the Calendar-based tests.
 */
package org.n52.operation.cropmodeling.test;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import junit.framework.TestCase;

import org.n52.operation.cropmodeling.JulianTime;

public class JulianTimeTest extends TestCase {
	private JulianTime time;
	private Calendar cal;

	protected void setUp() throws Exception {
    time = new JulianTime(52.0, 2001, 183*24);
    
    //cal 30 juni 2001
    TimeZone timeZone = TimeZone.getTimeZone("GMT+0");
    cal = Calendar.getInstance(timeZone);
    // Month 5 is June because Calendar months start at 0. set leaves the seconds and milliseconds
    // from the current time in place.
    cal.set(2001, 5, 30, 6, 15);
  }

  protected void tearDown() throws Exception {

  }
    
  public void testJulianTimeDoubleIntDouble() {
    assertEquals("Latitude should be 52", 52.0, time.getAtLatitude(), 0.001);
    assertEquals(
            "Hours from start of year should be 4392 (183*24)", 
            4392.0, 
            time.getYearHours(), 
            0.001);
  }

  public void testJulianTimeDoubleCalendar() {
    JulianTime time = new JulianTime(52.0, cal);
    assertEquals("Year should be 2000", 2001, time.getYear());
    assertEquals(
            "Hours since 1 jan 2000 should be 4326",
            4326.0,
            time.getYearHours(),
            0.001);
  }

  public void testJulianTimeEquals() {
    // 4392.0 equals 183*24, so equals must compare by value, not by identity.
    JulianTime time2 = new JulianTime(52.0, 2001, 4392.0);

    boolean compare = time.equals(time2);
    assertTrue("Julian times should be equal", compare);
  }

  public void testJulianTimeLess() {
    // 184*24 hours is one day later than the shared time.
    JulianTime time2 = new JulianTime(52.0, 2001, 184*24);

    boolean compare = JulianTime.less(time, time2);
    assertTrue("time should be smaller than time2", compare);
  }

  public void testJulianTimeAdd() {
    JulianTime time2 = JulianTime.add(time,24);
    double hours = time2.getYearHours();
    assertEquals(
            "New julian time should be 4416 (184*24)", 
            4416., 
            hours, 0.001);
  }

  public void testJulianTimeSubtract() {
    JulianTime time2 = JulianTime.subtract(time,24);
    double hours = time2.getYearHours();
    assertEquals(
            "New julian time should be 4368 (182*24)", 
            4368., 
            hours, 0.001);
  }

  public void testJulianTimeGetCurrentDateTime() {
    JulianTime time2 = new JulianTime(52.0, 2001, 152*24);

    Date date = time2.getCurrentDateTime();
    // 152*24 = 3648 hours is 2 June 00:00 GMT, and 1 June in a leap year.
    cal.clear();
    cal.set(2001, 5, 2);
    assertEquals(cal.getTime(), date);
    // set after clear leaves the hour and minute at zero, so this is midnight GMT.
    cal.set(2004, 5, 1);
    assertEquals(cal.getTime(), new JulianTime(52.0, 2004, 152*24).getCurrentDateTime());

  }

}
