/*
 * Stand-in for the GeoTools Feature, which no reachable registry serves: only what this project
 * calls, a feature made of an id, a JTS geometry and named attributes.
 */
package org.geotools.feature;

import java.util.Map;

import com.vividsolutions.jts.geom.Geometry;

public class Feature {

	private final String id;
	private final Geometry geometry;
	private final Map<String, Object> attributes;

	public Feature(String id, Geometry geometry, Map<String, Object> attributes) {
		this.id = id;
		this.geometry = geometry;
		this.attributes = attributes;
	}

	public Object getAttribute(String name) {
		return attributes.get(name);
	}

	public Geometry getDefaultGeometry() {
		return geometry;
	}

	/**
	 * The type of this feature, named by the class of its geometry.
	 */
	public FeatureType getFeatureType() {
		// Built anew from the geometry's runtime class; GeoTools returns the feature's declared
		// schema.
		return new FeatureType(geometry.getClass());
	}

	public String getID() {
		return id;
	}
}
