/*
 * Runs one step of a TimedTask on an AsyncTask background thread and reports back on the UI
 * thread. doInBackground calls the owner's first or second step and then sleeps until at least
 * minDuration milliseconds have passed; onPostExecute then calls owner.onTaskDone with the same
 * step number.
 */
package com.garravik.voicebookapp.vb_gelc001.task;

import android.os.AsyncTask;

import com.garravik.voicebookapp.vb_gelc001.StringPair;

public class TimedTaskRunner extends AsyncTask<StringPair, Void, String> {
	TimedTask owner = null;
	int step = 0, minDuration = 0;
	
	public TimedTaskRunner(TimedTask owner, int step, int duration) {
		super();
		this.owner = owner;
		this.step = step;
		this.minDuration = duration;
	}
	
	@Override
	protected String doInBackground(StringPair... params) {
		long startTime = System.currentTimeMillis();
		// A step other than 1 or 2 runs nothing but still waits the full minDuration before
		// onTaskDone.
		if(step == 1) {
			owner.runFirstStep();
		}
		else if(step == 2) {
			owner.runSecondStep();
		}
		long timePassed = System.currentTimeMillis() - startTime;
		// Example: a step taking 300 ms with minDuration 1000 sleeps 700 ms; a step taking longer
		// than the minimum adds no wait. An interrupted sleep ends the wait early.
		if(timePassed < minDuration) {
			try {
				Thread.sleep(minDuration - timePassed);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	// This is called from background thread but runs in UI
    @Override
    protected void onProgressUpdate(Void... unused) {
        super.onProgressUpdate(unused);
    }
	
    
    // This runs in UI when background thread finishes
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        owner.onTaskDone(step);
    }
}
