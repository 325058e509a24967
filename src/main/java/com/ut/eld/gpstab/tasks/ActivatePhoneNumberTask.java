/*
 * Sends an activation request for the given phone number on AsyncTask's shared thread pool, so it
 * can run alongside other tasks. Its result reaches the subclass through the three HttpRequestTask
 * callbacks.
 */
package com.ut.eld.gpstab.tasks;

import android.content.Context;
import android.os.AsyncTask;

import com.ut.eld.gpstab.net.API;
import com.ut.eld.gpstab.net.GpsTabWebAPI;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class ActivatePhoneNumberTask extends HttpRequestTask
{
    public void begin(Context context, String phoneNo)
    {
        executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
            new GetResponse()
            {
                @Override
                public API.Response get() throws ParserConfigurationException, SAXException, IOException
                {
                    return GpsTabWebAPI.activationRequest(context, phoneNo);
                }
            });
    }
}
