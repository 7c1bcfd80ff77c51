/*
 * Loads a weather file through ClassicDriessenKonijnWeatherData and checks two daily attributes
 * looked up by JulianTime.
 */
package org.n52.operation.cropmodeling.test;

import junit.framework.TestCase;

import org.n52.operation.cropmodeling.ClassicDriessenKonijnWeatherData;
import org.n52.operation.cropmodeling.DayWeatherData;
import org.n52.operation.cropmodeling.JulianTime;

public class DriessenKonijnTest extends TestCase {

  /**
   * Constructor for DriessenKonijnTest.
   * @param name
   */
  public DriessenKonijnTest(String name) {
    super(name);
  }

  /*
   * @see TestCase#setUp()
   */
  protected void setUp() throws Exception {
    super.setUp();
  }

  /*
   * @see TestCase#tearDown()
   */
  protected void tearDown() throws Exception {
    super.tearDown();
  }

  public void testClassicDriessenKonijnWeatherData() {
    // The path is relative, so the test must run with the project root as the working directory.
    ClassicDriessenKonijnWeatherData weatherData = new ClassicDriessenKonijnWeatherData("data/cropmodeling/weather.dcl");
    
    // The lookup uses latitude 38.03, year 2000 and 24 hours into the year, and TMin must match
    // -11.7 within 0.001.
    DayWeatherData dayData = weatherData.getDayWeatherData(new JulianTime(38.03, 2000, 24));

    double tmin = dayData.getAttributeData("TMin");
    assertEquals("Tmin should be 3.6",-11.7,tmin,0.001);
    
    // This lookup is 365*24 hours into the year, and Sunhours is accepted anywhere within 1.0 of
    // zero.
    dayData = weatherData.getDayWeatherData(new JulianTime(38.03, 2000, 365*24));
    double sunhours = dayData.getAttributeData("Sunhours");
    assertEquals("Sunhours is zero here",0.0,sunhours,1.0);
    
  }
}
