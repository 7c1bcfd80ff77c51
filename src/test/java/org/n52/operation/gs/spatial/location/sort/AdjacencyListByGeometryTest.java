/*
 * Sorts features with AdjacencyListByGeometry against an anchor line and reads back their step
 * attribute to check the order. Features that share a step value give one entry, as the expected
 * lists show. The neighbourhood method follows touching polygons before a detached one, and a line
 * feature gives null.
 */
package org.n52.operation.gs.spatial.location.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import junit.framework.TestCase;

import org.geotools.feature.Feature;

import com.vividsolutions.jts.io.ParseException;
import com.vividsolutions.jts.io.WKTReader;

/**
 * Ordering of features along a horizontal anchor at y = 0.5.
 */
public class AdjacencyListByGeometryTest extends TestCase {

	private final WKTReader wkt = new WKTReader();
	private AdjacencyListByGeometry adjacency;

	protected void setUp() throws ParseException {
		adjacency = new AdjacencyListByGeometry();
		// Every test shape starts at x ≥ 0, so the expected orders run by x along this anchor.
		adjacency.setAnchor(wkt.read("LINESTRING (-1 0.5, 10 0.5)"));
		// The attribute by which the sorted features are reported and merged.
		adjacency.setAttribute("step");
	}

	private Feature feature(String id, String geometry, int step) throws ParseException {
		// singletonMap gives each feature exactly one attribute, step.
		return new Feature(id, wkt.read(geometry),
				Collections.<String, Object>singletonMap("step", step));
	}

	private Feature square(String id, double x, double y, int step) throws ParseException {
		// Unit square with its lower-left corner at (x, y), closed on its first point; (2, 1)
		// covers x 2 to 3 and y 1 to 2.
		return feature(id, "POLYGON ((" + x + " " + y + ", " + (x + 1) + " " + y + ", " + (x + 1)
				+ " " + (y + 1) + ", " + x + " " + (y + 1) + ", " + x + " " + y + "))", step);
	}

	private static List<Object> steps(List<Feature> features) {
		List<Object> steps = new ArrayList<Object>();
		for (Feature f : features)
			steps.add(f.getAttribute("step"));
		return steps;
	}

	public void testPolygonsByAnchorOneFeatureAnAttribute() throws ParseException {
		List<Feature> features = new ArrayList<Feature>();
		features.add(square("c", 3, 0, 30));
		features.add(square("a", 0, 0, 0));
		features.add(square("b1", 2, 0, 20));
		features.add(square("d", 1, 0, 10));
		features.add(square("b2", 2, 1, 20));
		List<Feature> sorted = adjacency.getAdjecencyList(features);
		// Input order is shuffled and the result runs west to east; b1 and b2, both step 20, give
		// one entry.
		assertEquals(List.of(0, 10, 20, 30), steps(sorted));
	}

	public void testPointsByAnchor() throws ParseException {
		List<Feature> features = new ArrayList<Feature>();
		features.add(feature("p3", "POINT (3 1)", 3));
		features.add(feature("p2a", "POINT (2 0)", 2));
		features.add(feature("p1", "POINT (1 1)", 1));
		features.add(feature("p2b", "POINT (2 2)", 2));
		assertEquals(List.of(1, 2, 3), steps(adjacency.getAdjecencyList(features)));
	}

	public void testPointsAlongNorthSouthAnchor() throws ParseException {
		// The anchor runs from y = 10 southwards, so order is by falling y: p2 at 5, p3 at 3, p1
		// at 1.
		adjacency.setAnchor(wkt.read("LINESTRING (0 10, 0 -1)"));
		List<Feature> features = new ArrayList<Feature>();
		features.add(feature("p1", "POINT (1 1)", 1));
		features.add(feature("p2", "POINT (1 5)", 2));
		features.add(feature("p3", "POINT (1 3)", 3));
		assertEquals(List.of(2, 3, 1), steps(adjacency.getAdjecencyList(features)));
	}

	public void testNeighbourhoodWalksTouchingFirst() throws ParseException {
		adjacency.setMethod(AdjacencyListByGeometry.Methods.byNeighbourhood);
		List<Feature> features = new ArrayList<Feature>();
		features.add(square("c", 2, 0, 3));
		features.add(square("a", 0, 0, 1));
		// detached, and second along the anchor
		features.add(feature("d", "POLYGON ((1 5, 1.4 5, 1.4 6, 1 6, 1 5))", 4));
		features.add(square("b", 1, 0, 2));
		// shares step 2 with b and is the one kept; b, dropped, is no neighbour
		features.add(square("b2", 1, 1, 2));
		// Walks a, b and c through shared edges, then appends the detached d.
		assertEquals(List.of(1, 2, 3, 4), steps(adjacency.getAdjecencyList(features)));
	}

	public void testLineStringsAreNotOrdered() throws ParseException {
		List<Feature> features = new ArrayList<Feature>();
		features.add(feature("l", "LINESTRING (0 0, 1 1)", 1));
		// A line string yields null rather than a list.
		assertNull(adjacency.getAdjecencyList(features));
	}
}
