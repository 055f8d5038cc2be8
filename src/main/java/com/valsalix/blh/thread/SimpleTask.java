/*
 * Empty defaults for ITask so subclasses write only run(); the name is null and the state is 0.
 */
package com.valsalix.blh.thread;

public abstract class SimpleTask implements ITask {
    @Override
    public void cancel() {

    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public int getState() {
        return 0;
    }

    @Override
    public void released() {

    }
}
