/*
 * Stand-in for the GeoTools FeatureType, which no reachable registry serves: only the class of
 * the default geometry, which is all this project asks of it.
 */
package org.geotools.feature;

public class FeatureType {

	/**
	 * Describes the default geometry attribute by the class of its geometry.
	 */
	public static class GeometryAttributeType {
		private final Class<?> type;

		GeometryAttributeType(Class<?> type) {
			this.type = type;
		}

		public Class<?> getType() {
			return type;
		}
	}

	private final GeometryAttributeType defaultGeometry;

	/**
	 * Holds only the geometry class; a GeoTools type also lists named attributes.
	 */
	public FeatureType(Class<?> geometryClass) {
		defaultGeometry = new GeometryAttributeType(geometryClass);
	}

	public GeometryAttributeType getDefaultGeometry() {
		return defaultGeometry;
	}
}
