/*
 * Holds the two nodes of one temperature sawtooth leg: a minimum at sunrise and a maximum at
 * 14:00. The nodes are ordered by the half-day leg a moment falls in. The three-argument
 * constructor uses daily TMin and TMax when both are present. Otherwise it fits a least-squares
 * line through the given observations and reads the nodes off that line. getLegIndex maps a leg
 * back to JulianTime's half-day index.
 */
package org.n52.operation.cropmodeling;

public class SawToothLeg {
	TimeTemperature ttMin;
	TimeTemperature ttMax;
	
	SawToothLeg() {
		ttMin = new TimeTemperature();
		ttMax = new TimeTemperature();
	}
	
	SawToothLeg(JulianTime TiMin, double TempMin, JulianTime TiMax, double TempMax) {
		ttMin = new TimeTemperature();
		ttMax = new TimeTemperature();
		ttMin.setTime(TiMin);
		ttMin.setTemperature(TempMin);
		ttMax.setTime(TiMax);
		ttMax.setTemperature(TempMax);
	}
	
	SawToothLeg (JulianTime now
			, TimeTemperature[] atimetemp
			, WeatherData data)
	{
		// initialize as non-valid:
		setMaxNode(new TimeTemperature());
		setMinNode(new TimeTemperature());

		double tempMin = data.getDayWeatherData(now).getAttributeData("TMin");
		double tempMax = data.getDayWeatherData(now).getAttributeData("TMax");
		if (!Double.isNaN(tempMin) && !Double.isNaN(tempMax))
		{
			JulianTime.JulianPeriod period = now.getTimeIntervalBoundaries();
			JulianTime beginDayIndexTime = period.getBeginTime();
			JulianTime endDayIndexTime = period.getEndTime();
			// An even index means before sunrise or after 14:00, so the leg falls from the maximum
			// at its start to the minimum at its end. An odd index is the morning rise.
			if (now.getHalfDayIndex() % 2 == 0) {
				ttMin.setTime(endDayIndexTime);
				ttMax.setTime(beginDayIndexTime);
			}
			else {
				ttMin.setTime(beginDayIndexTime);
				ttMax.setTime(endDayIndexTime);
			}
			ttMin.setTemperature(tempMin);
			ttMax.setTemperature(tempMax);
			return;
		}
		

		// no daily extremes: fit a linear trend through the observations
		getMinNode().setTemperature(-1000.);
		getMaxNode().setTemperature(-1000.);
		
		// x[0] needs at least one observation. The fit needs two observations at distinct times;
		// otherwise detA is 0 and the betas become infinite or NaN.
		int NrObs = atimetemp.length;
		JulianTime[] x = new JulianTime[NrObs];
		double[] y = new double[NrObs] ;
		double beta1, beta0;
		double[][] AtA = new double[2][2];
		double[] AtB = new double[2];
		
		for ( int k=0; k< NrObs; k++){
			x[k] = atimetemp[k].getTime();
			y[k] = atimetemp[k].getTemperature();
			AtA[0][0] = 0.; AtA[0][1] = 0.; AtA[1][0] = 0.; AtA[1][1] = 0. ;
			AtB[0] = 0.; AtB[1] = 0.;
		}
		// Normal equations for y = beta1·t + beta0: AtA holds Σt², Σt and n, and AtB holds Σt·y
		// and Σy. Observations (10 h, 5) and (20 h, 15) give beta1 = 1 and beta0 = -5, so 14:00 on
		// day 0 reads 9.
		for ( int k=0; k<NrObs; k++){
			AtA[0][0] += x[k].getYearHours() * x[k].getYearHours();
			AtA[0][1] = AtA[1][0] += x[k].getYearHours();
			AtA[1][1] += 1.; 
			AtB[0] +=  x[k].getYearHours() * y[k];
			AtB[1] += y[k]; 	
		}
		double detA = AtA[0][0] * AtA[1][1] - AtA[0][1] * AtA[1][0];
		// inverse 2x2...
		double[][] Inv = new double[2][2];
		Inv[0][0] = AtA[1][1] / detA; Inv[0][1] = -AtA[0][1] / detA;
		Inv[1][0] = -AtA[1][0] / detA; Inv[1][1] = AtA[0][0] / detA; 
		beta1 = Inv[0][0] * AtB[0] + Inv[0][1] * AtB[1] ; 
		beta0 = Inv[1][0] * AtB[0] + Inv[1][1] * AtB[1];
		
		JulianTime tomorrow = JulianTime.add(x[0], 24.);
		JulianTime ju1 = JulianTime.add(x[0].getMiddayToday(), -24.); 
		JulianTime ju2 = x[0].getSunRiseToday();
		JulianTime ju3 = x[0].getMiddayToday();
		JulianTime ju4 = tomorrow.getSunRiseToday();
		// The leg is chosen from the first observation's time, with the same boundaries as
		// getTimeIntervalBoundaries.
		if (JulianTime.less(x[0], ju2))
		{
			getMinNode().setTime(ju2);
			getMinNode().setTemperature(ju2.getYearHours() * beta1 + beta0);
			getMaxNode().setTime(ju1);
			getMaxNode().setTemperature(ju1.getYearHours() * beta1 + beta0);		} 
		else if (JulianTime.less(x[0], ju3))
		{
			getMinNode().setTime(ju2);
			getMinNode().setTemperature(ju2.getYearHours() * beta1 + beta0);
			getMaxNode().setTime(ju3);
			getMaxNode().setTemperature(ju3.getYearHours() * beta1 + beta0);		}
		else 
		{
			getMinNode().setTime(ju4);
			getMinNode().setTemperature(ju4.getYearHours() * beta1 + beta0);
			getMaxNode().setTime(ju3);
			getMaxNode().setTemperature(ju3.getYearHours() * beta1 + beta0); }		
	}
	TimeTemperature getMinNode(){
		return ttMin;
	}
	void setMinNode(TimeTemperature newTemperature){
		ttMin = newTemperature;
	}
	
	TimeTemperature getMaxNode(){
		return ttMax;
	}
	void setMaxNode(TimeTemperature newTemperature){
		ttMax = newTemperature;
	}
	
	int getLegIndex() {
		// Takes the midpoint of the two node times, using the min node's latitude and year.
		JulianTime jt = new JulianTime(getMinNode().getTime().getAtLatitude(),getMinNode().getTime().getYear(),(getMinNode().getTime().getYearHours() + getMaxNode().getTime().getYearHours()) / 2.0);
		return jt.getHalfDayIndex();
	}
	
	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("[");
		// Absent nodes print as "<null>".
		if (ttMin != null) {
			buf.append(ttMin.toString());
		} else {
			buf.append("<null>");
		}
		buf.append(",");
		if (ttMax != null) {
			buf.append(ttMax.toString());
		} else {
			buf.append("<null>");
		}
		buf.append("]");
		return buf.toString();
	}
		
	public boolean isValid() {
		if (ttMin.isValid() && ttMax.isValid())  return true; else return false;
	}
}
