package com.jalbenex.android.Helpers.Network;

import java.util.List;
import java.util.Map;

/**
 * Callback for a request's outcome. onSuccess also receives the response headers.
 */
public interface ICommunicationResultHandler<TResponse> {
    void onNetworkError(int errorCode, TResponse response);
    void onSuccess(TResponse response, Map<String, List<String>> reponseHeaders);
}
