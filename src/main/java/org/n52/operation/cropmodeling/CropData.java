/*
 * Loads one crop's parameters from a text file and answers lookups on them. The constructor uses
 * findCrop to consume lines up to the crop's name, then reads the rows after it in a fixed order.
 * Scalars go into the inherited attributes map. Respiration, efficiency and partitioning go into
 * arrays that getIndexedAttribute and getAllocatedMassFraction read.
 */
package org.n52.operation.cropmodeling;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CropData extends AttributeData{
	
	/**
	 * Row 0 holds development stages; rows 1 to 4 hold each organ's fraction per stage, with
	 * column i belonging to stage i.
	 */
	double[][] pSAllocation;	// Crop Parameter, relativ Dry Matter Partitioning by Crop Development Stage
	double[] relativeMaintenanceRespiration; // Leaf, Stem, Root, Dietzel
	double[] conversionEfficiency; // Leaf, Stem, Root, Dietzel

	/**
	 * False only when the first column of the first row is exactly "C4", matched case-sensitively.
	 */
	boolean c3Crop;
	
	public CropData(String dataFileName, String cropName)
	{
		if(dataFileName==null || dataFileName.length()==0)
			throw new IllegalArgumentException("Must specify a valid file name");

		if(cropName==null || cropName.length()==0)
			throw new IllegalArgumentException("Must specify a valid crop type name");

		InputStream input = null;
		try {
			input = new FileInputStream(dataFileName);
		} catch (FileNotFoundException e) {
			File f = new File(dataFileName);
			String fdir = f.getAbsoluteFile().getParent();
			throw new IllegalArgumentException("No crop data file " + f.getName() + " in " + fdir, e);
		}
		BufferedReader r = null; 
		r = new BufferedReader(new InputStreamReader(input));
		try {
			c3Crop = true;	// initialise as true, set to false if C4 is found in the first attribute
			relativeMaintenanceRespiration = new double[4];
			conversionEfficiency = new double[4];
			// Must run first, since the rows parsed afterwards are the ones following the crop's
			// name line.
			name = findCrop(r, cropName);
			String[] atts = getAttributes(r);
			partsCheck(atts,9);
			if("C4".equals(atts[0]))
				c3Crop = false;
			attributes.put("ThresholdTemperature", Double.parseDouble(atts[1]));
			attributes.put("HeatRequirement", Double.parseDouble(atts[2]));
			attributes.put("HeatRequirementLeaves", Double.parseDouble(atts[3]));
		
			atts = getAttributes(r);
			partsCheck(atts,9);
			attributes.put("MaxSpecificLeafArea", Double.parseDouble(atts[0]));
			attributes.put("MinSpecificLeafArea", Double.parseDouble(atts[1]));
			attributes.put("ExtinctionCoefficient", Double.parseDouble(atts[2]));
			// Column 3 is not read; columns 4 to 7 become respiration indices 0 to 3.
			for(int i=4; i<=7; ++i){
				relativeMaintenanceRespiration[i-4] = Double.parseDouble(atts[i]);
			}
		
			atts = getAttributes(r);
			partsCheck(atts,8);
			conversionEfficiency[0] = Double.parseDouble(atts[0]);
			conversionEfficiency[1] = Double.parseDouble(atts[1]);
			conversionEfficiency[2] = Double.parseDouble(atts[2]);
			conversionEfficiency[3] = Double.parseDouble(atts[3]);
		
			atts = getAttributes(r);
		
			String[] RDSs = getAttributes(r);
			// Width comes from the stage row, so a shorter organ row throws
			// ArrayIndexOutOfBoundsException.
			pSAllocation = new double[5][RDSs.length];
			for(int i=0; i<RDSs.length;++i)
				pSAllocation[0][i] = Double.parseDouble(RDSs[i]);
			for(int p = 0; p<4; ++p) {
				atts = getAttributes(r);
				partsCheck(atts,6);
				for(int q = 0; q<RDSs.length; ++q)
					pSAllocation[p+1][q] = Double.parseDouble(atts[q]);
			}
		} finally {
			// Closing the BufferedReader also closes the FileInputStream; a close failure is
			// dropped so it cannot replace a parsing exception.
			try {r.close();} catch (IOException e2) {}
		}
		
	}
	
	private void partsCheck(String[] parts, int npartsexpected)
	{
		if(parts.length!=npartsexpected)
			return;
	}

	/**
	 * Returns the matching line; empty lines are passed over. The match ignores case, and a file
	 * without the name throws IllegalArgumentException.
	 */
	String findCrop(BufferedReader r, String name)
	{
    	String s="";
    	try {
			while(!s.equalsIgnoreCase(name))
			{
				s = r.readLine();
				if(s==null)
					throw new IllegalArgumentException("Crop " + name + " not found");
				if(s.length()==0)
					continue;
				// Drops the first and last character, so a quoted name still matches.
				if(s.charAt(0)=='"')
					s = s.substring(1,s.length()-1);
			}
		} catch (IOException e) {
			// The last line read is then returned instead of a match.
			e.printStackTrace();
		}
		return s;
	}

	/**
	 * Returns the organ's fraction at the last stage not above devstage. For stages 0, 0.5, 1 and
	 * devstage 0.7, the scan stops at i=2 and uses column 1. It returns NaN when devstage is at or
	 * above every stage.
	 */
	public double getAllocatedMassFraction(int organ, double devstage)
	{
		for(int i=0; i<pSAllocation[0].length; ++i)
		{
			if(pSAllocation[0][i]>devstage)
			{	
				int j = i-1;
				return  pSAllocation[organ+1][j];
			}
		}
		return Double.NaN;
	}
	
	/**
	 * Index 0 to 3 for the two array-backed names; other names go to the superclass.
	 */
	public double getIndexedAttribute(String attr, int index)
	{
		if (attr.equals("MaintenanceRespiration"))
			return relativeMaintenanceRespiration[index];
		else
		if (attr.equals("ConversionEfficiency"))
			return conversionEfficiency[index];
		else
			return super.getIndexedAttribute(attr, index);
	}

	public boolean isC3Crop() {
		return c3Crop;
	}
	
}
