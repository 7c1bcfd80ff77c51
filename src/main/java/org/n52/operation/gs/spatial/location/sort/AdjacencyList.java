package org.n52.operation.gs.spatial.location.sort;

import java.util.List;

import org.geotools.feature.Feature;

/**
 * Interface for algorithms to find the spatial order of features.
 *
 */
interface AdjacencyList {
    /**
     * Find the spatial order of a list of features.
     * @return The features as a ordered list.
     */
	List<Feature> getAdjecencyList(List<Feature> features);
}
