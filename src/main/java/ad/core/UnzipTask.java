/*
 * Background job that runs the loader's extraction and, only if it does not throw, posts an
 * UnzipCallback to the loader's handler to deliver the result.
 */
package ad.core;

public class UnzipTask implements Runnable {
    public final HtmlUnzipLoader loader;
    public final StringCallback callback;

    public UnzipTask(HtmlUnzipLoader loader, StringCallback callback) {
        this.loader = loader;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            HtmlUnzipLoader.runUnzip(this.loader);
        } catch (Exception e) {
            return;
        }
        HtmlUnzipLoader.getHandler(this.loader).post(new UnzipCallback(this));
    }
}
