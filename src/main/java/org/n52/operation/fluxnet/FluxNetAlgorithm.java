/*
 * Loads a feed-forward neural network from a text network file and an XML configuration, then
 * evaluates it on input vectors. The constructor reads the network file first, filling unit
 * counts, biases, connection flags and weights. Only then does it read the config, whose parameter
 * counts are checked against those unit counts and whose offsets and slopes scale inputs and
 * outputs. calculate scales the inputs, propagates them through the hidden and then the output
 * units with a logistic activation, and rescales the outputs. getAlgorithm wraps each output as
 * its own Algorithm, and each call reruns the whole network on the shared unit state.
 */
package org.n52.operation.fluxnet;

import com.sun.org.apache.xpath.internal.XPathAPI;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

import javax.swing.JFrame;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.n52.math.AbstractAlgorithm;
import org.n52.math.Algorithm;
import org.n52.math.AlgorithmOnList;
import org.n52.math.testforms.AlgorithmsForm;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class FluxNetAlgorithm implements AlgorithmOnList {
	/**
	 * One network node. sources and weights are indexed by 0-based source unit number, and sources
	 * holds 1 where a connection exists and 0 elsewhere. activation keeps the last computed value
	 * between calls.
	 */
	private class Unit {
		double activation;
		double bias;
		int sources[];
		double weights[];
	}
	
	private int nins;
	private int nhids;
	private int nouts;
  private int nunits;
  private Unit Units[];
	/**
	 * Input, Hidden and Output hold the 0-based unit numbers of each group in ascending order, and
	 * their lengths are nins, nhids and nouts.
	 */
	private int Input[];
	private int Hidden[];
	private int Output[];

  /**
   * Per-parameter linear scaling from the config file, indexed in the order the Parameter elements
   * appear.
   */
  private double[] scalingInSlope;
  private double[] scalingInOffset;
  private double[] scalingOutSlope;
  private double[] scalingOutOffset;
	
	private String[] paramNames;
	private String[] paramDescriptions;
    private String[] outputNames;
    private String[] outputDescriptions;
	
	public FluxNetAlgorithm(String networkFile, String configFile) {
		init(networkFile, configFile);
	}
	
	/**
	 * Order matters because loadConfigFile checks its counts against the nins and nouts set by
	 * loadNetworkFile. Any failure, including a NullPointerException or parse error from a
	 * malformed file, is rethrown as IllegalArgumentException naming both files.
	 */
	private void init(String netFile, String configFile) {
		try {
      loadNetworkFile(netFile);
      loadConfigFile(configFile);
            
		} catch(Exception e){
			throw new IllegalArgumentException("cannot load network " + netFile + " with config " + configFile, e);
		}		
	}

  private void loadConfigFile(String configFile) 
          throws IllegalArgumentException, ParserConfigurationException, 
                 SAXException, IOException, TransformerException 
  {
		Document doc = null;
		
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder build = factory.newDocumentBuilder();
    try {
      // The path is first tried as a URI, and if that fails with MalformedURLException it is
      // reread as a local file.
      doc = build.parse(configFile);
    } catch (MalformedURLException mue) {
      doc = build.parse(new File(configFile));
    }

    // Store input parameters
    NodeList nodes = XPathAPI.selectNodeList(
            doc.getDocumentElement(),
            "/FluxnetAlgorithmConfiguration/InputParameters/Parameter");
    // The i-th Parameter element is paired with the i-th input unit in unit-number order, so the
    // counts must match exactly.
    if(nodes.getLength() != nins)
      throw (new IllegalArgumentException("error -- Number of " +
          "input parameters in network file and config file differs."));
    scalingInOffset = new double[nins];
    scalingInSlope = new double[nins];
    paramNames = new String[nins];
    paramDescriptions = new String[nins];
    for (int i = 0; i < nins; i++) {
      Node n = nodes.item(i);
      // Each Parameter needs Name, Description, ScalingOffset and ScalingSlope children with text.
      // If one is missing, selectSingleNode returns null and the following getNodeValue throws.
      Node n2 = XPathAPI.selectSingleNode(n, "Name/text()");
      String name = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "Description/text()");
      String description = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "ScalingOffset/text()");
      String scalingOffset = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "ScalingSlope/text()");
      String scalingSlope = n2.getNodeValue();
      
      paramNames[i] = name;
      paramDescriptions[i] = description;
      scalingInOffset[i] = Double.parseDouble(scalingOffset);
      scalingInSlope[i] = Double.parseDouble(scalingSlope);
    }

    // Store output parameters
    nodes = XPathAPI.selectNodeList(
            doc.getDocumentElement(),
            "/FluxnetAlgorithmConfiguration/OutputParameters/Parameter");
    // The same pairing rule as for inputs applies here, against the output units.
    if(nodes.getLength() != nouts)
      throw (new IllegalArgumentException("error -- Number of " +
          "output parameters in network file and config file differs."));
    scalingOutOffset = new double[nouts];
    scalingOutSlope = new double[nouts];
    outputNames = new String[nouts];
    outputDescriptions = new String[nouts];
    for (int i = 0; i < nouts; i++) {
      Node n = nodes.item(i);
      Node n2 = XPathAPI.selectSingleNode(n, "Name/text()");
      String name = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "Description/text()");
      String description = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "ScalingOffset/text()");
      String scalingOffset = n2.getNodeValue();
      n2 = XPathAPI.selectSingleNode(n, "ScalingSlope/text()");
      String scalingSlope = n2.getNodeValue();
      
      outputNames[i] = name;
      outputDescriptions[i] = description;
      scalingOutOffset[i] = Double.parseDouble(scalingOffset);
    	scalingOutSlope[i] = Double.parseDouble(scalingSlope);
    }
  }
  
	// Splits str at every occurrence of c and trims the parts
	private String[] split(String str, char c) {
		// count is the number of separators plus one, so consecutive or trailing separators yield
		// empty parts. For example, "a |b||" split at '|' gives "a", "b", "", "". An empty string
		// gives one empty part.
		int count = 1;
		for(int i=0; i<str.length(); i++)
			if(str.charAt(i) == c) count++;
		String[] ret = new String[count];
		int fromIndex = 0;
    int fillIndex = 0;
		for(int i=0; i<count; i++) {
			int toIndex = str.indexOf(c, fromIndex);
			if(toIndex < 0) toIndex = str.length();
      ret[fillIndex++] = str.substring(fromIndex, toIndex).trim();
			fromIndex = toIndex+1;
		}
		return ret;
	}
	
	private void loadNetworkFile(String netFile) throws IOException {
    BufferedReader input = null;
    try {
      // TODO: find a cleaner way to make a reader
      try {
      // A string that is not a valid URL, such as a plain path, falls back to being read as a
      // file.
      URL u = new URL(netFile);
      URLConnection uc = u.openConnection();
      input = new BufferedReader(new InputStreamReader(uc.getInputStream()));
      } catch (MalformedURLException mue) {
        input = new BufferedReader(new FileReader(netFile));
      }

      //*****************************
			// Read header section:
			//*****************************
			String line = null;
			while(((line = input.readLine()) != null) && !line.contains("network name")) ;
			// The value is the text after the first colon, trimmed.
			String netName = split(line, ':')[1];
			
			while(((line = input.readLine()) != null) && !line.contains("no. of units")) ;
			nunits = Integer.parseInt(split(line, ':')[1]);

			while(((line = input.readLine()) != null) && !line.contains("unit default section")) ;
			// skip the lines before the default values line
			line = input.readLine();
			line = input.readLine();
			line = input.readLine();
			line = input.readLine();
			// The fourth line after the unit default marker is the defaults row. Its sixth '|'
			// field must name the logistic activation, the only one net computes.
			String actFunction = split(line, '|')[5]; //activation function
			if(actFunction.compareTo("Act_Logistic") != 0)
				throw new UnsupportedOperationException("error in unit default" +
            " section of network file -- Activation function named in input" +
            " file must be Act_Logistic.  Network would not function properly.");
			
			//*****************************
			// Read unit definition section:
			//*****************************
			while(((line = input.readLine()) != null) && !line.contains("unit definition section")) ;
			// skip the section's header lines
			line = input.readLine();
			line = input.readLine();
			line = input.readLine();
			nins = 0; nhids = 0; nouts = 0;
			double[] bias = new double[nunits];
			int[] type = new int[nunits];
			for(int i=0; i<nunits; i++) {
				line = input.readLine();
				String[] a = split(line, '|');
				// Unit rows must be numbered 1, 2, 3 and so on in file order. Field 4 is the bias
				// and field 5 the type letter i, h or o. A row with any other type letter is
				// counted in no group and is never evaluated.
				if(Integer.parseInt(a[0])-1 != i)
					throw new UnsupportedOperationException("error in unit" +
							" definition section of network file -- units not in" +
							" expected order");
				bias[i] = Double.parseDouble(a[4]);
				if(a[5].compareTo("i") == 0) { type[i] = 1; nins++; }
				else if(a[5].compareTo("h") == 0) { type[i] = 2; nhids++; }
				else if(a[5].compareTo("o") == 0) { type[i] = 3; nouts++; }
			}
			
			//************************************
			// Read connection definition section:
			//************************************
			while(((line = input.readLine()) != null) && !line.contains("connection definition section")) ;
			// skip the section's header lines
			line = input.readLine();
			line = input.readLine();
			line = input.readLine();
			
			int[] nsrcs = new int[nunits];
			int[][] source = new int[nunits][nunits];
			double[][] weight = new double[nunits][nunits];
			for(int i=0; i<nunits; i++)	{
				nsrcs[i] = 0;
				for(int j=0; j<nunits; j++)	{
					source[i][j] = 0;
					weight[i][j] = 0;
				}
			}
			// One connection row is read per hidden or output unit. A row ending in a comma
			// continues on the next line, so the parts are joined before splitting. Field 0 is the
			// 1-based target unit and field 2 a comma list of source:weight pairs. For example,
			// "1:0.5, 3:-2" sets sources 0 and 2 with weights 0.5 and -2.
			for(int iunit=0; iunit<nhids+nouts; iunit++)
			{
				line = input.readLine();
				while(line.endsWith(","))
				{
					String concatline = input.readLine();
					if(concatline == null) break;
					line += " "+concatline;
				}
				String[] field = split(line, '|');
				String unit = field[0];
				int unitnr = Integer.parseInt(unit)-1;
				String sourceWeightPairList = field[2];
				String[] sourceWeightPair = split(sourceWeightPairList, ',');
				nsrcs[unitnr] = sourceWeightPair.length;
				for(int j=0; j<nsrcs[unitnr]; j++)
				{
					String[] subf = split(sourceWeightPair[j], ':');
					int sourcenr = Integer.parseInt(subf[0])-1;
					source[unitnr][sourcenr] = 1;
					weight[unitnr][sourcenr] = Double.parseDouble(subf[1]);
				}
			}
			
			//*****************************
			// Create output data structures:
			//*****************************
			Input = new int[nins];
			// Groups are filled by scanning unit numbers upward, so Input[k] is the k-th input
			// unit in the file, which matches the k-th config parameter.
			int index = 0;
			for(int i=0; i<nunits; i++)
				if(type[i] == 1) Input[index++] = i;
			
			Hidden = new int[nhids];
			index = 0;
			for(int i=0; i<nunits; i++)
				if(type[i] == 2) Hidden[index++] = i;
				
			Output = new int[nouts];
			index = 0;
			for(int i=0; i<nunits; i++)
				if(type[i] == 3) Output[index++] = i;
				
			// Copies each row of the temporary matrices into its unit, and activation starts at 0.
			Units = new Unit[nunits];
			for(int unit=0; unit<nunits; unit++)
			{
				Units[unit] = new Unit();
				Units[unit].activation = 0;
				Units[unit].bias = bias[unit];
				Units[unit].sources = new int[nunits];
				Units[unit].weights = new double[nunits];
				for(int s=0; s<nunits; s++)
				{
					Units[unit].sources[s] = source[unit][s];
					Units[unit].weights[s] = weight[unit][s];
				}
			}
		} finally {
      try {
        // A close failure is only printed, so it never replaces an exception thrown by the body.
        if (input != null) input.close();
      } catch (IOException ex) {
        ex.printStackTrace();
      }
    }
	}
	
	/**
	 * Expects the network file path or URL as the first argument and the config file as the
	 * second, and passes the 14 starting values below to the form.
	 */
	public static void main(String[] args) {
		String networkfile = args[0];
		String configfile = args[1];
		AlgorithmOnList aol = new FluxNetAlgorithm(networkfile, configfile);
		
    double[] defaults = new double[]{270.05, 0.954, 5.0, 0.397, 1, 56.3, 0.107, 4.1, 219.9, 0.97, 27.67, 0.17, 6.647, 6306.54};

		JFrame frame = new AlgorithmsForm(aol,defaults);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.setTitle("FluxNet");
		frame.setVisible(true);

	}
	
	/**
	 * Scaling works in place, so the caller's params array is overwritten with the scaled inputs.
	 * params must hold at least nins values, and the result has nouts entries.
	 */
	public double[] calculate(double[] params) {
    double[] scaledinput = scaleInput(params);
    double[] scaledresult = net(scaledinput);
		double[] result =  scaleOutput(scaledresult);
		return result;
	}

  /**
   * Maps a raw x to (x - offset) / slope, so with offset 10 and slope 2 an input of 14 becomes 2.
   * A zero slope gives infinity or NaN.
   */
  private double[] scaleInput(double[] input) {
    for (int i = 0; i < nins; i++) 
      input[i] = (input[i]-scalingInOffset[i]) / scalingInSlope[i];
    return input;
  }

  /**
   * Works in the inverse direction of scaleInput: y becomes offset + slope * y, so an activation
   * of 0.5 with offset 10 and slope 2 yields 11.
   */
  private double[] scaleOutput(double[] output) {
    for (int i = 0; i < nouts; i++) 
      output[i] = scalingOutOffset[i] + scalingOutSlope[i] * output[i];
    return output;
  }
	
	/**
	 * Computes the logistic of sum plus bias, so 0 gives 0.5 and 2 gives about 0.88. At 10000 or
	 * more it returns 1 without calling exp, and all results lie between 0 and 1.
	 */
	private double actLogistic(double sum, double bias) {
		if(sum+bias < 10000) {
			return 1/(1+Math.exp(-sum-bias));
		} else 
      return 1;
	}
	
	/**
	 * Input activations are set directly from the scaled values with no activation function. Each
	 * hidden and output unit sums activation times weight over its connected sources, then applies
	 * actLogistic with its bias.
	 */
	private double[] net(double[] scaledinput) 
	{
		//Initialize input units:
		for(int member=0; member<nins; member++)
			Units[Input[member]].activation = scaledinput[member];
			
		// Calculate activation value of hidden units:
		for(int member=0; member<nhids; member++)
		{
			Unit unit = Units[Hidden[member]];
			double sum = 0;
			// Hidden units are evaluated in ascending unit number. A source numbered after the
			// current unit therefore contributes the activation it kept from the previous call, or
			// 0 on the first call.
			for(int source=0; source<nunits; source++)
				if(unit.sources[source] == 1)
					sum += Units[source].activation * unit.weights[source];
			unit.activation = actLogistic(sum, unit.bias);
		}

		// Calculate activation value of output units:
		for(int member=0; member<nouts; member++)
		{
			// Output units run after every hidden unit, so their hidden sources are already
			// current here.
			Unit unit = Units[Output[member]];
			double sum = 0;
			for(int source=0; source<nunits; source++)
				if(unit.sources[source] == 1)
        {
          sum += Units[source].activation * unit.weights[source];
        }
			unit.activation = actLogistic(sum, unit.bias);
		}
		
		// Copies the activations out so the returned array stays unchanged when later calls
		// overwrite unit state.
		double[] scaledoutput = new double[nouts];
		for(int member=0; member<nouts; member++)
			scaledoutput[member] = Units[Output[member]].activation;

		return scaledoutput;
	}
	
	public int getNrParams() {
		return nins;
	}

	public String getParamName(int paramNr) throws IndexOutOfBoundsException {
		return paramNames[paramNr];
	}
	
	public String getParamDescription(int paramNr) throws IndexOutOfBoundsException {
		return paramDescriptions[paramNr];
	}
	
	/**
	 * Each output unit counts as one algorithm, indexed the same way as in getAlgorithm.
	 */
	public int getNrAlgorithms() {
		return nouts;
	}
	
	/**
	 * The returned Algorithm carries the name and description of output index and of all inputs.
	 * Its calculate runs the whole network and returns only entry ind. An index outside 0..nouts-1
	 * throws when outputNames is read.
	 */
	public Algorithm getAlgorithm(int index) {
		final int ind = index;
		return new AbstractAlgorithm(outputNames[ind], outputDescriptions[ind],
								  paramNames, paramDescriptions) {
								  	public double calculate (double[] params) {
								  		double[] result = FluxNetAlgorithm.this.thisCalculate(params);
										return result[ind];
								  	}
								  };
	}
	
	/**
	 * Lets the anonymous class reach the outer calculate, since an unqualified calculate inside it
	 * would resolve to its own method.
	 */
	private double[] thisCalculate(double[] params) {
		return calculate(params);
	}
}
