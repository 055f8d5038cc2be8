/*
 * Keeps one shared ThreadPoolExecutor and a set of tasks that were submitted and not yet finished
 * or cancelled. addTask records a task in the set, unless its name starts with "@Service", then
 * hands it to the executor. A task leaves the set through complete() when it finishes, through
 * cancelTask, or through the rejection handler when the executor drops it. taskIsRunning and
 * cancelTask(String) look tasks up in that set by name. Every method that changes the set is
 * synchronized on the manager; getRunningTask hands out the live set itself.
 */
package com.valsalix.blh.thread;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.zyf.utils.LogUtil;

/**
 * 简单多线程管理工具，提供对后台线程的添加和停止，以及获取当前正在执行的线程
 * <p>!注：开启线程前请调用taskIsRunning判断线程是否在运行，防止多次执行同一任务
 */
public class ThreadPoolManager {

    /**
     * Created on the first getInstance() call and reused after that.
     */
    private static ThreadPoolManager instance;

    private BlockingQueue<Runnable> workQueue;
    /**
     * Tasks submitted but not yet completed or cancelled; as a HashSet it holds each task once,
     * matched by equals and hashCode.
     */
    private final Set<ITask> runningSet;

    private static final int corePoolSize = 8;
    private static final int maximumPoolSize = 32;
    /**
     * Seconds an idle thread beyond the eight core threads waits before it ends.
     */
    private static final int keepAliveTime = 10;

    private ThreadPoolExecutor executor;

    private String LOGTAG = "ThreadPoolManager";
    /**
     * 构造方法
     */
    private ThreadPoolManager() {
        this.workQueue = new ArrayBlockingQueue<Runnable>(100);
        this.runningSet = new HashSet<ITask>();
        // Up to 8 threads run first, then up to 100 tasks queue. Only a full queue adds threads,
        // up to 32. With DiscardPolicy, a task arriving when 32 threads are busy and 100 are
        // queued (or after close()) is dropped silently and never runs; it leaves runningSet.
        this.executor = new ThreadPoolExecutor(
                corePoolSize,
                maximumPoolSize,
                keepAliveTime,
                TimeUnit.SECONDS,
                workQueue,
                new ThreadPoolExecutor.DiscardPolicy() {
                    @Override
                    public void rejectedExecution(Runnable r, ThreadPoolExecutor e) {
                        // Runs inside execute(), which is called from synchronized addTask, so
                        // this removal happens under the manager's lock.
                        runningSet.remove(r);
                    }
                }
        );
    }

    /**
     * 实例
     *
     * @return instance when done
     */
    public static ThreadPoolManager getInstance() {

        if (instance == null) {
            instance = new ThreadPoolManager();
        }

        return instance;
    }

    /**
     * 向线程池添加任务
     */
    public synchronized void addTask(ITask task) {

        // Names starting with "@Service" are not tracked, so taskIsRunning and cancelTask(String)
        // never see them; the task still runs.
        if (!isNoPutTask(task)) {
            this.runningSet.add(task);
        }
        // Comes after the add so a rejected task is taken out again by the rejection handler.
        this.executor.execute(task);
    }

    /**
     * 不是所有线程，可以私有声明为@Sevice，表示放入线程池后不要做持久引用
     *
     * @return true means this is a service task
     */
    private boolean isNoPutTask(ITask task) {

        // A null task or null name gives false, so such tasks are tracked.
        boolean result = false;
        if (task != null
                && task.getName() != null
                && task.getName().startsWith("@Service")) {

            LogUtil.w(LOGTAG, "[ThreadPoolManager] put into pool is not keeping pointer: " + task.getName());
            result = true;
        }

        return result;
    }

    /**
     * 返回当前实例在运行的线程任务集合
     */
    public Set<ITask> getRunningTask() {

        // Returns the field itself, so reads happen outside the manager's lock while pool threads
        // call complete().
        return this.runningSet;
    }

    /**
     * 线程执行完毕后调用的方法
     */
    public synchronized void complete(ITask task) {

        // Removed first; cancel() and released() then run for every finished task.
        this.runningSet.remove(task);
        if (task != null) {

            // 调用用户声明的cancel方法
            task.cancel();
            // 调用ThreadPoolManager内置的资源释放
            task.released();
        }

        LogUtil.v(LOGTAG, "[ThreadPoolManager] task name is: [" + task.getName() + "] had completed.");
    }

    /**
     * cancel指定任务
     */
    private synchronized void cancelTask(ITask task) {

        if (task != null) {

            LogUtil.v(LOGTAG, "[ThreadPoolManager] task name is: [" + task.getName() + "] had cancelled.");
            task.cancel();
            this.runningSet.remove(task);
        }
    }

    /**
     * 取消指定任务名字的线程
     */
    public synchronized void cancelTask(String taskName) {

        Iterator<ITask> iter = this.runningSet.iterator();
        while (iter.hasNext()) {

            ITask task = iter.next();
            // Only tasks whose getState() is RUNNING are compared by name.
            if (task.getState() == ITask.RUNNING) {

                if (task.getName().equals(taskName)) {

                    LogUtil.v(LOGTAG, "[ThreadPoolManager] Found task [" + taskName + "] from Set.");
                    // The private overload removes the task from the set directly, so the loop
                    // must stop here, since a later next() would throw
                    // ConcurrentModificationException. Only the first match is cancelled.
                    this.cancelTask(task);
                    break;
                }
            }
        }
    }

    /**
     * 线程池已调度的任务总数（近似值）
     */
    public long getTaskCount() {

        return this.executor.getTaskCount();
    }

    public int getPoolSize() {

        return this.executor.getPoolSize();
    }

    /**
     * shutdown线程池
     */
    public void close() {

        // Queued tasks still run. Later addTask calls are dropped by DiscardPolicy and leave
        // runningSet again.
        this.executor.shutdown();
    }
    /**
     * True if any tracked task's name equals taskName. Tasks with a null name never match, and
     * taskName must not be null while the set is non-empty.
     */
    public synchronized boolean taskIsRunning(String taskName){
        Iterator<ITask> itera = runningSet.iterator();
        boolean flag = false;
        while (itera.hasNext()){
            ITask task = itera.next();
            LogUtil.e(LOGTAG,"task name:"+task.getName());
            if (taskName.equals(task.getName())){
                flag = true;
                break;
            }else {
                flag = false;
            }
        }
        return flag;
    }
}
