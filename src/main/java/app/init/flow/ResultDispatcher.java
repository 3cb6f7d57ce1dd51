/*
 * Delivers a transport or parse failure to the callback on the main thread.
 */
package app.init.flow;

public class ResultDispatcher implements Runnable {

    public final InitResponseHandler handler;
    public final int code;
    public final String message;

    public ResultDispatcher(InitResponseHandler handler, int code, String message) {
        this.handler = handler;
        this.code = code;
        this.message = message;
    }

    @Override
    public void run() {
        InitRequest.InitCallback callback = handler.task.callback;
        // The callback is cast to InitDialogCallback, so a different implementation would fail
        // here.
        if (callback != null) {
            ((InitDialogCallback) callback).onResult(code, message);
        }
    }

}
