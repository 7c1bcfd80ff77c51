package org.n52.operation.cropmodeling;

/**
 * Grid cell collection from the CGMS system.
 *
 * The connection to the CGMS database is not implemented.
 */
public class CGMSCellCollection extends SpatialLocationCellCollection {
	

	/**
	 * Constructor of a grid cell collection from the CGMS data.
	 */
	public CGMSCellCollection(String spatialDataSource){
		// The data source argument is ignored.
		super();
	}
}
