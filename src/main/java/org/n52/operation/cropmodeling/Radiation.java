/*
 * Computes photosynthetically active radiation for the moment and latitude of one JulianTime. A
 * Weather source supplies humidity, sunshine hours and daily direct and diffuse radiation. Daily
 * means come from the solar geometry that JulianTime also uses. dailyPhotoActiveRadiation spreads
 * daily totals over one hour by solar elevation and returns the direct and diffuse parts through
 * the caller's array.
 */
package org.n52.operation.cropmodeling;

public class Radiation 
{
	JulianTime MyTime;
	Weather MyWeather;
	
	public Radiation(JulianTime PTime, Weather PWeather)
	{
		MyTime = PTime;
		MyWeather = PWeather;
	}
	
	
	/**
	 * Rdn is the daylight mean of the sine of solar elevation. PAR is half the distance-corrected
	 * solar constant times Rdn. At the equator near an equinox, Rdn ≈ 24/(12π) ≈ 0.64, so PAR ≈
	 * 430 W/m².
	 */
	double getPhotoSynthActiveOuter() 
	{
//		This function returns the photosynthetically active radiation 
//		for any time instance and latitude, for which an instance of this class 
//		JulianTime was instantiated.
		
		// mean solar constant (Watt/SQm)
		double SolarConstant=1353;
		double Rad = 2 * Math.PI / 360;
		double Dec = -23.45 * Math.cos(2 * Math.PI * (MyTime.getCurrentJulianDay() + 10) / 365);
		double CCos = Math.cos(MyTime.getAtLatitude() * Rad) * Math.cos(Dec * Rad);
		double Ssin = Math.sin(MyTime.getAtLatitude() * Rad) * Math.sin(Dec * Rad); 
		double Sscc = Ssin / CCos;
		double Rdn = Ssin + 24.0 * CCos * Math.sqrt(1.0 - Sscc*Sscc) / (MyTime.getDayLength() * Math.PI); 
	 	double Par = 0.50 * (SolarConstant*(1. + 0.033 * Math.cos(2 * Math.PI * MyTime.getCurrentJulianDay() / 365))) * Rdn;  
		return Par;
	}

	
	/**
	 * Transmission = 0.29·cos(latitude) + (1.25 - RelativeHumidity)·Sunhours/day length. For
	 * example, the equator with 0.75 and 6 of 12 hours gives 0.29 + 0.25 = 0.54.
	 */
	double getPhotoSynthActiveCanopy() 
	{
	//  This function returns the photosynthetically active radiation 
	//  above the canopy, for the JulianTime as of now.
		double Rha = MyWeather.getWeatherData(MyTime, "RelativeHumidity");
		double b = 1.25-Rha;
		double a = 0.29 * Math.cos(2 * Math.PI * MyTime.getAtLatitude() /  360);
		double Trans = a + b * MyWeather.getWeatherData(MyTime,"Sunhours") / MyTime.getDayLength();
		double ParCan = getPhotoSynthActiveOuter() * Trans;
		return ParCan;
	}
	
	
	double getDiffuseRadiation()
	{
		return 0;
	}

	
	double getDirectRadiation()
	{
		return 0;
	}

	/**
	 * Needs an array of length two or more; writes direct PAR to result[0] and diffuse PAR to
	 * result[1]. sinB is the sine of solar elevation at the given hour; it peaks at hour 12 and is
	 * clipped to 0 at night.
	 */
	void dailyPhotoActiveRadiation(double hour, double[] result, boolean useGlobal)
	{
		double rad = 180.0/Math.PI;
		
		double sinB = Math.max(0.0, MyTime.getSSin() + MyTime.getCCos() * Math.cos(Math.PI * 2.0 * (hour + 12.0) / 24.0));
		
		
	// integrated sine of solar elevation
		double dsinB = 3600.0 * 
		(MyTime.getDayLength() * MyTime.getSSin() + 
		(24.0 * MyTime.getCCos() * Math.sqrt(1.0 - MyTime.getSSCC() * MyTime.getSSCC()) / Math.PI));
		
	// integrated sine of solar elevation, weighted for atmospheric transmission
		double dsinBe = 3600.0 *
		(MyTime.getDayLength() * (MyTime.getSSin() + 0.4 * (MyTime.getSSin() * MyTime.getSSin() + MyTime.getCCos() * MyTime.getCCos() * 0.5) + 12.0 * MyTime.getCCos() * (2.0 + 3.0 * 0.4 * MyTime.getSSin()) * Math.sqrt(1.0 - MyTime.getSSCC() * MyTime.getSSCC()) / Math.PI));
	// total daily extraterrestrial radiation
		double solarConstant = 1370 * (1.0+0.033*Math.cos(2*Math.PI*MyTime.getCurrentJulianDay()/365.0));
		double ang = solarConstant * dsinB;
	
		double dailyDirectRad = MyWeather.getDailyDirectRadiation(MyTime) ;
		double dailyDiffuseRad = MyWeather.getDailyDiffuseRadiation(MyTime) ;
	// PAR fraction of the radiation
		double ffrad = (0.6 + 0.42 * (dailyDirectRad / dailyDiffuseRad)) / (1.0 + (dailyDirectRad / dailyDiffuseRad));
		double photoSyhthRadiationDirect = result[0];
		double photoSyhthRadiationDiffuse =result[1];
		double diffuseLightFraction = 1.;
		if (useGlobal)
		{
		  // atmospheric transmission of the total radiation
		  double avrad = dailyDirectRad+dailyDiffuseRad;
		  double atmosphericTransimission = avrad/ang;
		  // Diffuse fraction by transmission: 0.5 gives 1.33 - 0.73 = 0.60, and 0.07 or below
		  // keeps 1.
		  if (atmosphericTransimission > 0.75)
			diffuseLightFraction = 0.23;
		  else if((atmosphericTransimission <= 0.75) && (atmosphericTransimission > .35))
			diffuseLightFraction = 1.33 - 1.46 * atmosphericTransimission;
		  else if ((atmosphericTransimission > 0.07) && (atmosphericTransimission <= 0.35))
			diffuseLightFraction = 1.0 - 2.3 * (atmosphericTransimission - 0.07) * 
							 (atmosphericTransimission - 0.07);
		 
		  // incident PAR flux
		  double pAr = (ffrad * avrad * sinB * (1.0 + 0.4 * sinB)) / dsinBe;
		  // Diffuse is capped by its clear-sky share and direct takes the remainder, so the two
		  // always sum to pAr.
		  photoSyhthRadiationDiffuse = Math.min(pAr, sinB * diffuseLightFraction * atmosphericTransimission * ffrad * solarConstant);
		  photoSyhthRadiationDirect = pAr - photoSyhthRadiationDiffuse;
		 }
		else
		{
		 // Each daily total is spread by the weight sinB(1 + 0.4·sinB) over its daily integral
		 // dsinBe.
		 photoSyhthRadiationDirect = ffrad * dailyDirectRad * (sinB * (1.0 + 0.4 * sinB)) / dsinBe;
		 photoSyhthRadiationDiffuse = ((ffrad * dailyDiffuseRad) * sinB * (1.0 + 0.4 * sinB)) / dsinBe;
		}
		result[0] = photoSyhthRadiationDirect;
		result[1] = photoSyhthRadiationDiffuse;
	}
}
