/*
 * Opens an AlgorithmForm window for NdviAlgorithm with the default inputs 0 and 1, and exits the
 * JVM when the window closes.
 */
package org.n52.operation.test;

import java.util.Locale;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.n52.math.Algorithm;
import org.n52.math.testforms.AlgorithmForm;
import org.n52.operation.NdviAlgorithm;

public class NdviTestForm {
    public static void main(String[] args) {
        final Algorithm alg = new NdviAlgorithm();

        // The default locale becomes US before the form is built.
        Locale.setDefault(Locale.US);

        final double[] defaults = new double[]{
                0, 1
        };

        final JFrame frame = new AlgorithmForm(alg, defaults);

        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        frame.setVisible(true);
    }
}
