package org.n52.operation.cropmodeling.test;

import junit.framework.TestCase;

import org.n52.operation.cropmodeling.CropData;

/**
 * Test case for CropData, built from a crop file and one crop entry named by its full text.
 */
public class CropDataTest extends TestCase{
    
    public void testCropData() {
        
        CropData crop = new CropData("D:/data/Projects/CropModelling/Data/Data/crops.crp", "COTTON (cv. from P.R. of China)");
        crop.getAttributeData("");
        assertTrue("Implement a test", false);
    }
}
