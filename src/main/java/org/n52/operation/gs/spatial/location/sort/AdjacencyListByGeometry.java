package org.n52.operation.gs.spatial.location.sort;

import com.vividsolutions.jts.algorithm.CentroidArea;
import com.vividsolutions.jts.algorithm.CentroidPoint;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.CoordinateSequence;
import com.vividsolutions.jts.geom.Geometry;
import com.vividsolutions.jts.geom.GeometryFactory;
import com.vividsolutions.jts.geom.Lineal;
import com.vividsolutions.jts.geom.MultiPoint;
import com.vividsolutions.jts.geom.MultiPolygon;
import com.vividsolutions.jts.geom.Point;
import com.vividsolutions.jts.geom.Polygon;
import com.vividsolutions.jts.geom.impl.CoordinateArraySequence;
import com.vividsolutions.jts.linearref.LengthIndexedLine;
import com.vividsolutions.jts.operation.distance.DistanceOp;
import com.vividsolutions.jts.operation.distance.GeometryLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.geotools.feature.Feature;
import org.geotools.feature.FeatureType;

/**
 * Methods to find the spatial order of features. The features may be ordered by
 * their distance to an anchor geometry or by their neighbourhood.
 * 
 */
public class AdjacencyListByGeometry implements AdjacencyList {

    /**
     * byAnchor keeps one feature per distinct attribute value, ordered along the anchor.
     * byNeighbourhood starts from that order and then follows touching geometries.
     */
    public enum Methods {    	
        byAnchor,
        byNeighbourhood,
    }

    /**
     * Class to help ordering of features according to a certain attribute.
     */
    public class FeatureByAttribute implements Comparable<FeatureByAttribute> {
    	/**
    	 * The feature to be ordered.
    	 */
    	public Feature feature;
    	
    	/**
    	 * Name of the sorting attribute.
    	 */
        public String attribute;
        
        /**
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(FeatureByAttribute fd) {
        	// A ClassCastException, such as when an attribute value is not Comparable, makes the
        	// pair compare equal, so sorting goes on and that pair keeps its relative order.
        	try {
	            @SuppressWarnings("rawtypes")
	            Comparable obj1 = (Comparable)feature.getAttribute(attribute);
	            @SuppressWarnings("rawtypes")
	            Comparable obj2 = (Comparable)fd.feature.getAttribute(attribute);
	            return obj1.compareTo(obj2);
        	}catch(ClassCastException ex) {
                // Feature with errors (e.g. without time information)
        		return 0; 
        	}
        }
    }

    /**
     * Class to help ordering of features according to where they are located
     * along the anchor.
     */
    public class FeatureDistance  implements Comparable<FeatureDistance> {
    	/**
    	 * The feature to be sorted.
    	 */
    	public Feature feature;
    	
    	/**
    	 * The centroid of the feature's geometry.
    	 */
        public Coordinate centroid;
        
        /**
         *  The point on the anchor closest to the centroid of the feature.
         */
        public Coordinate index;

        /**
         * Where index lies: its length along an anchor line, or its x for other anchors.
         */
        public double position;

        /**
         * @see java.lang.Comparable#compareTo(java.lang.Object)
         */
        public int compareTo(FeatureDistance fd) {
            if (position < fd.position) {
                return -1;
            }
            if (position > fd.position) {
                return 1;
            }
            return 0;
        }
    }

    /**
     * Both methods need the anchor set, because byNeighbourhood also calls sortByAnchor first.
     */
    Methods method = Methods.byAnchor;    	
    String attribute;
    Geometry anchor = null;
    HashMap<String, List<Integer> > neighbours;  // Hashmap goes from ID of feature to indices of its neighbours in the sorted feature list.
    List<Feature> adjacencyList;

    /**
     * @see org.n52.operation.gs.spatial.location.sort.AdjacencyList#getAdjecencyList(java.util.List)
     */
    public List<Feature> getAdjecencyList(List<Feature> inputList) {
        // Any other value, such as null passed to setMethod, makes this return null.
        if (method == Methods.byAnchor) {
            return sortByAnchor(inputList);
        }
        if (method == Methods.byNeighbourhood) {
            return sortByNeighbourhood(inputList);
        }
        return null;
    }

    /**
     * Sort features by their distance to an anchor location.
     * @param features Features to sort.
     * @return Sorted features.
     */
    private List<Feature> sortByAnchor(List<Feature> features) {
        List<Feature> sorted = new ArrayList<Feature>();
        List<FeatureDistance> sorting = new ArrayList<FeatureDistance>();
        List<FeatureByAttribute> fbaList = new ArrayList();
        
        // The list must not be empty. The first feature supplies the factory for the centroid
        // points and, below, the geometry type for all features.
        GeometryFactory geofac = features.get(0).getDefaultGeometry().getFactory();
        
        for(Feature f : features) {
            FeatureByAttribute fba = new FeatureByAttribute();
            fba.feature = f;
            fba.attribute = attribute;
            fbaList.add(fba);
        }
        // Sorting by attribute puts features with equal values next to each other, so the loop
        // below can group consecutive runs.
        Collections.sort(fbaList);
        
        
        // Depending on whether the grid data are polygons or points, we need
        // different protocols for computing the centroid.
        //
        CentroidArea ca = null;
        CentroidPoint cp = null;
        FeatureType type = features.get(0).getFeatureType();
        @SuppressWarnings("rawtypes")
		Class clas = type.getDefaultGeometry().getType();
        // Polygons use an area centroid and points a point centroid. Any other geometry type
        // returns null.
        if ( clas.equals(Polygon.class) || clas.equals(MultiPolygon.class) ) {
            ca = new CentroidArea();
        } else if ( clas.equals(Point.class) || clas.equals(MultiPoint.class) ) {
            cp = new CentroidPoint();
        } else {
            //TODO: Check for LineString geometry.
            return null;
        }
        
        // Now loop over the FBA list and compute the average over features with
        // the same attribute.
        //
        int index=0, size = fbaList.size();
        // attribOld starts equal to attrib so the first group is entered. The list is non-empty,
        // so index 0 exists.
        FeatureByAttribute fba = fbaList.get(index);
        FeatureByAttribute fbaOld = null;
        Object attrib = fba.feature.getAttribute(attribute);
        Object attribOld = attrib;
        while(index < size) {
            
            // Each group gets a new accumulator. cp is never reset to null, so the mode chosen
            // above holds for every group.
            if ( cp != null ) {   // Initiate CentroidArea or CentroidPoint.
                cp = new CentroidPoint();
            } else {
                ca = new CentroidArea();
            }
            
            // This consumes one run of equal attribute values. At the end of the list attrib
            // becomes a new Object, which equals no value and stops the run.
            while( attrib.equals(attribOld) ) {   // Compute centroid of all features with the same attribute.
                if ( cp != null ) {  // Update CentroidArea or CentroidPoint
                    cp.add(fba.feature.getDefaultGeometry());
                } else {
                    ca.add(fba.feature.getDefaultGeometry());
                }
                index++;     // next feature in list
                fbaOld = fba;
                if(index < size) {
                    fba = fbaList.get(index);
                    attrib = fba.feature.getAttribute(attribute);
                }
                else attrib = new Object();
            }
            // The first value of the next run becomes the value that run is compared against.
            attribOld = attrib;

            // Centroid of the features with the same attribute.
            //
            Coordinate crd = null;
            if ( cp != null ) {
                crd = cp.getCentroid();
            } else {
                crd = ca.getCentroid();
            }
     
            // Wrap the centroid into a point geometry.
            //
            Coordinate[] coords = new Coordinate[1];
            coords[0] = crd;
            CoordinateSequence seq = new CoordinateArraySequence(coords);

            // Compute closest point on the anchor to the centroid.
            //
            Point pnt = new Point(seq, geofac);
            DistanceOp dop = new DistanceOp(pnt, anchor);
            // Index 1 is the location on the second argument, the anchor. Index 0 lies on the
            // centroid point.
            GeometryLocation loc = dop.closestLocations()[1];
            Coordinate cross = loc.getCoordinate();
            
            FeatureDistance fd = new FeatureDistance();
            // Only the last feature of each run is kept. For values A, A, B, B, B the result holds
            // two features, one per value.
            fd.feature = fbaOld.feature;
            fd.centroid = crd;
            fd.index = cross;
            // Along an anchor line the order follows the line whichever way it runs. Other
            // anchors order by x only.
            fd.position = anchor instanceof Lineal ? new LengthIndexedLine(anchor).indexOf(cross) : cross.x;
            sorting.add(fd);
            
        }
        
        // Collections.sort is stable, so groups at the same place along the anchor keep their
        // attribute order.
        Collections.sort(sorting);

        for(FeatureDistance fd : sorting) {
            sorted.add(fd.feature);
        }
        return sorted;
    }

    /**
     * Sort features by walking along touching neighbours, starting at the
     * feature first in anchor order.
     * @param features Features to sort.
     * @return Sorted features.
     */
    private List<Feature> sortByNeighbourhood(List<Feature> features){
        
        // The walk starts from the feature that comes first along the anchor.
        List<Feature> sortedFeatures = sortByAnchor(features);
        if (sortedFeatures == null) {
            return null;  // geometry type that the anchor sort does not order
        }

        Feature startFeature = sortedFeatures.get(0);
        neighbours = new HashMap();

        // For every feature in anchor order, this records the sortedFeatures positions of the
        // other kept features whose geometry touches it.
        for(Feature feature : sortedFeatures) {
            for(Feature candidate : sortedFeatures) {
                if (feature.getID().equals(candidate.getID())) {
                    continue;
                }
                Geometry currentGeometry = feature.getDefaultGeometry();
                if( currentGeometry.touches(candidate.getDefaultGeometry())){
                    if (neighbours.get(feature.getID())==null) {
                        neighbours.put(feature.getID(), new ArrayList<Integer>());
                    }
                    if ( ! neighbours.get(feature.getID()).contains(candidate)) {
                        neighbours.get(feature.getID()).add(sortedFeatures.indexOf(candidate));
                    }
                }                
            }
        }
        
        // sort all neighbour lists
        Set<String> keys = neighbours.keySet();
        // Sorted positions make the walk visit neighbours in anchor order.
        for (String key: keys) {
            List<Integer> list = neighbours.get(key);
            Collections.sort(list);
            neighbours.put(key, list);
        }

        adjacencyList = new ArrayList<Feature>();
        Feature currentFeature = startFeature;
        adjacencyList.add(startFeature);
        ArrayList<Feature> available = new ArrayList<Feature>();
        available.addAll(sortedFeatures);
        // Walking goes on while more than one feature is still available. Each new walk starts at
        // position 1 of the remaining list.
        while (available.size() > 1) {
            moveToNext(sortedFeatures, available, currentFeature);
            if (available.size() > 1)
                currentFeature = available.get(1);
        }

        return adjacencyList;
    }

    /**
     * Find the next nearest location and move to it.
     * @param sortedFeatures
     * @param available
     * @param currentFeature
     */
    private void moveToNext(
                      List<Feature> sortedFeatures,
                      List<Feature> available,
                      Feature currentFeature) {

        // This is depth-first: each unvisited neighbour is appended and then expanded at once.
        // Recursion depth grows with the length of a chain of touching features.
        List<Integer> neighbourList = neighbours.get(currentFeature.getID());

        if (neighbourList != null) {
            for (Integer id : neighbourList) {
                Feature candidate = sortedFeatures.get(id);
                if (adjacencyList.contains(candidate)) {
                    continue;  // already done
                }
                adjacencyList.add(candidate);
                available.remove(candidate);
                this.moveToNext(sortedFeatures, available, candidate);
            }
        }
        else { // No neighbours: add the current feature itself.
            // A feature without neighbours is appended once and no longer counts as available.
            if ( ! adjacencyList.contains(currentFeature)) {
                adjacencyList.add(currentFeature);
                available.remove(currentFeature);
            }
        }
    }

    /**
     * Set the anchor geometry.
     * @param anchor
     */
    public void setAnchor( Geometry anchor) {
        this.anchor = anchor;
    }

    /**
     * Set the sorting method.
     * @param method
     */
    public void setMethod( Methods method) {
        this.method = method;
    }

    /**
     * Set the name of the attribute to group features by.
     * @param attribute
     */
    public void setAttribute( String attribute) {
        this.attribute = attribute;
    }
}
