/*
 * The collection is itself the list of cells, built by create from the growth parameters. The type
 * is compared exactly and case-sensitively, so a null, empty or unknown type gives an empty list
 * rather than an error.
 */
package org.n52.operation.cropmodeling;

import java.util.ArrayList;

/**
 * The cells of a spatial data source that a simulation runs over.
 */
@SuppressWarnings("serial")
public class SpatialLocationCellCollection<T extends SpatialLocationCell> extends ArrayList<T> {

	/**
	 * By spatial data type: "CGMS" and "Raster" read their source, any other type has no cells.
	 */
	@SuppressWarnings("unchecked")
	public static SpatialLocationCellCollection<SpatialLocationCell> create(GrowthParameters gp) {
		String type = gp.getSpatialDataType();
		if ("CGMS".equals(type))
			return new CGMSCellCollection(gp.getSpatialDataSource());
		if ("Raster".equals(type))
			return new RasterCellCollection(gp.getSpatialDataSource());
		return new SpatialLocationCellCollection<SpatialLocationCell>();
	}
}
