/*
 * Fetches settings from the server in the background through HttpRequestTask. The phone number
 * argument is ignored, and plain execute places the task on AsyncTask's default serial executor
 * instead of the thread pool.
 */
package com.ut.eld.gpstab.tasks;

import android.content.Context;

import com.ut.eld.gpstab.net.API;
import com.ut.eld.gpstab.net.GpsTabWebAPI;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.SAXException;

public abstract class GetSettingsTask extends HttpRequestTask
{
    public void begin(Context context, @SuppressWarnings("unused") String phoneNo)
    {
        execute(new GetResponse()
        {
            @Override
            public API.Response get() throws ParserConfigurationException, SAXException, IOException
            {
                return GpsTabWebAPI.getSettings(context);
            }
        });
    }
}
