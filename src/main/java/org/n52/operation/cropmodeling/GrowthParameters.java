/*
 * Carries one simulation run's settings as plain fields with no checks. GrowthProcess reads them
 * to open crop and weather data, choose spatial cells and bound the simulated period.
 */
package org.n52.operation.cropmodeling;

public class GrowthParameters {
	
	String weatherDataSourceType, weatherDataSource, weatherMethod;
	/**
	 * CropData opens cropDataSource as a file name and matches crop against its lines, ignoring
	 * case.
	 */
	String cropDataSourceType, cropDataSource;
	String crop;
	int year;
	
	/**
	 * With year, these build the start and end states; the simulation steps while the current time
	 * is before the end.
	 */
	double beginSimulationPeriod;
	double endSimulationPeriod;
	double julianHours;
	
	//spatial parameters
	String spatialDataType;
	String spatialDataSource;
		
	/**
	 * Passed unchanged as the start bound; nothing here checks it against the end bound.
	 */
	public double getBeginSimulationPeriod() {
		return beginSimulationPeriod;
	}
	public void setBeginSimulationPeriod(double beginSimulationPeriod) {
		this.beginSimulationPeriod = beginSimulationPeriod;
	}
	
	public String getCrop() {
		return crop;
	}
	public void setCrop(String crop) {
		this.crop = crop;
	}
	public String getCropDataSource() {
		return cropDataSource;
	}
	public void setCropDataSource(String cropDataSource) {
		this.cropDataSource = cropDataSource;
	}
	public String getCropDataSourceType() {
		return cropDataSourceType;
	}
	public void setCropDataSourceType(String cropDataSourceType) {
		this.cropDataSourceType = cropDataSourceType;
	}
	public double getEndSimulationPeriod() {
		return endSimulationPeriod;
	}
	public void setEndSimulationPeriod(double endSimulationPeriod) {
		this.endSimulationPeriod = endSimulationPeriod;
	}
	public double getJulianHours() {
		return julianHours;
	}
	public void setJulianHours(double julianHours) {
		this.julianHours = julianHours;
	}
	public String getSpatialDataSource() {
		return spatialDataSource;
	}
	public void setSpatialDataSource(String spatialDataSource) {
		this.spatialDataSource = spatialDataSource;
	}
	public String getSpatialDataType() {
		// An empty string makes GrowthProcess run once without grid cells; null instead goes on to
		// build the cell collection.
		return spatialDataType;
	}
	public void setSpatialDataType(String spatialDataType) {
		this.spatialDataType = spatialDataType;
	}
	public String getWeatherDataSource() {
		return weatherDataSource;
	}
	public void setWeatherDataSource(String weatherDataSource) {
		this.weatherDataSource = weatherDataSource;
	}

	public String getWeatherDataSourceType() {
		return weatherDataSourceType;
	}
	public void setWeatherDataSourceType(String weatherDataSourceType) {
		this.weatherDataSourceType = weatherDataSourceType;
	}
	public String getWeatherMethod() {
		return weatherMethod;
	}
	public void setWeatherMethod(String weatherMethod) {
		this.weatherMethod = weatherMethod;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
}
