package org.n52.operation.cropmodeling;

/**
 * Pure virtual plant growth model.
 * 
 * This base class defines the plant growth model and uses
 * the following references equations for implementation:
 * 
 * F_{GC,max,canopy} = 
 * \frac{A_{max} \cdot DAYL}
 *      { \kappa_{eff} \cdot LAI } \cdot  
 *      ln \frac{{A_{max} + \epsilon_{eff} \cdot I_o}}
 *              {{A_{max} + \epsilon_{eff} \cdot I_o \cdot e^{-\kappa_{eff} 
 *              \cdot LAI}}}
 * 
 * F_{GC,res,canopy} = (maintenance_respiration * plant_dry_mass)
 * 
 * F_{GC,net,canopy} =
 * \frac{30}{44} \cdot (1-\phi_wStress) \cdot 
 * \kappa \cdot \cdot \frac{{A_{max}\cdot{}DAYL}}{\kappa_{eff} \cdot 
 * LAI} \cdot ln \frac{{A_{max} + \epsilon_{eff} 
 * \cdot I_o}}{{A_{max} + \epsilon_{eff} \cdot 
 * I_0 \cdot e^{-\kappa_{eff} \cdot LAI}}} - 
 * (maintenance \cdot respiration \cdot plant dry mass)
 *
 */
@SuppressWarnings("unused")
public class Crop {

	/**
	 * Indexed by OrganName ordinal; getOrgan relies on the constructor filling it in enum order.
	 */
	private PlantOrgan [] plantOrgan;
	private double relativeDevelopmentStage = 0.001;
	private double livingDryLeafMass;
	private CropData cropData;

	/**
	 * Initialize crop data of a plant species.
	 */
	public Crop(CropData data){
		plantOrgan = new PlantOrgan[PlantOrgan.OrganName.values().length];
		int i = 0;
		for (PlantOrgan.OrganName organ: PlantOrgan.OrganName.values())
			plantOrgan[i++] = new PlantOrgan(organ);
		
		cropData = data;
		// Stage starts at 0, so getLeafAreaIndex returns 0 until the first development step.
		relativeDevelopmentStage = 0.;
		livingDryLeafMass = 0.;
	}
	
	/**
     * Development stage of the crop growth.
     * 
	 * @param state
	 * @param Currenttemp
	 */
	public void increaseDevelopmentStage(
			TemporalEnvironmentState state,
			double Currenttemp){

		/*
		 * Add relative development stage to sum and apply according to the dry mass accumulation stage.
		 */

		double DRDS = Math.max(0., (Currenttemp - cropData.getAttributeData("ThresholdTemperature")) / cropData.getAttributeData("HeatRequirement"));

		// Correct for time step (max.hourly definition);
		DRDS *= state.getTimeResolution() / 24.;

		// Daily rate is (temperature - threshold) / heat requirement, never negative, scaled by
		// time resolution in hours over 24. Example: 20 degrees, threshold 10, requirement 1000
		// and hourly steps give 0.01 / 24 per step. The stage builds on the previous crop state
		// and is capped at 1.
		if (this.getPreviousCropState() != null)
			relativeDevelopmentStage = Math.min(1., 
					getPreviousCropState().getRelativeDevelopmentStage() + DRDS);
		else
			relativeDevelopmentStage = Math.min(1., DRDS);
	}
	
	
	/**
	 * Calculates growth of the the root, leaf, stem and storage organs.
	 */
	public void calculateCropState(TemporalEnvironmentState currentState){
					
		// Stage is updated first because the allocation fractions and the leaf wilting test below
		// use the new value.
		increaseDevelopmentStage(
				currentState,
				currentState.getCurrentWeather().getWeatherData(currentState.getTime()).getDailyAverageTemperature());

		/*
		 * Calculate Fgc (gross assimilation mol CO2 m-2 y-1 of crop types.
		 */
		double Fgc = getCO2ReductionReferenceCrop(currentState);
		
		/*
		 * Multiply with fraction of water uptake to total water demand.
		 */
		double WaterAvailability = getWaterAvailability(currentState);
		
		// Gross assimilation is scaled by the 30/44 factor of the model equation and by water
		// availability, which is always 1 here.
		double FGass = Fgc * (30. / 44.) * WaterAvailability; 
 
		// Every organ reads its mass through getPreviousCropState, so a previous state must be set
		// before this loop runs.
		for (PlantOrgan organ: plantOrgan){
			
			double grossAssimilateDevelopment = (FGass * 
					cropData.getAllocatedMassFraction(
							organ.getType().ordinal(), 
							relativeDevelopmentStage));
			
			// Respiration
			double maintenanceRespirationRef = 
				(cropData.getIndexedAttribute(
					"MaintenanceRespiration",
					organ.getType().ordinal()) * getPreviousCropState().getOrgan(organ.getType()).getDryMass());
			
			// Can be negative when maintenance respiration exceeds the allocated assimilate, so
			// organ mass may shrink.
			double increaseDryOrganMass = 
				(grossAssimilateDevelopment
				 - maintenanceRespirationRef )
				 * cropData.getIndexedAttribute("ConversionEfficiency", organ.getType().ordinal())
				 * 1.;
			
			// Apply assimilate to dry mass
			organ.setDryMass(
				getPreviousCropState().getOrgan(organ.getType()).getDryMass()
				+ increaseDryOrganMass);

			/*
			 * Apply leaf wilting to the leaf mass.
			 */
			if (organ.getType() == PlantOrgan.OrganName.Leaves){
				// Once the stage passes the leaf share of the heat requirement, only this step's
				// leaf increment counts as living; before that, all leaf mass does.
				if (relativeDevelopmentStage > cropData.getAttributeData("HeatRequirementLeaves") / cropData.getAttributeData("HeatRequirement"))
					livingDryLeafMass = organ.getDryMass() - getPreviousCropState().getOrgan(PlantOrgan.OrganName.Leaves).getDryMass();
				else
					livingDryLeafMass = organ.getDryMass();
			}
		}
	}
	
	private double getWaterAvailability(TemporalEnvironmentState CurrentState){
		// Water supply is not modelled: full availability.
		return 1.;
	}
	
	/**
	 * Photosynthesis rate (assimilation + respiration) of the current weather data.
	 * 
	 * @param currentState
	 * @param temp
	 * @return
	 */
	double getMaximumAssimilationRate(
			TemporalEnvironmentState currentState,
			double temp) {	
		// NaN means no model; subclasses override this. NaN fails both guards in
		// getCO2ReductionReferenceCrop, so the base class yields NaN there.
		return Double.NaN;
	} 

	/**
	 * @param ReferenceTemperature
	 * @param temp
	 * @return
	 */
	double getMaximumAssimilationRate(
			double ReferenceTemperature,
			double temp) {	
		return Double.NaN;
	} 

	/**
	 * Gives the gross flux down reduced by the current canopy respiration per day.
	 * 
	 * Daily integrated C assimilation rate is calculated.
     * 
     * The gross photosynthesis and assimilation rate is implemented
     * as equation:
     * 
     * F_{GC,max,canopy} = 
     * \frac{A_{max} \cdot DAYL}
     *      { \kappa_{eff} \cdot LAI } \cdot  
     *      ln \frac{{A_{max} + \epsilon_{eff} \cdot I_o}}
     *              {{A_{max} + \epsilon_{eff} \cdot I_o \cdot e^{-\kappa_{eff} 
     *              \cdot LAI}}}
	 * 
	 * @param currentState Current state description.
	 * @return \frac{mol C or mol CO_2}{m_{soil}^{2} \cdot day}
	 */
	public double getCO2ReductionReferenceCrop(TemporalEnvironmentState currentState) {
		
		/*
		 * Extract atmospheric parameters.
		 */
		double temp = currentState.getCurrentWeather().getCurrentTemperature(
					currentState.getTime());

		// C4Crop also writes weather output during this call.
		double AMax = getMaximumAssimilationRate(currentState, temp);
		
		double Eff = 0.5;
		
		double extinctionCoefficient = cropData.getAttributeData("ExtinctionCoefficient");
		double CC = Eff * extinctionCoefficient * currentState.getCurrentRadiations().getPhotoSynthActiveCanopy(); 
		double teller = AMax + CC; 
		// With leaf area index 0 the exponential is 1, so teller equals noemer, the log is 0 and
		// Fgc is 0.
		double noemer = AMax + CC
			* Math.exp(-1.0 * getLeafAreaIndex() * extinctionCoefficient); 

		/*
		 * No assimilation if the argument of the logarithm is too small.
		 */
		if (noemer < 0.0000001 || (teller/noemer) < 0.0000001){
			// Keeps Math.log away from zero, negative or tiny ratios.
			return 0.;
		}
		else{
			double lg = Math.log(teller / noemer);
			
			double Fgc = currentState.getTime().getDayLength() * (AMax / extinctionCoefficient) * lg;
			return Fgc;
		}
	}

	/**
	 * Calculates leaf area index of the plant species.
	 * 
	 * @return
	 */
	public double getLeafAreaIndex(){
		
		// Avoids Math.log(0) below, which would be negative infinity.
		if (relativeDevelopmentStage == 0.)
			return 0.;

		/*
		 * The leaf area index of the crop can be calculated from the
		 * plant dry mass of leaf and specific leaf area which is growth 
		 * dependent.
		 */
		double Sla = 
			cropData.getAttributeData("MinSpecificLeafArea")
			- (cropData.getAttributeData("MaxSpecificLeafArea") - cropData.getAttributeData("MinSpecificLeafArea")) * Math.log(relativeDevelopmentStage);

		// Sla never exceeds MinSpecificLeafArea.
		if (Sla > cropData.getAttributeData("MinSpecificLeafArea"))
				 Sla = cropData.getAttributeData("MinSpecificLeafArea");
		
		// Converting cm2 to m2.
		double Lai = livingDryLeafMass * Sla * 0.0001;
		// Example: 50 g/m2 living leaf mass with Sla 200 gives 50 * 200 * 0.0001 = 1.0.
		return Lai;
	}

	public PlantOrgan getOrgan(PlantOrgan.OrganName name){
		return plantOrgan[name.ordinal()];
	}
	
	boolean isC3Plant(){
		return plantIsC3Type();
	}
	
	/**
	 * True if the plant belongs to the c3 population.
	 * In subclass overwritten.
	 * @return
	 */
	public boolean plantIsC3Type(){
		return true;
	}
	
	/**
	 * Returns the mass of leaves in soil surface [g]/[m^2]
	 * @return
	 */
	double getLivingDryLeafMass(){
		return livingDryLeafMass;
	}

	/**
	 * Returns the mass of plant in soil [g]/[m^2]
	 * @return
	 */
	public double getTotalDryMass(){
		double totalLMass = 0.;
		// Sums every organ, including leaf mass that getLivingDryLeafMass excludes.
		for (PlantOrgan organ: plantOrgan)
			totalLMass += organ.getDryMass();
		return totalLMass;
	}
	
	/**
	 * Returns the relative develpoments stage.
	 * 0.=initialization stage; 0.5=flower growth stage; 1.0=maturity stage
	 * @return
	 */
	double getRelativeDevelopmentStage(){
		return relativeDevelopmentStage;
	}
	
	double getTotalLivingDryMass(){
		return 8.0;
	}
	
	public CropData getFixedData(){
		return cropData;
	}
	
	/**
	 * Forcing sequence of crop states. Returns the preceding crop state.
	 * @return
	 */
	public Crop getPreviousCropState() {
		return previousCropState;
	}
	
	/**
	 * Null until set. increaseDevelopmentStage handles null; calculateCropState reads it without a
	 * check.
	 */
	protected Crop previousCropState = null;
	public void setPreviousCropState(Crop myPreviousCropState) {
		previousCropState = myPreviousCropState;
	}

    /* calculates the daily total gross assimilation rates of leaf
    canopies, given assimilation rates at given hour on single leafs */
    double getTotalGrossAssimilation(TemporalEnvironmentState currentState){

    double[] xGauss = new double[] {.1127, .5, .8873};
    double[] wGauss = new double[] {.2778, .444, .2778};

    for (int i = 0; i < 3; i++) {
      // gaussian integration to get gross assimilation of leaf layer
       double hour = 12. + currentState.getTime().getDayLength() * 0.5 * xGauss[i];
    }
    return 0.;
  }

    /******************************************************************************/
    /*     rates of leaf canopy assimilation */
    /* *******************************************************************************/
    /*          referencing arguments */

    /* result[0]: assimilation rate of leaf layer (kg ch2o/ha leaf/hr) */
    /* result[1]: O2 production rate leaf layer (litres /hr) */
    /* ------------------------------------------------------------------------------ */
void assim(double hour, JulianTime time, Weather weather, double result[])
{

  double kdif = 0.70; //extinction coefficient for diffuse light

  double conc=0;
  double fgross = 0.;
  double opnam = 0.;
  double[] xGauss = new double[] {.1127, .5, .8873};
  double[] wGauss = new double[] {.2778, .444, .2778};
  double scv = 0.2; //scattering coefficient

  // sinB is never negative.
  double sinB =  Math.max(0., time.getSSin() + time.getCCos() * Math.cos(2. * Math.PI * (hour + 12.) / 24.));

  // With scv 0.2: (1 - 0.894) / (1 + 0.894) = 0.056.
  double refh = (1. - Math.sqrt(1. - scv)) / (1. + Math.sqrt(1. - scv));
  // black horizontal surface  /

  double refs = (refh * 2 / (1. + 1.6 * sinB));
  double kdirbl = (0.5 / sinB * kdif / (0.8 * Math.sqrt(1. - scv)));
  double kdirt = kdirbl * Math.sqrt(1. - scv);
  // total direct beam extinction coef.

  double dailyDirectRad = weather.getDailyDirectRadiation(time);
  double dailyDiffuseRad = weather.getDailyDiffuseRadiation(time);

  // res is reused by every resist call, and resist sets both entries to 0.
  double [] res = new double [2];

  for (int i = 0; i < 3; i++) {
    // Three-point Gauss depths at 11.27%, 50% and 88.73% of the leaf area index, weighted 0.2778,
    // 0.444 and 0.2778.
    double laic = getLeafAreaIndex() * xGauss[i];

    /**** calc. absor. PAR by the canopy for all three beams: ****/
    // calculate instantaneous outward diffuse flux:
    double visdf = (1. - refs) * dailyDiffuseRad * kdif * Math.exp(-kdif * laic);

    // instantaneous transmitted direct beam flux
    double vist = (1. - refs) * dailyDirectRad * kdirt * Math.exp(-kdirt * laic);

    // instantaneou inward direct beam aflux
    double visd = (1. - scv) *  dailyDirectRad * kdirbl * Math.exp(-kdirbl * laic);

     // instantaneous absorbed flux.
    double vishd = visdf + vist - visd;

  /**** calc. assim for shaded leaf area: ****/

    double aMax = getMaximumAssimilationRate(weather.getReferenceTemperature(time),
    		weather.getCurrentTemperature(time));

    double eff = 0.45;
    double opn = 0.;
    // maximum assimilation and efficiency for shaded leaves
    double fgrsh = aMax * (1. - Math.exp(-vishd * eff / aMax));

    // assimilation rate according to P-I curve:
    double fgrsh1 = fgrsh;

    do { // Iterate due to potential changes in conc and opnt:

      // Averaging the last two estimates damps the iteration. It stops when they differ by at most
      // 0.001.
      fgrsh = (fgrsh + fgrsh1) / 2.;

      // calc co2 partial pressure adj and resistances
      resist(0., 0., laic, 0., 0., res);

      double rss = res[0];
      double rbs = res[1];

      // compute incident co2 partial pressure for shaded leaves

      opn = conc / (rss + rbs);

      // calc co2 reduction factor
      double coef = 0.23;
      // The reduced maximum never drops below 2.
      double aMaxs = Math.max(2., aMax * (1. - coef * opn));
      fgrsh1 = aMaxs * (1. - Math.exp(-vishd * eff / aMaxs));

    }while(Math.abs(fgrsh1 - fgrsh) > 0.001);

    /*==== Estimate assimilation rate for sunlit leaves in a similar way ====*/
      double opnsh = opn * 1.E-05 * 3600;

    /*---- ppf = photosimlatic photon flux density incld diffuse and
		    direct components (mol/m2/s) */
      double vispp = (1. - scv) * dailyDirectRad / sinB;
      double fgrsun = 0.;
      double opsun = 0.;

    // Sunlit leaves are integrated over three Gauss points of the direct beam component.
    for (int j = 0; j < 3; j++) {
    /*---- below is total absorbed radiation flux by sunlit leaf ----*/
      double vissun = vishd + vispp * xGauss[j];
      double fgrs = aMax * (1. - Math.exp(-vissun * eff / aMax));
      double fgrs1 = fgrs;

      do {
        fgrs = (fgrs + fgrs1) / 2.;

        // calculate co2 partial pressure adjustment and resistances:
        resist(0., 0., 0., 0., 0., res);

        double rss = res[0];
        double rbs = res[1];

        // compute incident co2 partial pressure in sunlit leafs

		      opn = conc / (rss + rbs);

        // calc. co2 reduction factor:
		    double coef = 0.23;
		    double aMaxs = Math.max(2., aMax * (1. - coef * opn));
		    fgrs1 = aMaxs * (1. - Math.exp(-vissun * eff / aMaxs));

      }while(Math.abs(fgrs - fgrs1) > 0.001);

      double opsu = opn * 1.E-05 * 3600.;
      fgrsun = fgrsun + fgrs * wGauss[j];
      opsun = opsun + opsu * wGauss[j];
    }

  /***** compute total assimilation rate and oxygen production: *****/

      double fslla = Math.exp(-kdirbl * laic);
      // Sunlit and shaded rates are mixed by the sunlit fraction exp(-kdirbl * laic).
      double fgl = fslla * fgrsun + (1. - fslla) * fgrsh;
      double opna = fslla * opsun + (1. - fslla) * opnsh;
      fgross = fgross + fgl * wGauss[i];
      opnam = opnam + opna * wGauss[i];

  }
  // Multiplying by leaf area index turns the Gauss-weighted per-leaf value into a canopy total.
  fgross *= getLeafAreaIndex();
  opnam *= getLeafAreaIndex();

  // The caller's result array must hold at least two entries.
  result[0] = fgross;
  result[1] = opnam;

}

	void resist(
			double wdsa,
			double laic,
			double assim,
			double amax,
			double co2,
			double [] result){

		result[0] = 0.;
		result[1] = 0.;

	}
}
