/*
 * Tests that CropData loads a crop entry from a crop file by its exact entry text and then reports
 * the crop type, scalar attributes, indexed attributes and allocation fractions. Each test
 * constructs its own CropData from the shared file path, so no state carries between tests. The
 * last test writes an altered copy of the file to check how the lookup handles blank lines and
 * absent names.
 */
package org.n52.operation.cropmodeling.test;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.n52.operation.cropmodeling.CropData;
import org.n52.operation.cropmodeling.PlantOrgan;

/**
 * Test case for CropData, built from a crop file and one crop entry named by its full text.
 */
public class CropDataTest extends TestCase{

    /**
     * Relative path, resolved against the working directory the tests run from.
     */
    private static final String CROPS = "data/cropmodeling/crops.crp";

    public void testCropData() {
        
        CropData crop = new CropData(CROPS, "MAIZE (sample C4)");
        assertFalse(crop.isC3Crop());
        assertEquals(8.0, crop.getAttributeData("ThresholdTemperature"), 0);
        assertEquals(1400.0, crop.getAttributeData("HeatRequirement"), 0);
        assertEquals(0.65, crop.getAttributeData("ExtinctionCoefficient"), 0);
        assertEquals(0.015, crop.getIndexedAttribute("MaintenanceRespiration", 1), 0);
        assertEquals(0.70, crop.getIndexedAttribute("ConversionEfficiency", 3), 0);
        assertTrue(Double.isNaN(crop.getAttributeData("")));

        // The second crop is found past the rows of the first.
        CropData wheat = new CropData(CROPS, "winter wheat (sample c3)");
        assertTrue(wheat.isC3Crop());
        assertEquals(2000.0, wheat.getAttributeData("HeatRequirement"), 0);
    }

    public void testAllocationFollowsDevelopmentStage() {
        CropData crop = new CropData(CROPS, "MAIZE (sample C4)");
        // The ordinal is the organ index the allocation lookup takes; the second argument is
        // development stage, so leaves drop from 0.60 to 0.30 while storage rises from 0.00 to
        // 0.90.
        int leaves = PlantOrgan.OrganName.Leaves.ordinal();
        int storage = PlantOrgan.OrganName.StorageOrgan.ordinal();
        assertEquals(0.60, crop.getAllocatedMassFraction(leaves, 0.0), 0);
        assertEquals(0.30, crop.getAllocatedMassFraction(leaves, 0.45), 0);
        assertEquals(0.00, crop.getAllocatedMassFraction(storage, 0.1), 0);
        assertEquals(0.90, crop.getAllocatedMassFraction(storage, 1.0), 0);
    }

    public void testCropFoundPastEmptyLinesOrRefused() throws IOException {
        File file = File.createTempFile("crops", ".crp");
        file.deleteOnExit();
        // Copied into an ArrayList so a line can be inserted; index 10 needs at least ten lines,
        // or add throws.
        List<String> lines = new ArrayList<String>(Files.readAllLines(Paths.get(CROPS)));
        lines.add(10, "");
        Files.write(file.toPath(), lines);
        // This casing differs from the earlier wheat lookup, so the name match is expected to
        // ignore case.
        assertTrue(new CropData(file.getPath(), "WINTER WHEAT (sample C3)").isC3Crop());
        try {
            // Passing means this constructor throws; the empty catch is the success path.
            new CropData(CROPS, "RICE");
            fail("an absent crop must not give crop data");
        } catch (IllegalArgumentException e) {
        }
    }
}
