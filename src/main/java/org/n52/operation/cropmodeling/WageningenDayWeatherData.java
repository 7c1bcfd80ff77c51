/*
 * Adds nothing to DayWeatherData and only names a subtype.
 */
package org.n52.operation.cropmodeling;

public class WageningenDayWeatherData extends DayWeatherData {

}
