/*
 * Turns a text stream into whitespace-separated tokens and parses one as a double on each call.
 */
package org.n52.operation.smac;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StreamTokenizer;

class DoubleReader {

	private StreamTokenizer tok;

	DoubleReader(BufferedReader reader) {
		tok  = new StreamTokenizer(reader);
		tok.resetSyntax();
		// Every printable ASCII character is a word character, so signs, points and exponents stay
		// in the same token.
		tok.wordChars('!', '~');
		tok.whitespaceChars(0, ' ');
	}

	double nextDouble() throws IOException {
		tok.nextToken();
		if( tok.ttype != StreamTokenizer.TT_WORD )
			throw new IOException( "Expected number on line " + tok.lineno() );
		return Double.valueOf(tok.sval);
	}
}
