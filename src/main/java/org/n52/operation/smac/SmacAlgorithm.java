/*
 * Corrects a top-of-atmosphere reflectance for atmospheric effects with the SMAC model and returns
 * a surface reflectance, using sensor coefficients read from a file. The constructor loads a
 * CoeffData once, and applySmac reads those coefficients on every call without changing them.
 * calculate takes a nine-element array ordered as in paramNames, range-checks eight of the values
 * and hands all nine to applySmac. applySmac combines gaseous transmissions, scattering
 * transmissions, spherical albedo, Rayleigh and aerosol reflectance into the result. main loads a
 * coefficient file and shows the algorithm in an AlgorithmForm window with default inputs.
 */
package org.n52.operation.smac;

import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

import org.n52.math.AbstractAlgorithm;
import org.n52.math.Algorithm;
import org.n52.math.testforms.AlgorithmForm;

public class SmacAlgorithm extends AbstractAlgorithm implements Algorithm {
  /**
   * The position of each name is the index calculate reads for that value, so paramDescr must keep
   * the same order and length.
   */
  private final static String[] paramNames = new String[]{
      "Reflectance",
      "Optical Depth",
      "Water Vapour",
      "Ozone",
      "Pressure",
      "Solar Zenith",
      "Solar Azimuth",
      "Satellite Zenith",
      "Satellite Azimuth"
  };

  private final static String[] paramDescr = new String[]{
      "Reflectance at top of atmosphere",
      "Continental aerosol optical depth at 550nm",
      "Water vapour content (g/cm2)",
      "Ozone content (atm.cm)",
      "Surface Pressure (hPa)",
      "Solar Zenith Angle (degree)",
      "Solar Azimuth (degree)",
      "Satellite Zenith Angle (degree)",
      "Satellite Azimuth (degree)"
  };

  /**
   * Read-only after construction; every applySmac call uses these coefficients.
   */
  private final CoeffData coeff;

  /**
   * @param coeffDataFileName the file name for the coeffData (to be read)
   * @throws IOException if something is wrong with reading the file
   */
  SmacAlgorithm(String coeffDataFileName) throws IOException {
    super("SMAC", "SMAC Athmospheric Correction", paramNames, paramDescr);
    // An IOException from reading the file propagates out of the constructor, so no instance is
    // created without coefficients.
    this.coeff = new CoeffData(coeffDataFileName);
  }

  /**
   * performs the calculation
   */
  @Override
  public double calculate(double params[]) {
    // parameter extraction
    final double r_toa  = params[0]; //!< measured reflectance at top of atmosphere
    final double taup550  = params[1]; //!< continental aerosol optical depth at 550nm
    final double uh2o  = params[2]; //!< water vapor content (g/cm2)
    final double uo3  = params[3]; //!< ozone content (atm.cm)
    final double pression  = params[4]; //!< surface pressure (hPa)
    final double tetas  = params[5]; //!< solar zenith angle (degree)
    final double phis  = params[6]; //!< solar azimuth (degree)
    final double tetav  = params[7]; //!< satellite zenith angle (degree)
    final double phiv  = params[8]; //!< satellite azimuth (degree)

    // All bounds are inclusive, so 0.05 and 0.8 pass; r_toa itself is never range-checked.
    if (taup550 < 0.05 || taup550 > 0.80) {
      throw new IllegalArgumentException("Optical depth at 550nm expected between 0.05 and 0.8");
    }
    if (uh2o < 0.0 || uh2o > 6.0) {
      throw new IllegalArgumentException("Vapour value expected between 0.0 and 6.0");
    }
    if (uo3 < 0.0 || uo3 > 0.7) {
      throw new IllegalArgumentException("Ozone content value expected between 0.0 and 0.7");
    }
    if (pression < 800.0 || pression > 1200.0) {
      throw new IllegalArgumentException("Surface pressure expected in hPa, thus approximately 1013 hPa");
    }
    // Only the magnitude is checked for each angle, so negative angles such as -90 are accepted.
    if (Math.abs(tetas) > 360.0) {
      throw new IllegalArgumentException("Solar Zenith Angle expected in degrees");
    }
    if (Math.abs(phis) > 360.0) {
      throw new IllegalArgumentException("Solar Azimuth expected in degrees");
    }
    if (Math.abs(tetav) > 360.0) {
      throw new IllegalArgumentException("Satellite Zenith Angle expected in degrees");
    }
    if (Math.abs(phiv) > 360.0) {
      throw new IllegalArgumentException("Satellite Azimuth expected in degrees");
    }

    return applySmac(r_toa, taup550, uh2o, uo3, pression, tetas, phis, tetav, phiv);
  }


  private double applySmac(double r_toa, double taup550, double uh2o, double uo3, double pression, double tetas, double phis, double tetav, double phiv) {
    // Conversion factors for radians-to-degrees and degrees-to-radians.
    final double crd = 180.0 / Math.PI;
    final double cdr = Math.PI / 180.0;

    // The cosines of the two zenith angles feed the air mass m below; for example, tetas = 60 and
    // tetav = 0 give us = 0.5 and uv = 1, so m = 2 + 1 = 3.
    final double us = Math.cos(tetas * cdr);
    final double uv = Math.cos(tetav * cdr);
    // Only the difference of the two azimuths matters, as the relative azimuth in radians.
    final double dphi = (phis - phiv) * cdr;

    // Peq is pressure relative to 1013 hPa, so 1013 gives 1.0 and 810.4 gives 0.8.
    final double Peq = pression / 1013.0;
    final double m = 1 / us + 1 / uv;

    // -----------------------------------------------------------------------
    //    taup = function of taup550
    // -----------------------------------------------------------------------
    final double taup = coeff.a0taup + coeff.a1taup * taup550;

    // -----------------------------------------------------------------------
    //    gaseous transmissions
    // -----------------------------------------------------------------------
    double to3 = 1.0,
    th2o  = 1.0,
    to2   = 1.0,
    tco2  = 1.0,
    tch4  = 1.0,
    tno2  = 1.0,
    tco   = 1.0;

    // Declared here and assigned later, at the spherical albedo step.
    double s;

    // The amounts of the other gases are derived from pressure alone, each raised to its own
    // exponent from the coefficients; at Peq = 1 all five equal 1.
    final double uo2  = Math.pow(Peq, coeff.po2);
    final double uco2 = Math.pow(Peq, coeff.pco2);
    final double uch4 = Math.pow(Peq, coeff.pch4);
    final double uno2 = Math.pow(Peq, coeff.pno2);
    final double uco  = Math.pow(Peq, coeff.pco);

    // If water vapour and ozone are both zero, all seven transmissions stay 1.0, including those
    // that depend only on pressure.
    if ((uh2o > 0.0) || (uo3 > 0.0)) {
      to3  = Math.exp(coeff.ao3 * Math.pow(uo3 * m, coeff.no3));
      th2o = Math.exp(coeff.ah2o * Math.pow(uh2o * m, coeff.nh2o));
      to2  = Math.exp(coeff.ao2 * Math.pow(uo2 * m, coeff.no2));
      tco2 = Math.exp(coeff.aco2 * Math.pow(uco2 * m, coeff.nco2));
      tch4 = Math.exp(coeff.ach4 * Math.pow(uch4 * m, coeff.nch4));
      tno2 = Math.exp(coeff.ano2 * Math.pow(uno2 * m, coeff.nno2));
      tco  = Math.exp(coeff.aco * Math.pow(uco * m, coeff.nco));
    }

    // downward and upward scattering transmissions
    final double ttetas = coeff.a0T + coeff.a1T * taup550 / us + (coeff.a2T * Peq + coeff.a3T) / (1.0 + us);
    // Same formula as ttetas, with the view cosine in place of the solar cosine.
    final double ttetav = coeff.a0T + coeff.a1T * taup550 / uv + (coeff.a2T * Peq + coeff.a3T) / (1.0 + uv);

    // -----------------------------------------------------------------------
    //    spherical albedo : KiA  s = f( P,taup550)
    // -----------------------------------------------------------------------
    s = coeff.a0s * Peq + coeff.a3s + coeff.a1s * taup550 + coeff.a2s * Math.pow(taup550, 2);

    // -----------------------------------------------------------------------
    //--------- Rayleigh reflectance
    // -----------------------------------------------------------------------
    //    Computation of the scattering angle cosine
    //

    double cksi = -(us * uv + Math.sqrt(1. - us * us) * Math.sqrt(1. - uv * uv) * Math.cos(dphi));

    // -----------------------------------------------------------------------
    //    Computation of the scattering angle in degrees
    // -----------------------------------------------------------------------
    if (cksi < -1)
      cksi = -1.;
    // The clamp keeps Math.acos in range, since a value just below -1 from rounding would make it
    // return NaN; ksiD is the scattering angle in degrees.
    final double ksiD = crd * Math.acos(cksi);

    // -----------------------------------------------------------------------
    //    Rayleigh phase function
    // -----------------------------------------------------------------------
    final double ray_phase = 0.7190443 * (1. + cksi * cksi) + 0.0412742;

    // -----------------------------------------------------------------------
    //    taurz is the Rayleigh optical thickness at the considered pressure
    //    taur is the Rayleigh optical thickness at ref. pressure 1013.
    // -----------------------------------------------------------------------
    final double taurz = coeff.taur * Peq;
    // Single-scattering Rayleigh reflectance: optical thickness at the given pressure times the
    // phase function, over 4 * us * uv.
    final double ray_ref = taurz * ray_phase / (4. * us * uv);

    // -----------------------------------------------------------------------
    //    rayleigh primary scattering correction (simplified approach)
    // -----------------------------------------------------------------------
    //    ray_mul=rayleigh ref.-ray_s1
    // -----------------------------------------------------------------------
    final double Res_ray = coeff.Resr1 + coeff.Resr2 * taurz * ray_phase / (us * uv) + coeff.Resr3 * Math.pow(taurz * ray_phase / (us * uv), 2);

    // -----------------------------------------------------------------------
    //--------- aerosol reflectance
    // -----------------------------------------------------------------------
    //    Legendre polynomial expansion: aer_phase=f(phase)
    // -----------------------------------------------------------------------
    final double aer_phase = coeff.a0P + coeff.a1P * ksiD + coeff.a2P * ksiD * ksiD + coeff.a3P * Math.pow(ksiD, 3) + coeff.a4P * Math.pow(ksiD, 4);

    // -----------------------------------------------------------------------
    //    aerosol reflectance in the single scattering case  : ak2 = f(wo,gc)
    //                                                       : b   = f(ak)
    //                                                       : e,dp,d= f(us)
    //                                                       : del = f(ak,b,taup)
    //                                                       : ww,ss,q1,q2,q3= f(us)
    //                                                       : c1,c2,cp1,cp2 = f(ww,ss,q1,q2,q3,b,del)
    //                                                       : z,x,y=f(ww,aer_phase,c1,c2,cp1,cp2)
    //                                                       : aa1,aa2,aa3 = f(uv,us,ak)
    //                                                       : aer_ref     = f(uv,us,ak,x,y,z,aa1,aa2,aa3)
    // -----------------------------------------------------------------------

    final double ak2 = (1 - coeff.wo) * (3 - coeff.wo * 3 * coeff.gc);
    // ak and ak2 depend only on the coefficients wo and gc, not on the geometry or the inputs.
    final double ak = Math.sqrt(ak2);
    // e and f share the denominator 4 * (1 - ak2 * us * us).
    final double e = -3 * us * us * coeff.wo / (4 * (1 - ak2 * us * us));
    final double f = -(1 - coeff.wo) * 3 * coeff.gc * us * us * coeff.wo / (4 * (1 - ak2 * us * us));
    final double dp = e / (3 * us) + us * f;
    final double d = e + f;

    final double b = 2 * ak / (3 - coeff.wo * 3 * coeff.gc);
    // del combines the growing and decaying exponentials in ak * taup and is the common divisor of
    // c1 and c2.
    final double del = Math.exp(ak * taup) * (1 + b) * (1 + b) - Math.exp(-ak * taup) * (1 - b) * (1 - b);

    final double ww = coeff.wo / 4.;
    final double ss = us / (1 - ak2 * us * us);
    final double q1 = 2 + 3 * us + (1 - coeff.wo) * 3 * coeff.gc * us * (1 + 2 * us);
    final double q2 = 2 - 3 * us - (1 - coeff.wo) * 3 * coeff.gc * us * (1 - 2 * us);
    // q3 is q2 attenuated by the direct solar transmission exp(-taup / us).
    final double q3 = q2 * Math.exp(-taup / us);

    final double c1 = ww * ss / del * (q1 * Math.exp(ak * taup) * (1 + b) + q3 * (1 - b));
    final double c2 = -(ww * ss / del) * (q1 * Math.exp(-ak * taup) * (1 - b) + q3 * (1 + b));
    final double cp1 = c1 * ak / (3 - coeff.wo * 3 * coeff.gc);
    final double cp2 = -c2 * ak / (3 - coeff.wo * 3 * coeff.gc);

    // z, x and y weight the three exponential terms summed into aer_ref, and each is corrected for
    // the view direction through uv.
    final double z = d - coeff.wo * 3 * coeff.gc * uv * dp + coeff.wo * aer_phase / 4.;
    final double x = c1 - coeff.wo * 3 * coeff.gc * uv * cp1;
    final double y = c2 - coeff.wo * 3 * coeff.gc * uv * cp2;

    final double aa1 = uv / (1 + ak * uv);
    final double aa2 = uv / (1 - ak * uv);
    final double aa3 = us * uv / (us + uv);

    // Each term has the form weight * a * (1 - exp(-taup / a)), with a taken from aa1, aa2 and
    // aa3; the sum is then divided by us * uv.
    double aer_ref = x * aa1 * (1 - Math.exp(-taup / aa1));
    aer_ref += y * aa2 * (1 - Math.exp(-taup / aa2));
    aer_ref += z * aa3 * (1 - Math.exp(-taup / aa3));
    aer_ref /= (us * uv);

    // -----------------------------------------------------------------------
    //    multiple scattering ray-aer is computed through the 5S code
    //    Res_aer is function of : tau_aer*m*cksi ; m=f(us,uv) ; cksi=f(us,uv)
    // -----------------------------------------------------------------------
    final double Res_aer = coeff.Resa1 + coeff.Resa2 * (taup * m * cksi) + coeff.Resa3 * Math.pow(taup * m * cksi, 2) + coeff.Resa4 * Math.pow(taup * m * cksi, 3);

    // -----------------------------------------------------------------------
    //    Multiple scattering 6S  (gas+ray+aer)
    //    Res_6s is function of : tautot*m*cksi
    //    tautot = taup+taurz; m=f(us,uv)
    //    cksi=f(us,uv)
    // -----------------------------------------------------------------------
    double tautot = taup + taurz;

    // Res_aer and Res_6s are both cubic polynomials in optical depth * m * cksi; Res_6s uses the
    // total depth of aerosol plus Rayleigh.
    final double Res_6s = coeff.Rest1 + coeff.Rest2 * (tautot * m * cksi) + coeff.Rest3 * Math.pow(tautot * m * cksi, 2) + coeff.Rest4 * Math.pow(tautot * m * cksi, 3);

    // -----------------------------------------------------------------------
    //    total atm. reflectance
    // -----------------------------------------------------------------------
    final double atm_ref = ray_ref - Res_ray + aer_ref - Res_aer + Res_6s;

    // -----------------------------------------------------------------------
    //    surface reflectance
    // -----------------------------------------------------------------------
    final double tg = th2o * to3 * to2 * tco2 * tch4 * tco * tno2;
    // The path reflectance, attenuated by the product of gas transmissions, is removed first; the
    // next line then divides by the scattering transmissions plus r_surf * s, using this
    // intermediate r_surf. For example, with tg = ttetas = ttetav = 1, s = 0 and atm_ref = 0, the
    // result equals r_toa.
    double r_surf = r_toa - atm_ref * tg;
    r_surf = r_surf / (tg * ttetas * ttetav + r_surf * s);

    return r_surf;
  }

  /**
   * The coefficient file path must be the first argument; without one, args[0] throws
   * ArrayIndexOutOfBoundsException.
   */
  public static void main(String[] args) throws IOException {
    final String coeffile = args[0];

    final Algorithm alg = new SmacAlgorithm(coeffile);
    // Defaults follow the paramNames order and pass every check in calculate; with zero water
    // vapour and ozone all gas transmissions stay 1, and with both zenith angles at zero, cksi is
    // -1 and ksiD is 180.
    final double[] defaults = new double[] {
        50.0, 0.5, 0, 0,
        1013.0, 0, 0, 0, 0
    };

    final JFrame frame = new AlgorithmForm(alg, defaults);

    // Closing the form ends the JVM.
    frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
    frame.setVisible(true);
  }
}
