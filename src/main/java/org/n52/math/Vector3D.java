/*
 * Arithmetic returns a fresh vector and leaves both operands unchanged; only set and the
 * constructors write components. Equality compares component by component against one static
 * tolerance, so setEpsilon changes how every pair of vectors compares from then on.
 */
package org.n52.math;

/**
 * Vector of the three-dimensional Euclidean space, with the algebra the triangulations use.
 * Equality holds within a tolerance that is shared by all vectors.
 */
public class Vector3D {

	/**
	 * Default 1e-10 per component: (0,0,0) equals (5e-11,0,0) but not (2e-10,0,0).
	 */
	private static double epsilon = 1e-10;

	/**
	 * Components x, y and z sit at indices 0, 1 and 2; the no-argument constructor leaves all
	 * three at 0.0.
	 */
	private final double[] v = new double[3];

	/**
	 * Sets the largest difference per component at which two vectors still count as equal.
	 */
	public static void setEpsilon(double epsilon) {
		Vector3D.epsilon = epsilon;
	}

	public Vector3D() {
	}

	public Vector3D(double x, double y, double z) {
		v[0] = x; v[1] = y; v[2] = z;
	}

	/**
	 * i must be 0, 1 or 2, else ArrayIndexOutOfBoundsException.
	 */
	public void set(int i, double value) {
		v[i] = value;
	}

	public Vector3D plus(Vector3D b) {
		return new Vector3D(v[0] + b.v[0], v[1] + b.v[1], v[2] + b.v[2]);
	}

	public Vector3D minus(Vector3D b) {
		return new Vector3D(v[0] - b.v[0], v[1] - b.v[1], v[2] - b.v[2]);
	}

	public Vector3D times(double factor) {
		return new Vector3D(v[0] * factor, v[1] * factor, v[2] * factor);
	}

	public double dotProduct(Vector3D b) {
		return v[0] * b.v[0] + v[1] * b.v[1] + v[2] * b.v[2];
	}

	/**
	 * Right-handed: (1,0,0) × (0,1,0) gives (0,0,1), and swapping the operands flips the sign.
	 */
	public Vector3D crossProduct(Vector3D b) {
		return new Vector3D(
				v[1] * b.v[2] - v[2] * b.v[1],
				v[2] * b.v[0] - v[0] * b.v[2],
				v[0] * b.v[1] - v[1] * b.v[0]);
	}

	/**
	 * Frobenius norm, which for a vector is its Euclidean length.
	 */
	public double normF() {
		return Math.sqrt(dotProduct(this));
	}

	public double length() {
		return normF();
	}

	@Override
	public boolean equals(Object obj) {
		// Also false for null, since instanceof is false for null.
		if (!(obj instanceof Vector3D))
			return false;
		Vector3D b = (Vector3D) obj;
		for (int i = 0; i < 3; i++)
			if (Math.abs(v[i] - b.v[i]) > epsilon)
				return false;
		return true;
	}

	@Override
	public String toString() {
		return "(" + v[0] + ", " + v[1] + ", " + v[2] + ")";
	}
}
