/*
 * Reads a coefficient text file as a sequence of whitespace-separated numbers and stores them, in
 * the file's order, in final fields. DoubleReader supplies each value in turn, so every assignment
 * consumes exactly one token. The object is immutable once built and holds nothing else.
 */
package org.n52.operation.smac;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

class CoeffData {

	public final double ah2o, nh2o;
	public final double ao3, no3;
	public final double ao2, no2, po2;
	public final double aco2, nco2, pco2;
	public final double ach4, nch4, pch4;
	public final double ano2, nno2, pno2;
	public final double aco, nco, pco;
	public final double a0s, a1s, a2s, a3s;
	public final double a0T, a1T, a2T, a3T;
	public final double taur, sr;
	public final double a0taup, a1taup;
	public final double wo, gc;
	public final double a0P, a1P, a2P, a3P, a4P;
	public final double Resa1, Resa2, Resa3, Resa4;
	public final double Resr1, Resr2, Resr3;
	public final double Rest1, Rest2, Rest3, Rest4;

	public CoeffData(String fileName) throws IOException {
		BufferedReader reader = new BufferedReader( new FileReader(fileName) );
		DoubleReader drd = new DoubleReader(reader);

		// Each read takes the next token, so a missing value or end of file raises an IOException.
		// A token that is not a number makes Double.valueOf throw NumberFormatException.
		try {
			ah2o = drd.nextDouble();
			nh2o = drd.nextDouble();
			ao3 = drd.nextDouble();
			no3 = drd.nextDouble();
			ao2 = drd.nextDouble();
			no2 = drd.nextDouble();
			po2 = drd.nextDouble();
			aco2 = drd.nextDouble();
			nco2 = drd.nextDouble();
			pco2 = drd.nextDouble();
			ach4 = drd.nextDouble();
			nch4 = drd.nextDouble();
			pch4 = drd.nextDouble();
			ano2 = drd.nextDouble();
			nno2 = drd.nextDouble();
			pno2 = drd.nextDouble();
			aco = drd.nextDouble();
			nco = drd.nextDouble();
			pco = drd.nextDouble();
			a0s = drd.nextDouble();
			a1s = drd.nextDouble();
			a2s = drd.nextDouble();
			a3s = drd.nextDouble();
			a0T = drd.nextDouble();
			a1T = drd.nextDouble();
			a2T = drd.nextDouble();
			a3T = drd.nextDouble();
			taur = drd.nextDouble();
			sr = drd.nextDouble();
			a0taup = drd.nextDouble();
			a1taup = drd.nextDouble();

			wo = drd.nextDouble();
			gc = drd.nextDouble();

			a0P = drd.nextDouble();
			a1P = drd.nextDouble();
			a2P = drd.nextDouble();
			a3P = drd.nextDouble();
			a4P = drd.nextDouble();

			// The file gives the Rest values before Resr and Resa, the reverse of the field
			// declarations. Reordering these reads would put the values into the wrong fields.
			Rest1 = drd.nextDouble();
			Rest2 = drd.nextDouble();
			Rest3 = drd.nextDouble();
			Rest4 = drd.nextDouble();

			Resr1 = drd.nextDouble();
			Resr2 = drd.nextDouble();
			Resr3 = drd.nextDouble();

			Resa1 = drd.nextDouble();
			Resa2 = drd.nextDouble();
			Resa3 = drd.nextDouble();
			Resa4 = drd.nextDouble();
		} finally {
			// The reader is closed here whether the reads succeed or fail partway through.
			reader.close();
		}
	}
}
