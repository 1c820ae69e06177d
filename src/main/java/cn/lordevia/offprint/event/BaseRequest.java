package cn.lordevia.offprint.event;

/**
 * A task run once, on the main thread when posted to EventBus, or on a worker by TaskScheduler.
 * Subclasses override one of run, execute or call: each base hook hands on to the next.
 */
public abstract class BaseRequest implements Runnable {

    @Override
    public void run() {
        execute();
    }

    public void execute() {
        call();
    }

    public void call() {
    }
}
