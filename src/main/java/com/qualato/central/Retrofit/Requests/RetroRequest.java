/*
 * Holds one electronic-acceptance request: its host, channel, body and a state string that callers
 * can update. build fills these and returns this for chaining. send posts the body to
 * aceiteEletronico and hands the reply to the caller's callback.
 */
package com.qualato.central.Retrofit.Requests;

import com.google.gson.JsonObject;
import com.qualato.central.Modulo.ModuloRetrofit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * One electronic acceptance request, kept in a queue by its channel and state.
 */
public class RetroRequest {

    private String hostBase;
    private String bChannel;
    private Object json;
    private String state;

    public RetroRequest() {
    }

    /**
     * build must run before send, since send reads the host and body set here.
     */
    public RetroRequest build(String hostBase, String channel, Object envelope, String state) {
        this.hostBase = hostBase;
        this.bChannel = channel;
        this.json = envelope;
        this.state = state;
        return this;
    }

    /**
     * Each call enqueues a new post of the same body; state is left unchanged, so callers update
     * it themselves.
     */
    public void send(Callback<JsonObject> callback) {
        ModuloRetrofit.getService(AceiteEletronicoService.class, hostBase).enviarAceite(json).enqueue(callback);
    }

    public Object getJson() {
        return json;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getbChannel() {
        return bChannel;
    }

    interface AceiteEletronicoService {

        @POST("aceiteEletronico")
        Call<JsonObject> enviarAceite(@Body Object envelope);
    }
}
