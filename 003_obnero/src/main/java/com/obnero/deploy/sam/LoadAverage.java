package com.obnero.deploy.sam;

import com.obnero.deploy.common.timer.Timer;
import com.obnero.deploy.common.timer.TimerEvent;
import com.obnero.deploy.common.timer.TimerEventListener;

/**
 * Tracks incoming requests as three exponentially smoothed per-second rates. They are recomputed
 * every PERIOD_LONG seconds by a timer event, and a second, optional event only reports them.
 */
public class LoadAverage implements TimerEventListener
{
	/** The current count of active connections.  Guarded by CURRENT_COUNT_LOCK
	 * lock object.
	 */
	protected long current_count;
	
	/** The lock used to protect the current_count variable.
	 */
	protected Object CURRENT_COUNT_LOCK = new Object();
	
	/** The current short, medium and long load averages.
	 * Guarded by CURRENT_AVERAGE_LOCK.
	 */
	protected double current_average[];
	
	/** The lock used to protect the current_average array.
	 */
	protected Object CURRENT_AVERAGE_LOCK = new Object();
	
	/** The object we use to report our data.
	 */
	protected LogQueue logger = null;
	
	/** The frequency at which we want to print out the data otherwise
	 * collected every 30sec regardless.  Taken from the log interval
	 * which -1 means this data will never be emitted.
	 */
	protected long frequency = -1;
	
	/** The time we started up, so we can determine our uptime.
	 */
	protected long startup_time;
	
	/** The period we use to represent the long average.
	 */
	protected final static double PERIOD_LONG = 30.0;
	
	/** The period we use to represent the medium average.
	 */
	protected final static double PERIOD_MEDIUM = 10.0;
	
	/** The period we use to represent the short average.
	 */
	protected final static double PERIOD_SHORT = 2.0;
    
	/** The Timer used to actually drive the calculation of the load average.
	 */
	protected Timer manager = null;
	
	
	/** Creates a new instance of LoadAverage
	 */
	public LoadAverage(Timer manager, LogQueue logger, 
		long log_interval, long uptime)
    {
		this.manager = manager;
		startup_time = uptime;
		
		current_count = 0;
		current_average = new double[3];
		current_average[0] = 0.0;
		current_average[1] = 0.0;
		current_average[2] = 0.0;
		this.logger = logger;
        this.frequency = log_interval;
		
		// Set up a repeating event to calculate the values every 30 seconds,
		// as defined by PERIOD_LONG.
		manager.addTimerEvent(
			new LogEvent(this, System.currentTimeMillis(), (long)(1000 * LoadAverage.PERIOD_LONG), this, false));
        // A log_interval of -1 disables the reporting event. The recompute event is always
        // registered.
        if (frequency != -1)
        {
			manager.addTimerEvent(new LogEvent(this,
				System.currentTimeMillis(), frequency,
				this, true));
        }
    }
    
    /** Handles a flush by treating it as a normal event.
     */
    public void flushOccured( TimerEvent e)
    {
        // A flush runs the same path as a normal event: a reporting event reports and a recompute
        // event recomputes.
        eventOccured(e);           
    }
    
    /** Handles the specific event.
     * @param e the actual class that specifies the event data.
     */
    public void eventOccured( TimerEvent e )
    {
		LogEvent le = (LogEvent)e;
		
		// Reporting events only read the averages and never reset the count, so logging does not
		// disturb the 30 second cycle.
		if (le.getLog())
		{
			// output the data to the error log!
			synchronized(CURRENT_AVERAGE_LOCK)
			{
				if (logger != null)
				    logger.logLoadMessage(current_average,
					    System.currentTimeMillis() - startup_time);            
			}
			
			return;
		}
	
		// Get count
		long count = 0;
		double [] old_average = new double[3];
		double [] new_average = new double[3];
		// The count is taken and reset under its own lock. Requests registered while the averages
		// are being recomputed fall into the next interval.
		synchronized (CURRENT_COUNT_LOCK)
		{
			// Record and reset the count
			count = current_count;
			current_count = 0;
		}
		
		synchronized (CURRENT_AVERAGE_LOCK)
		{
			old_average[0] = current_average[0];
			old_average[1] = current_average[1];
			old_average[2] = current_average[2];
		}
		
		// Now, apply the formulae!
		new_average[0] = (1.0 / PERIOD_SHORT) * count / PERIOD_LONG;
		// Each average adds 1/period of the new rate (count / 30 s) to (1 - 1/period) of its old
		// value. With count=60 and old values of 0, short = 0.5*2 = 1.0, medium = 0.1*2 = 0.2,
		// long = (1/30)*2 ≈ 0.067. A steady 60 requests per interval makes all three approach 2.0.
		new_average[0] += (1 - (1.0 / PERIOD_SHORT)) * old_average[0];
		new_average[1] = (1.0 / PERIOD_MEDIUM) * count / PERIOD_LONG;
		new_average[1] += (1 - (1.0 / PERIOD_MEDIUM)) * old_average[1];
		new_average[2] = (1.0 / PERIOD_LONG) * count / PERIOD_LONG;
		new_average[2] += (1 - (1.0 / PERIOD_LONG)) * old_average[2];		
		
		// Now, record the new averages
		synchronized (CURRENT_AVERAGE_LOCK)
		{
			// All three values are written under one lock, so getCurrentLoad and the reporting
			// path never see a mix of old and new values.
			current_average[0] = new_average[0];
			current_average[1] = new_average[1];
			current_average[2] = new_average[2];
		}		
	}
	
	/** Registers that we received a single new connection for tracking.
	 */
	public void registerRequest()
	{
		synchronized(CURRENT_COUNT_LOCK)
			{ ++current_count; }
	}
	
	/** Copies the current value and outputs it to the other thread.
	 */
	public double[] getCurrentLoad()
	{
		// Returns a copy, so callers cannot change the stored averages.
		double[] value = new double[3];
		synchronized(CURRENT_AVERAGE_LOCK)
		{
			value[0] = current_average[0];
			value[1] = current_average[1];
			value[2] = current_average[2];
		}
		return value;
	}

    /** Subclass that overrides the basic behavior of TimerEvent so that
     * whether or not we log depends purely on this bit.  The bit needs
     * to be set when we create the event and never after that, since there's
     * no locking.
     */
    private static class LogEvent extends TimerEvent
    {
        /**
         * Set only in the constructor and read without locking by eventOccured.
         */
        protected boolean log;
		private final LoadAverage owner;

        public LogEvent(LoadAverage owner, long start_time, long repeat_interval, TimerEventListener l, boolean log)
        {
            super(start_time, repeat_interval, l);
			this.owner = owner;
            this.log = false;
            setLog(log);
        }
                
        public boolean getLog()
        {
            return log;
        }
        
        public void setLog(boolean _log)
        {
            log = _log;
        }
    }    
}
