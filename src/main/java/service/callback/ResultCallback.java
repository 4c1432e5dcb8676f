/*
 * Callback that receives an integer result code plus a text message.
 */
package service.callback;

public interface ResultCallback {
    void onResult(int resultCode, String resultMessage);
}
