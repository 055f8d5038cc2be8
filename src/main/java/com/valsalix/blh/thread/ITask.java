/*
 * Contract for tasks run through ThreadPoolManager: a Runnable with a name, a state code, and
 * cancel and release hooks.
 */
package com.valsalix.blh.thread;

/**
 * 简单多线程管理工具中的每个Task需要实现这个接口
 */
public interface ITask extends Runnable {

    public static final int PENDING  = 0xA0;
    public static final int RUNNING  = 0xA1;
    public static final int OVER     = 0xA2;

    public abstract void cancel();

    public abstract String getName();

    /**
     * cancelTask(String) acts only on tasks reporting RUNNING here.
     */
    public abstract int getState();

    /**
     * 在ThreadPoolManger中备执行完Cancel方法后调用。
     * 一般在这个方法中主动释放资源
     */
    public abstract void released();


}
