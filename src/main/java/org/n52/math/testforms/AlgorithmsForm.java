/*
 * Builds a two-column grid from the descriptions of an AlgorithmOnList: labelled parameter fields
 * first, then the Calculate button, then one read-only result field per algorithm. Pressing the
 * button parses every field and runs the whole list once. It writes the i-th result into the i-th
 * algorithm's field and reports errors in the status label at the bottom.
 */
package org.n52.math.testforms;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.n52.math.AlgorithmOnList;

/**
 * Form to try a list of algorithms: one field per parameter, and a button that shows each
 * algorithm's result beside its name.
 */
@SuppressWarnings("serial")
public class AlgorithmsForm extends JFrame {

	private final AlgorithmOnList algorithms;
	private final JTextField[] paramFields;
	private final JTextField[] resultFields;
	private final JLabel message = new JLabel(" ");

	/**
	 * defaults needs at least getNrParams() entries, else construction throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public AlgorithmsForm(AlgorithmOnList algorithms, double[] defaults) {
		this.algorithms = algorithms;

		// Zero rows lets the grid grow by as many rows as needed, each holding a label and a
		// field, with 4-pixel gaps.
		JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
		paramFields = new JTextField[algorithms.getNrParams()];
		for (int i = 0; i < paramFields.length; i++) {
			JLabel label = new JLabel(algorithms.getParamName(i));
			paramFields[i] = new JTextField(Double.toString(defaults[i]), 12);
			label.setToolTipText(algorithms.getParamDescription(i));
			paramFields[i].setToolTipText(algorithms.getParamDescription(i));
			fields.add(label);
			fields.add(paramFields[i]);
		}

		JButton calculate = new JButton("Calculate");
		calculate.addActionListener(e -> calculate());
		// An empty label fills the left cell so the button lands in the right column.
		fields.add(new JLabel());
		fields.add(calculate);

		resultFields = new JTextField[algorithms.getNrAlgorithms()];
		for (int i = 0; i < resultFields.length; i++) {
			resultFields[i] = new JTextField(20);
			resultFields[i].setEditable(false);
			fields.add(new JLabel(algorithms.getAlgorithm(i).getName()));
			fields.add(resultFields[i]);
		}

		getContentPane().add(fields, BorderLayout.CENTER);
		getContentPane().add(message, BorderLayout.SOUTH);
		pack();
	}

	/**
	 * Reads the fields into a fresh array, since an algorithm may change the array it is given.
	 * A field that is no number, or a value that the algorithm rejects, shows its message.
	 */
	private void calculate() {
		// The NumberFormatException from parseDouble is an IllegalArgumentException, so unparsable
		// input and rejected values reach the same catch, which blanks all results rather than
		// leaving stale ones.
		try {
			double[] params = new double[paramFields.length];
			for (int i = 0; i < params.length; i++)
				params[i] = Double.parseDouble(paramFields[i].getText().trim());
			// Results are taken by position and need at least one entry per algorithm.
			double[] results = algorithms.calculate(params);
			for (int i = 0; i < resultFields.length; i++) {
				resultFields[i].setText(Double.toString(results[i]));
				// Shows the start of a long number rather than its end.
				resultFields[i].setCaretPosition(0);
			}
			// A single space rather than empty text keeps the status line's height.
			message.setText(" ");
		} catch (IllegalArgumentException ex) {
			for (JTextField result : resultFields)
				result.setText("");
			message.setText(ex.getMessage());
		}
	}
}
