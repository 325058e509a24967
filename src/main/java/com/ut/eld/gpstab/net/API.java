/*
 * Sends one HTTP request per call and turns the reply into a Response holding a status and the
 * body text. httpExecute picks GET when postData is null and POST otherwise: a File is streamed
 * from disk by postFile, while a String or byte[] goes through postData, which gzips the body
 * before writePostData sends it. For the form-urlencoded content type both paths prefix the body
 * with '=' and replace each '+' with %2B. readResponse maps HTTP 200 to OK and any other code to
 * PROTOCOL_ERROR, and any exception along the way becomes CONNECTION_ERROR.
 */
package com.ut.eld.gpstab.net;

import android.content.Context;
import android.util.Log;

import com.ut.eld.gpstab.common.HeaderUtil;
import com.ut.eld.gpstab.common.Logs;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.InvalidParameterException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Provides HTTP calls communication with server
 */
public class API {
    /**
     * Compared case-insensitively with the caller's content type; when they match, both upload
     * paths add the leading '=' and escape '+'.
     */
    public static final String CONTENT_TYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded";
    public static final String CONTENT_TYPE_APP_OCTET_STREAM = "application/octet-stream";

    /**
     * Text holds the response body for OK and PROTOCOL_ERROR, or the exception message for
     * CONNECTION_ERROR, which can be null.
     */
    public static class Response {
        private ResponseStatus status;
        private String text;

        public Response(ResponseStatus status, String text) {
            this.status = status;
            this.text = text;
        }

        public ResponseStatus getStatus() {
            return status;
        }

        public String getText() {
            return text;
        }
    }

    public enum ResponseStatus{
        OK, CONNECTION_ERROR, PROTOCOL_ERROR, ERROR
    }

    /**
     * Invoked after each chunk is written, with the bytes sent so far and the expected total, both
     * as int.
     */
    public static interface UploadProgressCallback {
        public void progress(int sent, int total);
    }

    /**
     * postContentType must be non-null whenever postData is non-null, because both upload helpers
     * call equalsIgnoreCase on it; a null there throws and comes back as CONNECTION_ERROR.
     */
    public static Response httpExecute(Context context, String url,
                                       Object postData,
                                       String postContentType,
                                       UploadProgressCallback callback) {
        try {
            URL uri = new URL(url);

            // The cast fails for a URL whose connection is not HTTP, and that failure is also
            // reported as CONNECTION_ERROR.
            HttpURLConnection conn = (HttpURLConnection)uri.openConnection();
            try {
                // Request headers have to be set before connect or getOutputStream, since
                // HttpURLConnection rejects header changes once connected.
                conn.setRequestProperty("User-Agent", HeaderUtil.getUserAgent());
                conn.setRequestProperty("GpsTab-Device-Id", HeaderUtil.getDeviceUID(context));

                // A connect or read timeout surfaces as an exception and so as CONNECTION_ERROR.
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(60 * 1000);
                conn.setDoInput(true);

                if (postData == null) {
                    Logs.d(String.format("[HTTP] [GET] URL: %s", url));
                    conn.setRequestMethod("GET");
                    conn.connect();
                } else {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", postContentType);

                    if (postData instanceof File) {
                        postFile(conn, url, (File)postData, postContentType, callback);
                    } else {
                        postData(conn, url, postData, postContentType, callback);
                    }
                }

                // For POST, the body is already fully written here; reading the response code is
                // what completes the exchange.
                Response response = readResponse(conn);

                return response;

            } finally {
                // Runs after the response text has been read, and also when any step throws.
                conn.disconnect();
            }
        } catch (Exception e) {
            Logs.e(String.format("[HTTP_ERROR] !!! %s (%s)", e.getMessage(), e.getClass().getSimpleName()));
            return new Response(ResponseStatus.CONNECTION_ERROR, e.getMessage());
        }
    }


    /**
     * Streams the file in 16 KB chunks without gzip, unlike postData. Fixed-length mode needs the
     * exact byte count before writing, so in form mode escapedLength reads the whole file once
     * before this second read.
     */
    private static void postFile(HttpURLConnection conn, String url, File file, String contentType, UploadProgressCallback callback) throws IOException {
        long length = file.length();
        boolean escapeEncode = contentType.equalsIgnoreCase(CONTENT_TYPE_FORM_URL_ENCODED);

        Logs.d(String.format("[HTTP] [POST] URL: %s (%d bytes)", url, length));

        // The declared length must equal the bytes actually written, otherwise the connection
        // throws when the stream is written or closed.
        conn.setFixedLengthStreamingMode((int)(escapeEncode ? escapedLength(file) : length));
        OutputStream os = conn.getOutputStream();
        try {
            FileInputStream fis = new FileInputStream(file);
            try {
                DataOutputStream outputStream = new DataOutputStream(os);
                try {
                    byte[] buff = new byte[16 * 1024];
                    int read;
                    int total = 0;
                    if (escapeEncode) {
                        // escapedLength counts this byte by starting its total at 1.
                        outputStream.write('=');
                    }
                    while ((read = fis.read(buff)) != -1) {
                        if (escapeEncode) {
                            // escapedLength repeats this exact conversion for each chunk so the
                            // declared length matches; a chunk "a+b" of 3 bytes is sent as
                            // "a%2Bb", 5 bytes.
                            String chunk = new String(buff, 0, read);
                            byte[] encoded_chunk = chunk.replace("+", "%2B").getBytes("UTF-8");
                            outputStream.write(encoded_chunk, 0, encoded_chunk.length);
                        } else {
                            outputStream.write(buff, 0, read);
                        }
                        outputStream.flush();

                        // Progress counts raw file bytes, not escaped ones: a 10240-byte file with
                        // 100 '+' signs sends 10441 bytes but ends its callbacks at 10240 of
                        // 10240.
                        total += read;
                        if (callback != null) {
                            callback.progress(total, (int)length);
                        }
                    }
                } finally {
                    outputStream.flush();
                    outputStream.close();
                }
            } finally {
                fis.close();
            }
        } finally {
            os.flush();
            os.close();
        }
    }

    /**
     * Returns what postFile writes in form mode: 1 for the leading '=' plus each chunk's escaped
     * UTF-8 size, so a file holding "1+1" gives 1 + 5 = 6.
     */
    private static long escapedLength(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            byte[] buff = new byte[16 * 1024];
            long total = 1;
            int read;
            while ((read = fis.read(buff)) != -1) {
                total += new String(buff, 0, read).replace("+", "%2B").getBytes("UTF-8").length;
            }
            return total;
        } finally {
            fis.close();
        }
    }

    /**
     * Accepts only a String, which is encoded as UTF-8, or a byte[]; any other type throws
     * InvalidParameterException, which httpExecute reports as CONNECTION_ERROR. The whole body is
     * held in memory, escaped if needed, then gzipped.
     */
    private static void postData(HttpURLConnection conn, String url, Object postData, String contentType,
                                 UploadProgressCallback callback) throws IOException {
        byte[] buff = null;
        if (postData instanceof String) {
            buff = ((String) postData).getBytes("UTF-8");
        } else if (postData instanceof byte[]) {
            buff = (byte[]) postData;
        } else {
            throw new InvalidParameterException("wrong post data type");
        }

        if (contentType.equalsIgnoreCase(CONTENT_TYPE_FORM_URL_ENCODED)) {
            ByteArrayInputStream os = new ByteArrayInputStream (buff);
            try {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                try {
                    baos.write('=');
                    while (os.available() > 0) {
                        // Works byte by byte: a '+' byte becomes the three bytes %2B and every
                        // other byte is written unchanged, so "a+b" becomes "=a%2Bb".
                        char c = (char) os.read();
                        if (c == '+') {
                            byte[] norm_buff = "%2B".getBytes(); //Normalized + char
                            baos.write(norm_buff, 0, norm_buff.length);
                        } else {
                            baos.write(c);
                        }
                    }
                    buff = baos.toByteArray();
                }
                finally {
                    baos.close();
                }
            }
            finally {
                os.close();
            }
        }

        // Compress buffer
        Log.d("API ", ":: Content is compressed");
        // Compression applies to every String or byte[] body, whatever the content type.
        int uncompressedLength = buff.length;
        byte[] newbuff = getCompressedContent(buff);
        Logs.d(String.format("[HTTP] [POST] URL: %s (%d => %d bytes)", url, uncompressedLength, newbuff.length));
        buff = newbuff;
        // These headers and the streaming mode must be set before writePostData opens the output
        // stream. readResponseStream unzips the reply itself when its Content-Encoding says gzip.
        conn.setRequestProperty("Content-Encoding", "gzip");
        conn.setRequestProperty("Accept-Encoding", "gzip");
        // The fixed length is the compressed size, which is also the total passed to the progress
        // callback.
        conn.setFixedLengthStreamingMode(buff.length);
        writePostData(conn, buff, buff.length, callback);
    }


    /**
     * Copies buff to the connection in 16 KB chunks, flushing and reporting progress after each,
     * so a 40960-byte body gives callbacks at 16384, 32768 and 40960.
     */
    private static void writePostData(HttpURLConnection conn, byte[] buff, int totalLen, UploadProgressCallback callback) throws IOException {
        OutputStream os = conn.getOutputStream();
        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(buff);
            try {
                DataOutputStream outputStream = new DataOutputStream(os);
                try {
                    // The parameter is reused as the scratch buffer; the original bytes are still
                    // read through bais, which already holds them.
                    buff = new byte[16 * 1024];
                    int read;
                    int total = 0;
                    while ((read = bais.read(buff)) != -1) {
                        outputStream.write(buff, 0, read);
                        outputStream.flush();

                        total += read;
                        if (callback != null) {
                            callback.progress(total, totalLen);
                        }
                    }
                } finally {
                    outputStream.flush();
                    outputStream.close();
                }
            } finally {
                bais.close();
            }
        } finally {
            os.flush();
            os.close();
        }
    }


    /**
     * Read response
     */
    private static Response readResponse(HttpURLConnection conn) throws IOException {
        // Getting the code can throw IOException, which httpExecute turns into CONNECTION_ERROR.
        int code = conn.getResponseCode();
        String message = conn.getResponseMessage();

        Logs.d(String.format("[HTTP] Response code: %d (%s)", code, message));

        if (code == HttpURLConnection.HTTP_OK) {
            InputStream is = conn.getInputStream();

            try {
                String text = readResponseStream(conn, is);
                return new Response(ResponseStatus.OK, text);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } else {
            InputStream is = conn.getErrorStream();
            if (is == null) {
                return new Response(ResponseStatus.PROTOCOL_ERROR, "");
            }
            try {
                String text = readResponseStream(conn, is);
                return new Response(ResponseStatus.PROTOCOL_ERROR, text);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
    }

    /**
     * Reads the response stream, unzipping it when it is gzip-encoded
     */
    private static String readResponseStream(HttpURLConnection conn, InputStream is) throws IOException {
        GZIPInputStream gzipStream = null;
        try {
            int length = conn.getContentLength();
            String contentEncoding = conn.getContentEncoding();
            if (contentEncoding != null && contentEncoding.equalsIgnoreCase("gzip")) {
                gzipStream = new GZIPInputStream(is);
            }

            InputStream responseStream = gzipStream != null ? gzipStream : is;
            BufferedReader reader = new BufferedReader(new InputStreamReader(responseStream, "UTF-8"));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined with no separator, so line breaks in the body are dropped:
                // "a\nb" comes back as "ab".
                builder.append(line);
            }
            String text = builder.toString();
            Logs.d(String.format("[HTTP] Response: (%d => %d bytes) %s", length, text.length(), text));
            return text;
        } finally {
            if (gzipStream != null) {
                gzipStream.close();
            }
        }
    }


    /**
     * Gzips content in memory. Closing the GZIPOutputStream writes the gzip trailer, so the bytes
     * are taken only after that close; closing a ByteArrayOutputStream has no effect, so
     * toByteArray still works afterwards.
     */
    private static byte[] getCompressedContent(byte[] content) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOutputStream = null;
            try{
                gzipOutputStream = new GZIPOutputStream(byteArrayOutputStream);
                gzipOutputStream.write(content);
            } finally {
                gzipOutputStream.close();
                byteArrayOutputStream.close();
            }
            return byteArrayOutputStream.toByteArray();
        } finally {
            byteArrayOutputStream.close();
        }
    }
}
