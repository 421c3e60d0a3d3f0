/*
 * Interpolates multi-dimensional values over ascending time points with straight lines between
 * neighbouring samples, behind the CurveFit interface. Outside the range, each getPos form either
 * holds the first or last sample or, while extrapolate is set, continues along the end segment's
 * slope taken from the matching getSlope. Inside the range it finds the segment containing v and
 * blends its two samples by the fraction u.
 */
package unnamed;

import androidx.constraintlayout.core.motion.utils.CurveFit;

public class CurveFitSpline extends CurveFit {
    private double[] times;
    private double[][] values;
    double[] scratch;
    private double startSlope = Double.NaN;
    private boolean extrapolate = true;

    public CurveFitSpline(double[] time, double[][] values) {
        int numbPoints = time.length;
        int dim = values[0].length;
        // scratch holds slopes for the array forms of getPos and is shared by calls on one
        // instance.
        this.scratch = new double[dim];
        // Both arrays are kept by reference, not copied, so later changes by the caller alter the
        // curve; the segment searches below rely on times ascending.
        this.times = time;
        this.values = values;

        if (dim > 2) {
            double lastX = 0.0D;
            double lastY = 0.0D;
            for (int i = 0; i < time.length; ++i) {
                double x = values[i][0];
                double y = values[i][0];
                if (i > 0) {
                    Math.hypot(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
            }
            this.startSlope = 0.0D;
        }

    }

    @Override
    public double getPos(double v, int index) {
        int n = this.times.length;
        // With times {0, 1, 2} and column values {0, 10, 30}, v = -1 gives 0 + (-1) * 10 = -10 and
        // v = 3 gives 30 + 1 * 20 = 50, using the first and last segment slopes.
        if (this.extrapolate) {
            if (v <= this.times[0]) {
                return this.values[0][index] + (v - this.times[0]) * this.getSlope(this.times[0], index);
            }

            if (v >= this.times[n - 1]) {
                return this.values[n - 1][index] + (v - this.times[n - 1]) * this.getSlope(this.times[n - 1], index);
            }
        } else {
            if (v <= this.times[0]) {
                return this.values[0][index];
            }

            if (v >= this.times[n - 1]) {
                return this.values[n - 1][index];
            }
        }

        // With the same data, v = 1.5 skips segment 0, then in segment 1 gets h = 1 and u = 0.5,
        // giving 10 * 0.5 + 30 * 0.5 = 20.
        for(int i = 0; i < n - 1; ++i) {
            if (v == this.times[i]) {
                return this.values[i][index];
            }

            if (v < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double u = (v - this.times[i]) / h;
                return this.values[i][index] * (1.0D - u) + this.values[i + 1][index] * u;
            }
        }

        // Reached only when no test above holds, as with a NaN v, which fails every comparison.
        return 0.0D;
    }

    @Override
    public void getPos(double v, double[] out) {
        int n = this.times.length;
        int dim = this.values[0].length;
        int i;
        if (this.extrapolate) {
            if (v <= this.times[0]) {
                // With a single time point getSlope writes nothing, so scratch keeps its initial
                // zeros and extrapolation stays flat.
                this.getSlope(this.times[0], this.scratch);

                for(i = 0; i < dim; ++i) {
                    out[i] = this.values[0][i] + (v - this.times[0]) * this.scratch[i];
                }

                return;
            }

            if (v >= this.times[n - 1]) {
                this.getSlope(this.times[n - 1], this.scratch);

                for(i = 0; i < dim; ++i) {
                    out[i] = this.values[n - 1][i] + (v - this.times[n - 1]) * this.scratch[i];
                }

                return;
            }
        } else {
            if (v <= this.times[0]) {
                for(i = 0; i < dim; ++i) {
                    out[i] = this.values[0][i];
                }

                return;
            }

            if (v >= this.times[n - 1]) {
                for(i = 0; i < dim; ++i) {
                    out[i] = this.values[n - 1][i];
                }

                return;
            }
        }

        // A NaN v passes none of these tests and leaves out unchanged.
        for(i = 0; i < n - 1; ++i) {
            // For ascending times an exact match is followed by the interpolation just below with
            // u = 0, which writes the same values and returns.
            if (v == this.times[i]) {
                for(int j = 0; j < dim; ++j) {
                    out[j] = this.values[i][j];
                }
            }

            if (v < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double u = (v - this.times[i]) / h;

                for(int k = 0; k < dim; ++k) {
                    double v0 = this.values[i][k];
                    double v1 = this.values[i + 1][k];
                    out[k] = v0 * (1.0D - u) + v1 * u;
                }

                return;
            }
        }

    }

    @Override
    public void getPos(double v, float[] out) {
        int n = this.times.length;
        int dim = this.values[0].length;
        int i;
        if (this.extrapolate) {
            if (v <= this.times[0]) {
                this.getSlope(this.times[0], this.scratch);

                for(i = 0; i < dim; ++i) {
                    out[i] = (float)(this.values[0][i] + (v - this.times[0]) * this.scratch[i]);
                }

                return;
            }

            if (v >= this.times[n - 1]) {
                this.getSlope(this.times[n - 1], this.scratch);

                for(i = 0; i < dim; ++i) {
                    out[i] = (float)(this.values[n - 1][i] + (v - this.times[n - 1]) * this.scratch[i]);
                }

                return;
            }
        } else {
            if (v <= this.times[0]) {
                for(i = 0; i < dim; ++i) {
                    out[i] = (float)this.values[0][i];
                }

                return;
            }

            if (v >= this.times[n - 1]) {
                for(i = 0; i < dim; ++i) {
                    out[i] = (float)this.values[n - 1][i];
                }

                return;
            }
        }

        for(i = 0; i < n - 1; ++i) {
            if (v == this.times[i]) {
                for(int j = 0; j < dim; ++j) {
                    out[j] = (float)this.values[i][j];
                }
            }

            if (v < this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double u = (v - this.times[i]) / h;

                for(int k = 0; k < dim; ++k) {
                    double v0 = this.values[i][k];
                    double v1 = this.values[i + 1][k];
                    out[k] = (float)(v0 * (1.0D - u) + v1 * u);
                }

                return;
            }
        }

    }

    @Override
    public double getSlope(double v, int index) {
        int n = this.times.length;
        // Clamping means slopes outside the range are those of the end segments; because the test
        // below is <=, an interior knot takes its left segment, so with the example data
        // getSlope(1, 0) is 10, not 20.
        if (v < this.times[0]) {
            v = this.times[0];
        } else if (v >= this.times[n - 1]) {
            v = this.times[n - 1];
        }

        for(int i = 0; i < n - 1; ++i) {
            if (v <= this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];
                double v0 = this.values[i][index];
                double v1 = this.values[i + 1][index];
                return (v1 - v0) / h;
            }
        }

        // Returned when there is only one time point, since the loop has no segment to test, or
        // when v is NaN.
        return 0.0D;
    }

    @Override
    public void getSlope(double v, double[] slope) {
        int n = this.times.length;
        int dim = this.values[0].length;
        // Uses <= where the single-index form uses <, but both leave v at times[0] there, so the
        // results agree.
        if (v <= this.times[0]) {
            v = this.times[0];
        } else if (v >= this.times[n - 1]) {
            v = this.times[n - 1];
        }

        // slope needs at least dim entries; with a single time point it is left unchanged.
        for(int i = 0; i < n - 1; ++i) {
            if (v <= this.times[i + 1]) {
                double h = this.times[i + 1] - this.times[i];

                for(int j = 0; j < dim; ++j) {
                    double v0 = this.values[i][j];
                    double v1 = this.values[i + 1][j];
                    slope[j] = (v1 - v0) / h;
                }

                return;
            }
        }

    }

    @Override
    public double[] getTimePoints() {
        // Returns the stored array itself, so writes to it change the curve.
        return this.times;
    }
}
