package org.n52.operation.smac;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;

import org.n52.math.Algorithm;

public class RadianceFromDNforMSG {
	double [] slope  = new double[12];
	double [] offset = new double[12];
	
	public RadianceFromDNforMSG(String prologueFileName) throws IOException {
		// open the file
		FileInputStream fis = new FileInputStream(prologueFileName);
		// Reading Binary data
		DataInputStream dis = new DataInputStream(fis);
		try {
			// skip first parts of the binary data
			dis.skip(387155);
			// read slope and offset for 12 channels
			for (int i=0; i<12; i++) {
				// Values are read as big-endian doubles, interleaved per channel: slope 1, offset
				// 1, slope 2, offset 2, and so on.
				slope[i]  = dis.readDouble();
				offset[i] = dis.readDouble();
			}
		}
		finally {
			dis.close();
		}
	}
	
	public Algorithm getRadianceFromDN(int channel) {
		// Channels are numbered 1 to 12. Any other channel throws ArrayIndexOutOfBoundsException.
		int index = channel-1;
		return new RadianceFromDN(slope[index], offset[index]);
	}

}
