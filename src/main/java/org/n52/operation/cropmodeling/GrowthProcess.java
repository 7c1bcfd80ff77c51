package org.n52.operation.cropmodeling;

import java.util.Hashtable;

/**
 * Runs the crop simulation step by step and keeps each crop state keyed by its time.
 */
public class GrowthProcess {
	
	private CropData dataCrop;
	GrowthParameters growthParameters;
	private Hashtable cropEvolution; 
	
	public GrowthProcess(GrowthParameters gp){
		
		try {
		
			growthParameters = gp;
			cropEvolution = new Hashtable();
						
			// The crop file is read once and shared by every cell's run.
			dataCrop = new CropData(growthParameters.getCropDataSource(),growthParameters.getCrop());
		
		} catch (Exception ex) {
			throw new IllegalArgumentException("Crop data cannot be read", ex);
		}
	}
	
	public  void RunSimulation() {
		
		try {
			//run simulation without considering spatial dimensions
			if("".equals(growthParameters.getSpatialDataType())) {
				RunSimulationForGridCell(null);
				return;
			}

			//get grid cells collection
			SpatialLocationCellCollection<SpatialLocationCell> col = SpatialLocationCellCollection.create(growthParameters);			
			for(SpatialLocationCell cell: col)
				RunSimulationForGridCell(cell);
			
		} catch (Exception ex) {
			throw new IllegalStateException("Crop simulation failed", ex);
		}
	}
	
	private void RunSimulationForGridCell(SpatialLocationCell cell){

		WeatherData weatherData = WeatherData.create(growthParameters, cell);

		TemporalEnvironmentState startGrowth = new TemporalEnvironmentState(growthParameters.getWeatherMethod(), 
				weatherData, growthParameters.getYear(), growthParameters.getBeginSimulationPeriod());
		TemporalEnvironmentState endGrowth = new TemporalEnvironmentState(growthParameters.getWeatherMethod(), 
				weatherData, growthParameters.getYear(), growthParameters.getEndSimulationPeriod());

		//start crop
		Crop cropPrevious = new Crop(dataCrop);					
		Crop cropCurrent = null;
		
		TemporalEnvironmentState currentMoment = startGrowth;
		while(JulianTime.less(currentMoment.getTime(), endGrowth.getTime())){
			
			// C3 or C4 is fixed by the first field of the crop's file entry.
			if(dataCrop.isC3Crop())
				cropCurrent = new C3Crop(dataCrop);
			else
				cropCurrent = new C4Crop(dataCrop);

			// Each step builds a fresh crop from the previous state, so each stored state is its
			// own object.
			cropCurrent.setPreviousCropState(cropPrevious);					
			cropCurrent.calculateCropState(currentMoment);
			// All cells write into one table, so a later cell replaces an earlier cell's state at
			// the same time. The key is a copy, since increment moves currentMoment's time in place.
			cropEvolution.put(currentMoment.getTime().clone(),cropCurrent);
			cropPrevious = cropCurrent;
			// The result of increment is not kept, so the loop relies on it advancing
			// currentMoment itself.
			TemporalEnvironmentState.increment(currentMoment);
		}
		// Update runs once, after all steps for the cell.
		weatherData.Update();
	}
	
	public Crop getCrop(JulianTime time){
		return (Crop) cropEvolution.get(time);
	}
	
	public static final double UNDEF = Double.NaN;
	
}
