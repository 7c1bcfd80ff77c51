/*
 * Groups several Algorithm objects so they can be evaluated side by side: calculate passes one
 * parameter array to each member in list order and returns one result per member. Parameter count,
 * names and descriptions come from the member that declares the most parameters. That member is
 * cached and found again by Check only after the list has been structurally changed.
 */
package org.n52.math.testforms;

import java.util.ArrayList;
import java.util.Iterator;

import org.n52.math.Algorithm;
import org.n52.math.AlgorithmOnList;

/**
 * Algorithms grouping to show multiple algorithms simultaneously.
 */
@SuppressWarnings("serial")
public class GenericAlgorithms extends ArrayList<Algorithm> implements AlgorithmOnList {

	/**
	 * Member with the highest getNrParams. Remains null while no member declares more than zero
	 * parameters.
	 */
	private Algorithm longestAlgorithm;
	/**
	 * Starts at 0, the modCount of a new list, so Check on a fresh empty list returns at once.
	 */
	private int lastModCount;

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#calculate(double[])
	 */
	public double[] calculate(double[] params) {
		Check();
		double[] result = new double[getNrAlgorithms()];

		int i = 0;

		Iterator<Algorithm> iter = iterator();
		while (iter.hasNext()) {
			// Every member gets the same params array, and slot i holds the result of the i-th
			// member.
			result[i] = iter.next().calculate(params);
			i++;
		}

		return result;
	}

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#getNrParams()
	 */
	public int getNrParams() {
		Check();
		return longestAlgorithm.getNrParams();
	}

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#getParamName(int)
	 */
	public String getParamName(int paramNr) throws IndexOutOfBoundsException {
		Check();
		return longestAlgorithm.getParamName(paramNr);
	}

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#getParamDescription(int)
	 */
	public String getParamDescription(int paramNr)
			throws IndexOutOfBoundsException {
		Check();
		return longestAlgorithm.getParamDescription(paramNr);
	}

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#getNrAlgorithms()
	 */
	public int getNrAlgorithms() {
		return size();
	}

	/* (non-Javadoc)
	 * @see org.n52.math.AlgorithmOnList#getAlgorithm(int)
	 */
	public Algorithm getAlgorithm(int index) {
		return get(index);
	}

	/**
	 * Check internal status. Recalculate values if list got
	 * modified since last check.
	 */
	private void Check() {
		// Only structural changes such as add or remove bump modCount, so replacing an element
		// with set does not cause a rescan.
		if (lastModCount == this.modCount)
			return;
		int maxParams = 0;
		Iterator<Algorithm> iter = iterator();
		Algorithm alg;
		while (iter.hasNext()) {
			alg = iter.next();
			// The strict comparison keeps the first of several members with equal parameter
			// counts.
			if (alg.getNrParams() > maxParams) {
				maxParams = alg.getNrParams();
				longestAlgorithm = alg;
			}
		}
		lastModCount = this.modCount;
	}
}
