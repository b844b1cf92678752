package com.pb.spectrum.edi.stages.timedimension;

/**
 * Decorator for Time Dimension Source interface.
 * 
 */
public abstract class TimeDimensionSourceDecorator implements TimeDimensionSource {

	/**
	 * Null until setTimeDimensionSource is called.
	 */
	private TimeDimensionSource timeDimensionSource = null;

	/**
	 * Method not implemented.
	 */
	@Override
	public int getDaysBetween(int year, int month, int day) {
		// Always returns zero, whatever the arguments. A subclass that needs a real day count must
		// override this.
		return 0;
	}

	/**
	 * method not implemented.
	 */
	@Override
	public int getWeeksBetween(int year, int month, int day) {
		// Always returns zero, whatever the arguments. A subclass that needs a real week count
		// must override this.
		return 0;
	}

	/**
	 * @return the timeDimensionSource
	 */
	public TimeDimensionSource getTimeDimensionSource() {
		return timeDimensionSource;
	}

	/**
	 * @param timeDimensionSource
	 *            the timeDimensionSource to set
	 */
	public void setTimeDimensionSource(TimeDimensionSource timeDimensionSource) {
		this.timeDimensionSource = timeDimensionSource;
	}
}
