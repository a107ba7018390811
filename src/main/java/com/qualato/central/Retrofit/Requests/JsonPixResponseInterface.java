package com.qualato.central.Retrofit.Requests;

import com.google.gson.JsonObject;

/**
 * Receives the Pix reply. statusRequest is true when the reply's status is 1; otherwise json
 * holds "erro_desc".
 */
public interface JsonPixResponseInterface {

    void onReturnFromPostPix(JsonObject json, boolean statusRequest);
}
