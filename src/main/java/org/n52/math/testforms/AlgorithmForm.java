/*
 * Wraps one algorithm in a one-element GenericAlgorithms list so the list form can show it
 * unchanged, then retitles the window with the algorithm's name.
 */
package org.n52.math.testforms;

import org.n52.math.Algorithm;

/**
 * Form to try a single algorithm, titled with its name.
 */
@SuppressWarnings("serial")
public class AlgorithmForm extends AlgorithmsForm {

	public AlgorithmForm(Algorithm algorithm, double[] defaults) {
		super(single(algorithm), defaults);
		setTitle(algorithm.getName());
	}

	private static GenericAlgorithms single(Algorithm algorithm) {
		GenericAlgorithms algorithms = new GenericAlgorithms();
		algorithms.add(algorithm);
		return algorithms;
	}
}
