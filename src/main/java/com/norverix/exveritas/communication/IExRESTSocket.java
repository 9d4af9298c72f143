/*
 * Sends an object as a JSON POST body to one endpoint and decodes the JSON reply back into the
 * same class. Gson handles both directions and a JAX-RS client handles the transport. Both methods
 * throw WebApplicationException on a reply outside the 2xx range.
 */
package com.norverix.exveritas.communication;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.ws.rs.WebApplicationException;
import javax.ws.rs.client.Client;
import javax.ws.rs.client.ClientBuilder;
import javax.ws.rs.client.Entity;
import javax.ws.rs.core.Response;

public class IExRESTSocket implements ISocket {

    private String url;
    private Client client;

    public IExRESTSocket(String url) {
        // The base prefix is swapped for the exveritas.server system property. The default is the
        // same prefix, so the URL is unchanged when the property is unset.
        this.url = url.replace("https://app.vendor.example/", System.getProperty("exveritas.server", "https://app.vendor.example/"));
        // One client per socket instance, reused by every call on it.
        client = ClientBuilder.newClient();
    }

    @Override
    public <T> T POSTone(Class<T> type, T bodyObject){
            GsonBuilder gsonBuilder = new GsonBuilder();
            Gson gson = gsonBuilder.create();
            // The reply is decoded into the same type T as the request body.
            String bodyString = gson.toJson(bodyObject);
            Response response = client.target(this.url).request().post(Entity.entity(bodyString, "application/json"));
            // An error status throws instead of reading its page or message as data.
            if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) throw new WebApplicationException(response);
            // POSTone buffers the whole reply as a String before parsing.
            return gson.fromJson(response.readEntity(String.class), type);
    }


    @Override
    public <T> T POSTmany(Class<T> type, T bodyObject){
        GsonBuilder gsonBuilder = new GsonBuilder();
        Gson gson = gsonBuilder.create();
        String bodyString = gson.toJson(bodyObject);
        Response response = client.target(this.url).request().post(Entity.entity(bodyString, "application/json"));
        if (response.getStatusInfo().getFamily() != Response.Status.Family.SUCCESSFUL) throw new WebApplicationException(response);
        // POSTmany streams the reply into Gson through a reader instead of first building a
        // String. InputStreamReader without a charset uses the platform default.
        BufferedReader r=new BufferedReader(new InputStreamReader(response.readEntity(InputStream.class)));
        T res= gson.fromJson(r, type);
        try {
            // A close failure is only printed; the already parsed result is still returned.
            r.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return res;
    }

}
