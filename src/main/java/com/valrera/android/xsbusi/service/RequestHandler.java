package com.valrera.android.xsbusi.service;

/**
 * The answer to a request, on the main thread; T is what the answer's JSON is read into.
 */
public interface RequestHandler<T> {

    void onPostRequestSuccess(String url, T resp, String content);

    /**
     * No answer, or an HTTP status other than 200 (statusCode -1 when the server could not be reached).
     */
    void onPostRequestFail(String url, int statusCode, String result);

    /**
     * The server answered with a code other than 0.
     */
    void onPostRequestServerError(String url, String result, String msgFromServer);
}
