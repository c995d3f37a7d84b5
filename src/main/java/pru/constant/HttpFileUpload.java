package pru.constant;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pru.util.CustomVolleyRequestQueue;

/**
 * Sends one file to the upload page as a multipart/form-data POST with the text parts clientid,
 * brokerid, filename and renewaldate and the file part "file". Blocking; call it off the main
 * thread.
 */
public class HttpFileUpload {
    private static final String BOUNDARY = "----HttpFileUploadBoundary";

    private final String urlString;
    private final String clientId;
    private final String brokerId;
    private final String fileName;
    private final String renewalDate;

    public HttpFileUpload(String urlString, String clientId, String brokerId, String fileName, String renewalDate) {
        this.urlString = urlString;
        this.clientId = clientId;
        this.brokerId = brokerId;
        this.fileName = fileName;
        this.renewalDate = renewalDate;
    }

    /**
     * Posts the stream's bytes, logs the answer and closes the stream. Errors are logged only.
     */
    public void Send_Now(FileInputStream fileStream) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(CustomVolleyRequestQueue.rewriteUrl(urlString)).openConnection();
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            OutputStream out = conn.getOutputStream();
            writeField(out, "clientid", clientId);
            writeField(out, "brokerid", brokerId);
            writeField(out, "filename", fileName);
            writeField(out, "renewaldate", renewalDate);
            write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"" + fileName
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = fileStream.read(buffer)) != -1) out.write(buffer, 0, read);
            write(out, "\r\n--" + BOUNDARY + "--\r\n");
            out.close();

            int code = conn.getResponseCode();
            InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                while ((read = in.read(buffer)) != -1) body.write(buffer, 0, read);
                in.close();
            }
            Log.d("HttpFileUpload", code + " " + body.toString("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fileStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (conn != null) conn.disconnect();
        }
    }

    private static void writeField(OutputStream out, String name, String value) throws IOException {
        write(out, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n" + value + "\r\n");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes("UTF-8"));
    }
}
