package com.qualato.central.Retrofit;

import com.google.gson.JsonObject;

/**
 * Receives a JSON reply; ok is true when the server answered with a body.
 */
public interface JsonResponseInterface {

    void onReturnFromPost(JsonObject json, boolean ok);
}
