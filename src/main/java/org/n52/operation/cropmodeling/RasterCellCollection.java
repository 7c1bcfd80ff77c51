package org.n52.operation.cropmodeling;

public class RasterCellCollection extends SpatialLocationCellCollection {
	//TODO placeholder without a raster implementation
	public RasterCellCollection(String spatialDataSource) {
	}
}
