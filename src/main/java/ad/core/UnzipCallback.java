/*
 * Runs on the loader's handler thread and passes the loader's current html URL to the task's
 * callback.
 */
package ad.core;

public class UnzipCallback implements Runnable {
    public final UnzipTask task;

    public UnzipCallback(UnzipTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        this.task.callback.onResult(HtmlUnzipLoader.getHtmlUrl(this.task.loader));
    }
}
