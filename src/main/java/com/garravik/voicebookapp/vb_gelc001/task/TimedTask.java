package com.garravik.voicebookapp.vb_gelc001.task;

public abstract class TimedTask {
	abstract public void runFirstStep();
	abstract public void runSecondStep();
	/**
	 * Receives the step number given to runTimed, once the step and its minimum delay are both
	 * over.
	 */
	abstract public void onTaskDone(int step);
	
	// Runs the given step in the background, taking at least delay milliseconds
	public void runTimed(int step, int delay) {
		new TimedTaskRunner(this, step, delay).execute();
	}
}
