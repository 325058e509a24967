/*
 * Runs one deferred server call off the main thread and sorts its outcome into three abstract
 * callbacks on the main thread. A subclass passes a GetResponse whose get performs the call.
 * doInBackground runs it and turns any exception into an ERROR response. onPostExecute then
 * dispatches first on the transport status and then on the XML response code.
 */
package com.ut.eld.gpstab.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.ut.eld.gpstab.net.API;
import com.ut.eld.gpstab.net.WebAPI;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class HttpRequestTask extends AsyncTask<HttpRequestTask.GetResponse, Void, API.Response>
{
    protected abstract void onTransportError(API.ResponseStatus status, String message, API.Response rawResponse);
    protected abstract void onServerError(WebAPI.ResponseCode responseCode, String message, WebAPI.XmlResponse rawResponse);
    protected abstract void onSuccess(WebAPI.XmlResponse xmlResponse);

    /**
     * Wraps the request, so subclasses choose which call to make while this class owns the
     * threading and the error mapping.
     */
    public abstract static class GetResponse
    {
        public abstract API.Response get() throws ParserConfigurationException, SAXException, IOException;
    }


    @Override
    protected API.Response doInBackground(GetResponse... params)
    {
        try
        {
            // Exactly one GetResponse is expected; zero or several give a null result.
            if (params.length == 1)
            {
                return params[0].get();
            }
            else
            {
                Log.w("HttpRequestTask", getClass().getName() + " can works exactly with one parameter");
                return null;
            }
        } catch (Exception ex)
        {
            Log.e("HttpRequestTask", ex.getMessage() != null ? ex.getMessage() : "");
            // Any failure, including XML parser or I/O errors, becomes an ERROR response carrying
            // the exception message, so it surfaces through onTransportError instead of crashing
            // the worker thread.
            return new API.Response(API.ResponseStatus.ERROR, ex.getMessage());
        }
    }

    @Override
    protected void onPostExecute(API.Response response)
    {
        super.onPostExecute(response);

        // The cast below relies on an OK status coming only from an XmlResponse. The server's own
        // code then decides between onSuccess and onServerError.
        if (response.getStatus() == API.ResponseStatus.OK)
        {
            WebAPI.XmlResponse xmlResponse = (WebAPI.XmlResponse) response;

            if (xmlResponse.getCode() == WebAPI.ResponseCode.Ok)
                onSuccess(xmlResponse);
            else
                onServerError(xmlResponse.getCode(), xmlResponse.getMessage(), xmlResponse);
        }
        else
            onTransportError(response.getStatus(), response.getText(), response);
    }
}
