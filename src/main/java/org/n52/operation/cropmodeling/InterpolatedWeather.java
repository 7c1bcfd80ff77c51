/*
 * Estimates the temperature at a given time, either from measured data or from a daily curve that
 * rises as a sine after sunrise and decays exponentially after sunset. The curve needs daily TMin
 * and TMax values. These come from saw-tooth legs built over each interval's temperatures and are
 * written back into weatherData's day records. When an interval has fewer than two temperatures,
 * the surrounding gap is located and its edge days are written with the node shared by
 * neighbouring legs averaged. The inner days are filled from linear trends of the maxima and
 * minima. The helpers change the legs they receive and the shared day records in place, so reads
 * of TMin and TMax must follow the calls that write them.
 */
package org.n52.operation.cropmodeling;

import java.util.ArrayList;

public class InterpolatedWeather
extends Weather
{
    public InterpolatedWeather(WeatherData d)
    {
        super(d);
    }

    /**
     * Returns measured data when the real-data flag is set. Otherwise, if the day record lacks
     * TMin or TMax (NaN), the gap around the time is filled first and the value is taken from the
     * sine-exponential curve. The flag is read again after gap filling, so a flag that is set at
     * that point still returns measured data.
     */
    @Override
    double getCurrentTemperature(JulianTime time) {
        double temp1;
        double temp2;

        if (weatherData.isUseRealData())
            return weatherData.getCurrentTemperatureFromData(time);

        temp1 = weatherData.getDayWeatherData(time).getAttributeData("TMin");
        temp2 = weatherData.getDayWeatherData(time).getAttributeData("TMax");

        if ((Double.isNaN(temp1) || Double.isNaN(temp2)))
            approximateDesertLegs(time);

        if (weatherData.isUseRealData())
            return weatherData.getCurrentTemperatureFromData(time);

        return getWeightedTemperatureAverage(time);
    }

    /**
     * Returns the curve value unchanged.
     */
    private double getWeightedTemperatureAverage(JulianTime time)
    {
        return getTemperatureFromSinExponCurve(time);
    }
    /**
     * Performs steps 1 through 4  of the temperature interpolation algorithm.
     */
    private void approximateDesertLegs(JulianTime time) {
        // startTime is the first interval of the gap, or time itself when that interval already
        // has two or more temperatures.
        JulianTime startTime = findBeginDesert(time);
        TimeTemperature[] ttemps;
        JulianTime currentTime = startTime;

        // step 1: If the time of interest falls in a desert, find the time
        // corresponding to the beginning of the desert
        // step 2: find end of desert, interpolate across one- or two-day desert boundary
        ttemps = weatherData.getTemperatures(startTime);
        boolean inDesert;
        // Fewer than two temperatures at startTime means the gap starts there; inDesert records
        // this before the loop moves currentTime.
        if (ttemps.length < 2)
        {
            currentTime = startTime;
            inDesert = true;
        }
        else
            inDesert = false;

        // Walks forward until an interval with two or more temperatures is found. Past the end of
        // the measurements no such interval follows.
        while (ttemps.length < 2) {
            // The bound is checked before stepping, so one interval past getEndMeasurements is
            // still read before the exception.
            if (JulianTime.more(currentTime, weatherData.getEndMeasurements()))
                throw new IllegalArgumentException("No temperatures after the gap at " + startTime);
            JulianTime timeInNextInterval = currentTime.getTimeInNextInterval();
            ttemps = weatherData.getTemperatures(timeInNextInterval);
            currentTime = timeInNextInterval;
        }

        // currentTime now holds the first interval after the gap that has two or more
        // temperatures; its day values and those of the following interval are written with their
        // shared node averaged.
        setEndDesertTMinTMax(currentTime);

        if (inDesert) {
            // step 3:  set the daily max/min's at the beginning of the desert
            setBeginDesertTMinTMax(startTime.getTimeInPreviousInterval());
            // firstPair is the last leg with data before the gap and lastPair the first one after
            // it; the difference of their indices sets the gap size in getCorrectionTemps.
            TimeTemperature[] prevTemps = weatherData.getTemperatures(startTime.getTimeInPreviousInterval());
            SawToothLeg firstPair =
                    new SawToothLeg(startTime.getTimeInPreviousInterval(),
                            prevTemps,weatherData);
            SawToothLeg lastPair =
                    new  SawToothLeg(currentTime,ttemps,weatherData);

            // step 4:  interpolate linearly across the desert days.
            SawToothLeg[] correctionTemps = getCorrectionTemps(firstPair,lastPair);
            for (SawToothLeg leg : correctionTemps) {
                JulianTime legTime;
                // The day record for each filled leg is looked up one hour before its min node
                // when the leg index is even, and before its max node when odd; both TMax and TMin
                // of that day are overwritten.
                if (leg.getLegIndex() % 2 == 0 ) {
                    legTime = JulianTime.subtract(leg.getMinNode().getTime(), 1.0);
                } else {
                    legTime = JulianTime.subtract(leg.getMaxNode().getTime(), 1.0 );
                }
                weatherData.getDayWeatherData(legTime).setAttributeData("TMax", leg.getMaxNode().getTemperature());
                weatherData.getDayWeatherData(legTime).setAttributeData("TMin", leg.getMinNode().getTemperature());
            }
        }
        else {
            // Without a gap, only the start interval and its predecessor are aligned.
            setBeginDesertTMinTMax(startTime);
        }
    }

    /**
     *  Sets the temperature TMin and TMax at the end of a desert.
     */
    void setEndDesertTMinTMax(JulianTime time) {
        JulianTime timeInNextInterval = time.getTimeInNextInterval();
        TimeTemperature[] currentTemps;
        // A time with fewer than two temperatures is handed to approximateDesertLegs, which calls
        // back here only with an interval that has data, so the recursion ends there.
        currentTemps = weatherData.getTemperatures(time);

        // Not enough data at this time: the time lies in a desert itself.
        if (currentTemps == null || currentTemps.length < 2)
            approximateDesertLegs(time);
        else {
            TimeTemperature[] nextTemps = weatherData.getTemperatures(timeInNextInterval);
            // The next interval has no data, so the current day takes this leg's own min and max
            // unaveraged.
            if (nextTemps == null || nextTemps.length < 2) {
                SawToothLeg leg =  new SawToothLeg(time,currentTemps,weatherData);
                weatherData.getDayWeatherData(time).setAttributeData("TMin", leg.getMinNode().getTemperature());
                weatherData.getDayWeatherData(time).setAttributeData("TMax", leg.getMaxNode().getTemperature());
            }
            else {
                SawToothLeg nextLeg = new SawToothLeg(timeInNextInterval,nextTemps,weatherData);
                SawToothLeg currentLeg = new SawToothLeg(time,currentTemps,weatherData);
                // removeDiscontinuity changes the node temperatures in place, so it must run
                // before both days are written.
                removeDiscontinuity(currentLeg, nextLeg);
                weatherData.getDayWeatherData(time).setAttributeData("TMin", currentLeg.getMinNode().getTemperature());
                weatherData.getDayWeatherData(time).setAttributeData("TMax", currentLeg.getMaxNode().getTemperature());
                weatherData.getDayWeatherData(timeInNextInterval).setAttributeData("TMax", nextLeg.getMaxNode().getTemperature());
                weatherData.getDayWeatherData(timeInNextInterval).setAttributeData("TMin", nextLeg.getMinNode().getTemperature());
            }
        }
    }

    /**
     * Sets the temperature TMin and TMax attributes to the start of a desert.
     */
    void setBeginDesertTMinTMax(JulianTime time) {

        JulianTime timeInPreviousInterval = time.getTimeInPreviousInterval();
        TimeTemperature[] currentTemps;
        TimeTemperature[] previousTemps;
        // Both this interval and the previous one are read up front; the branches choose which of
        // them can form legs.
        currentTemps = weatherData.getTemperatures(time);
        previousTemps = weatherData.getTemperatures(timeInPreviousInterval);

        if (currentTemps == null || currentTemps.length < 2)
        {
            // Not enough data at this time: take the values from the next interval.
            JulianTime firstTime = time.getTimeInNextInterval();
            TimeTemperature[] cTemps = weatherData.getTemperatures(firstTime);

            // Values come from the leg of the following interval but are written to the day record
            // of time itself.
            SawToothLeg leg =  new SawToothLeg(firstTime,cTemps,weatherData);
            weatherData.getDayWeatherData(time).setAttributeData("TMin", leg.getMinNode().getTemperature());
            weatherData.getDayWeatherData(time).setAttributeData("TMax", leg.getMaxNode().getTemperature());
        }
        else if (previousTemps == null || previousTemps.length < 2){
            // Only this interval has data, so its leg sets the day values without averaging.
            SawToothLeg leg =  new SawToothLeg(time,currentTemps,weatherData);
            weatherData.getDayWeatherData(time).setAttributeData("TMin", leg.getMinNode().getTemperature());
            weatherData.getDayWeatherData(time).setAttributeData("TMax", leg.getMaxNode().getTemperature());
        }
        else {
            SawToothLeg previousLeg =  new SawToothLeg(timeInPreviousInterval,previousTemps,weatherData);
            SawToothLeg currentLeg =  new SawToothLeg(time,currentTemps,weatherData);
            // Both legs are averaged at their shared node before the current and previous days are
            // written from them.
            removeDiscontinuity(previousLeg, currentLeg);
            weatherData.getDayWeatherData(time).setAttributeData("TMin", currentLeg.getMinNode().getTemperature());
            weatherData.getDayWeatherData(time).setAttributeData("TMax", currentLeg.getMaxNode().getTemperature());

            weatherData.getDayWeatherData(timeInPreviousInterval).setAttributeData("TMax", previousLeg.getMaxNode().getTemperature());
            weatherData.getDayWeatherData(timeInPreviousInterval).setAttributeData("TMin", previousLeg.getMinNode().getTemperature());
        }
    }

    /**
     * Averages the temperature at the node two adjacent legs share and writes the mean into both,
     * so the saw-tooth has no jump. The shared node is the min node when the min times are equal,
     * otherwise the max node. For example, left max 24 and right max 26 both become 25.
     */
    void removeDiscontinuity(SawToothLeg leftBendPointLeg, SawToothLeg rightBendPointLeg) {
        // if both legs share the minimum node, average the minimum; otherwise average the maximum
        if(leftBendPointLeg.getMinNode().getTime().equals(rightBendPointLeg.getMinNode().getTime())) {
            double left = leftBendPointLeg.getMinNode().getTemperature();
            double right = rightBendPointLeg.getMinNode().getTemperature();
            leftBendPointLeg.getMinNode().setTemperature((left + right)/2.0);
            rightBendPointLeg.getMinNode().setTemperature((left + right) /2.0);
        } else {
            double left = leftBendPointLeg.getMaxNode().getTemperature();
            double right = rightBendPointLeg.getMaxNode().getTemperature();
            leftBendPointLeg.getMaxNode().setTemperature((left + right)/2.0);
            rightBendPointLeg.getMaxNode().setTemperature((left + right) /2.0);
        }
    }

    /**
     * Writes into result the slope per hour of the maxima (index 0) and minima (index 1) between
     * the two legs, from getYearHours differences. For example, maxima of 20 and 26 whose times
     * are 72 hours apart give result[0] = 6 / 72 ≈ 0.083. result needs at least two elements.
     */
    void computeLinearTrendCoeffs(SawToothLeg firstPair,SawToothLeg lastPair, double[] result) {
        double firstLegMax = firstPair.getMaxNode().getTemperature();
        double firstLegMin = firstPair.getMinNode().getTemperature();
        double lastLegMax = lastPair.getMaxNode().getTemperature();
        double lastLegMin = lastPair.getMinNode().getTemperature();
        result[0] = (lastLegMax - firstLegMax)
                / (lastPair.getMaxNode().getTime().getYearHours() - firstPair.getMaxNode().getTime().getYearHours());
        result[1] = (lastLegMin - firstLegMin)
                / (lastPair.getMinNode().getTime().getYearHours() - firstPair.getMinNode().getTime().getYearHours());
    }


    private SawToothLeg[] getCorrectionTemps(SawToothLeg beginTTP, SawToothLeg endTTP) {
        SawToothLeg[] linearTemps;
        // desertSize counts the legs strictly between the two indices, so indices 4 and 6 give 1.
        int desertSize = endTTP.getLegIndex() - beginTTP.getLegIndex() - 1;
        if (desertSize == 1) {
            linearTemps = new SawToothLeg[1];
            linearTemps[0] = new SawToothLeg();
            // A single missing leg is built directly from the neighbours' nodes. For an even begin
            // index its min comes from beginTTP and its max from endTTP; for an odd index it is
            // the other way round.
            if ( beginTTP.getLegIndex() % 2 == 0) {
                linearTemps[0].getMinNode().setTemperature(beginTTP.getMinNode().getTemperature()) ;
                linearTemps[0].getMinNode().setTime(beginTTP.getMinNode().getTime());
                linearTemps[0].getMaxNode().setTemperature(endTTP.getMaxNode().getTemperature());
                linearTemps[0].getMaxNode().setTime(endTTP.getMaxNode().getTime());
            }  else {
                linearTemps[0].getMinNode().setTemperature(endTTP.getMinNode().getTemperature());
                linearTemps[0].getMinNode().setTime(endTTP.getMinNode().getTime());
                linearTemps[0].getMaxNode().setTemperature(beginTTP.getMaxNode().getTemperature());
                linearTemps[0].getMaxNode().setTime(beginTTP.getMaxNode().getTime());
            }
        }  else {
            // Longer gaps are filled from the trend lines of the maxima and minima.
            double[] res = new double[2];
            computeLinearTrendCoeffs(beginTTP, endTTP, res);
            linearTemps = getLinearTemps(beginTTP, endTTP, res);
        }
        return linearTemps;
    }

    /**
     * Steps in 24-hour increments from firstPair's max time up to and including lastPair's max
     * time. Each value is read off a trend line through firstPair's node: slope × hours since that
     * node + its temperature. With max times 48 hours apart, the loop runs three times and adds
     * six legs.
     */
    private SawToothLeg[] getLinearTemps(SawToothLeg firstPair,SawToothLeg lastPair, double[] result) {

        ArrayList<SawToothLeg> legs = new ArrayList<SawToothLeg>();

        for (JulianTime twoOClockTime = firstPair.getMaxNode().getTime();
             JulianTime.lesseq(twoOClockTime,lastPair.getMaxNode().getTime());
             twoOClockTime = JulianTime.add(twoOClockTime,24.0))
        {
            // On the first step, legUp gets no min node and no earlier leg is linked.
            boolean isBeginLoop = JulianTime.eq(twoOClockTime, firstPair.getMaxNode().getTime());
            SawToothLeg legUp = new SawToothLeg();
            SawToothLeg legDownNext = new SawToothLeg();
            legUp.getMaxNode().setTime(twoOClockTime);
            // result[0] holds the trend of the maxima, result[1] the trend of the minima
            legUp.getMaxNode().setTemperature(result[0] * (twoOClockTime.getYearHours()
                    - firstPair.getMaxNode().getTime().getYearHours())
                    + firstPair.getMaxNode().getTemperature());
            if (!isBeginLoop)  {
                // Later steps place the minimum at that day's sunrise, on the trend line of the
                // minima.
                legUp.getMinNode().setTime(twoOClockTime.getSunRiseToday());
                legUp.getMinNode().setTemperature(result[1]
                        * (legUp.getMinNode().getTime().getYearHours() - firstPair.getMinNode().getTime().getYearHours())
                        + firstPair.getMinNode().getTemperature());
            }
            // legDownNext starts at the same maximum; its min node is filled in on the next step.
            legDownNext.getMaxNode().setTime(twoOClockTime);
            legDownNext.getMaxNode().setTemperature(legUp.getMaxNode().getTemperature());
            legs.add(legUp);
            legs.add(legDownNext);
            if (!isBeginLoop) {
                // legs.size() - 3 is the legDownNext added on the previous step, so it now ends at
                // this step's sunrise minimum; the last legDownNext is not given a min node here.
                SawToothLeg previousLeg = legs.get(legs.size() - 3);
                previousLeg.getMinNode().setTemperature(legUp.getMinNode().getTemperature());
                previousLeg.getMinNode().setTime(legUp.getMinNode().getTime());
                legs.set(legs.size() - 3, previousLeg);
            }
        }

        // Traverse the list from the back and remove invalid node pairs.
        for(int i = legs.size()-1; i >= 0; i--) {
            // Removing from the back keeps the indices still to be visited unchanged; which legs
            // are dropped depends on isValid.
            if (!legs.get(i).isValid())
                legs.remove(i);
        }
        return legs.toArray(new SawToothLeg[0]);
    }

    /**
     * Finds the start time for a desert around a time of interest.
     */
    private JulianTime findBeginDesert(JulianTime currentTime) {
        TimeTemperature[] ttemps;

        ttemps = weatherData.getTemperatures(currentTime);
        // A time with data is its own start.
        if (ttemps.length > 1)
            return currentTime;

        while (ttemps.length < 2) {
            // The bound is checked before stepping back, so one interval before
            // getBeginMeasurements is still read before the exception.
            if (JulianTime.less(currentTime, weatherData.getBeginMeasurements()))
                throw new IllegalArgumentException("No temperatures before the gap at " + currentTime);
            JulianTime timeInPrevInterval = currentTime.getTimeInPreviousInterval();
            ttemps = weatherData.getTemperatures(timeInPrevInterval);
            currentTime = timeInPrevInterval;

        }
        // The loop stops on the last interval with data, so the interval after it is the first one
        // in the gap.
        return currentTime.getTimeInNextInterval();
    }

    private double getTemperatureFromSinExponCurve(JulianTime time)
    {
        // The daytime sine spans dl + 2·param hours and so peaks dl/2 + param hours after sunrise;
        // TC is the time constant, in hours, of the night-time exponential decay.
        double param = 2, TC = 4;

        JulianTime midnightYesterday = time.Get12pmYesterday();
        JulianTime sunriseToday = time.getSunRiseToday();
        JulianTime middayToday  = time.getMiddayToday();
        JulianTime sunsetToday  = time.getSunSetToday();

        JulianTime afternoon = JulianTime.add(time.getMiddayToday(), param / 2.0);
        JulianTime PreviousAfternoon = JulianTime.subtract(afternoon, 24.0);
        JulianTime previousMorning = JulianTime.subtract(time.getMiddayToday(), 25.0);

        JulianTime NextAfternoon = JulianTime.add(afternoon, 24.0);

        // The neighbouring intervals are aligned first, so the TMin and TMax read below already
        // have their shared nodes averaged.
        setBeginDesertTMinTMax(time.getTimeInPreviousInterval());
        setEndDesertTMinTMax(time.getTimeInNextInterval());

        // minTemp, maxTemp and maxTempBefore are read from the day records at the reference times
        // computed above.
        double minTemp = weatherData.getDayWeatherData(PreviousAfternoon).getAttributeData("TMin");
        double maxTemp = weatherData.getDayWeatherData(sunriseToday).getAttributeData("TMax");
        double maxTempBefore = weatherData.getDayWeatherData(previousMorning).getAttributeData("TMax");

        // The next afternoon is aligned before today's TMin is read as minTempAfter.
        setEndDesertTMinTMax(NextAfternoon);

        double minTempAfter = weatherData.getDayWeatherData(afternoon).getAttributeData("TMin");

        // A missing neighbouring value falls back to the value of the same kind already read.
        if (Double.isNaN(maxTempBefore))
            maxTempBefore = maxTemp;
        if (Double.isNaN(minTempAfter))
            minTempAfter = minTemp;

        double dl = time.getDayLength();

        double hour = time.getYearHours() % 24.0;

        // tempFraction is the daytime sine at sunset. With dl = 12 and param = 2 it is sin(0.75π)
        // ≈ 0.707, so minTemp 10 and maxTempBefore 20 give tsunst1 ≈ 17.07.
        double tempFraction = Math.sin(Math.PI * (dl / (dl + 2.0 * param)));

        // tsunst1 and tsunst2 are the sunset temperatures on the daytime curve for the previous
        // and the current maximum.
        double tsunst1 = minTemp  + (maxTempBefore - minTemp ) * tempFraction;
        double tsunst2 = minTempAfter + (maxTemp - minTempAfter) * tempFraction;

        // exp1 is the decay over the whole night of 24 − dl hours; with dl = 12 it is e^-3 ≈
        // 0.050.
        double exp1 = Math.exp(-(24.0 - dl) / TC);

        double tempOut;

        // Sunset and sunrise as hours after the time returned by Get12pmYesterday, compared below
        // with the hour of day.
        double sunsetSolar = sunsetToday.getYearHours() - midnightYesterday.getYearHours();
        double sunriseSolar = sunriseToday.getYearHours() - midnightYesterday.getYearHours();

        // Before sunrise the temperature decays from the previous sunset: exp2 = 1 gives tsunst1,
        // and exp2 = exp1 reduces the formula to minTemp.
        if (JulianTime.moreeq(time, midnightYesterday) && JulianTime.lesseq(time, sunriseToday))
        {
            double exp2 = Math.exp(-(hour + 24.0 - sunsetSolar) / TC);
            tempOut = (minTemp  - tsunst1 * exp1 + (tsunst1 - minTemp )*exp2) / (1.0-exp1);
        }
        else if (JulianTime.more(time, sunriseToday) && JulianTime.lesseq(time, middayToday))
        {
            // The sine is 0 at sunrise, giving minTemp, and reaches maxTemp at its peak.
            tempOut = minTemp  + (maxTemp - minTemp) * Math.sin(Math.PI*((hour - sunriseSolar) / (dl + 2.0*param)));
        }
        else if (JulianTime.more(time, middayToday) && JulianTime.lesseq(time, sunsetToday))
        {
            // After midday the same sine is used but is based on minTempAfter, so the afternoon
            // falls toward the next minimum.
            tempOut = (minTempAfter + (maxTemp - minTempAfter) * Math.sin(Math.PI*((hour - sunriseSolar) / (dl + 2.0*param))));
        }
        else
        {
            // After sunset the decay starts at tsunst2 and approaches minTempAfter, by the same
            // reduction as the morning branch.
            double exp2 = Math.exp(-(hour - sunsetSolar) / TC);
            tempOut = (minTempAfter - tsunst2 * exp1 + (tsunst2 - minTempAfter)*exp2) / (1.0-exp1);
        }

        return(tempOut);
    }

}
