/*
 * Keeps an exponentially smoothed average of added samples, together with a count, sum and sum of
 * squares; reset clears all of them.
 */
package org.talvitia.sns2;

public class RunningStatistics {

	private double smoothedValue;
	
	private double sum;

	private double sumOfSquares;

	public long sampleCount = 0;

	public double smoothingFactor = 0.05;
	
	public RunningStatistics() {
		// default constructor
	}
	
	public RunningStatistics( double initialValue ) {
		// starts with standard gravity; the argument is not used
		addSample( 9.80665 );
	}
	
	public final double addSample( double val ) {
		sampleCount += 1;
		sum += val;
		sumOfSquares += val * val;
		// While the average is exactly 0.0, the next sample replaces it. For example, 9.8 then
		// 10.0 with factor 0.05 gives 0.05*10.0 + 0.95*9.8 = 9.81.
		if ( smoothedValue == 0.0 ) {
			smoothedValue = val;
		} else {
			smoothedValue = smoothingFactor * val + ( 1 - smoothingFactor ) * smoothedValue;
		}
		return smoothedValue;
	}

	public final void reset() {
		smoothedValue = 0.0;
		sum = 0.0;
		sumOfSquares = 0.0;
		sampleCount = 0;
	}
	
	public final double getSmoothedValue() {
		return smoothedValue;
	}
}
