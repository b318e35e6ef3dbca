package RalmeVik;

/**
 * A C-alpha position with the name of its amino acid.
 */
public class Punto {
	double x;
	double y;
	double z;
	String amino;

	public Punto(double x, double y, double z, String amino) {
		this.x = x;
		this.y = y;
		this.z = z;
		this.amino = amino;
	}

	public double getX() {
		return x;
	}

	public double getY() {
		return y;
	}

	public double getZ() {
		return z;
	}

	public String getAmino() {
		return amino;
	}

	/**
	 * Amino acid first, then the coordinates, e.g. "MET X=1.0 Y=2.0 Z=3.0".
	 */
	public String toString() {
		return amino + " X=" + x + " Y=" + y + " Z=" + z;
	}
}
